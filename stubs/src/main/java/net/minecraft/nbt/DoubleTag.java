/* Stand-in for Minecraft's DoubleTag (net.minecraft.nbt.DoubleTag), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.nbt;

/** A double value. */
public final class DoubleTag extends NumericTag {
    private DoubleTag(double v) { super(TAG_DOUBLE, v); }
    public static DoubleTag valueOf(double v) { return new DoubleTag(v); }
}
