/* Stand-in for Minecraft's BlockStateProperties (net.minecraft.world.level.block.state.properties.BlockStateProperties), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
}
