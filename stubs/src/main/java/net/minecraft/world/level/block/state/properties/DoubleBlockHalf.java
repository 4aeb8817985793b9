/* Stand-in for Minecraft's DoubleBlockHalf (net.minecraft.world.level.block.state.properties.DoubleBlockHalf), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block.state.properties;

import net.minecraft.util.StringRepresentable;

/** Which half of a two-block-tall block (a door). */
public enum DoubleBlockHalf implements StringRepresentable {
    UPPER, LOWER;
    @Override public String m_7912_() { return this == UPPER ? "upper" : "lower"; }
    @Override public String toString() { return m_7912_(); }
}
