/* Stand-in for Minecraft's RandomSource (net.minecraft.util.RandomSource), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.util;

public interface RandomSource {
}
