/* Stand-in for Mojang's blaze3d's InputConstants (com.mojang.blaze3d.platform.InputConstants), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.blaze3d.platform;

public class InputConstants {
}
