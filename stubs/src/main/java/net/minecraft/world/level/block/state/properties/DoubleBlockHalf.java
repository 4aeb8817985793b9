/* Stand-in for Minecraft's DoubleBlockHalf (net.minecraft.world.level.block.state.properties.DoubleBlockHalf), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {

}
