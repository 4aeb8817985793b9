/* Stand-in for Minecraft's BlockBehaviour (net.minecraft.world.level.block.state.BlockBehaviour), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block.state;

public class BlockBehaviour {
}
