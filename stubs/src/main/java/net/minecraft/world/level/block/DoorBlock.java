/* Stand-in for Minecraft's DoorBlock (net.minecraft.world.level.block.DoorBlock), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block;

public class DoorBlock {
}
