/* Stand-in for Minecraft's StringRepresentable (net.minecraft.util.StringRepresentable), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.util;

/** A value with a lower-case name for saving (enum block-state values). */
public interface StringRepresentable {
    /** getSerializedName */
    String m_7912_();
}
