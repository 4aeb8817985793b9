/* Stand-in for Mojang's blaze3d's Lighting (com.mojang.blaze3d.platform.Lighting), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.blaze3d.platform;

public class Lighting {
    /** Light setup for an entity drawn into a GUI target: nothing to set up without GL. */
    public static void m_84931_() {}
}
