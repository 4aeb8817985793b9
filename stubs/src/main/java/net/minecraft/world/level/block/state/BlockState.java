/* Stand-in for Minecraft's BlockState (net.minecraft.world.level.block.state.BlockState), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block.state;

public class BlockState {
}
