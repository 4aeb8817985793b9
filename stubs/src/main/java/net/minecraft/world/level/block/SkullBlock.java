/* Stand-in for Minecraft's SkullBlock (net.minecraft.world.level.block.SkullBlock), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block;

public class SkullBlock {
}
