/* Stand-in for Minecraft's FloatTag (net.minecraft.nbt.FloatTag), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.nbt;

/** A float value. */
public final class FloatTag extends NumericTag {
    private FloatTag(float v) { super(TAG_FLOAT, v); }
    public static FloatTag valueOf(float v) { return new FloatTag(v); }
}
