/* Stand-in for Minecraft's BlockEntity (net.minecraft.world.level.block.entity.BlockEntity), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
