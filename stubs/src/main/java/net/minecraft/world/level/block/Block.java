/* Stand-in for Minecraft's Block (net.minecraft.world.level.block.Block), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block;

public class Block {
}
