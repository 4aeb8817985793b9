/* Stand-in for Minecraft's TrapDoorBlock (net.minecraft.world.level.block.TrapDoorBlock), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block;

public class TrapDoorBlock {
}
