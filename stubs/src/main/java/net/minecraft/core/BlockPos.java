/* Stand-in for Minecraft's BlockPos (net.minecraft.core.BlockPos), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.core;

public class BlockPos {
}
