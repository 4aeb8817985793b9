/* Stand-in for Minecraft's Mth (net.minecraft.util.Mth), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.util;

public class Mth {
}
