/* Stand-in for Minecraft's LongTag (net.minecraft.nbt.LongTag), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.nbt;

/** A long value. */
public final class LongTag extends NumericTag {
    private LongTag(long v) { super(TAG_LONG, v); }
    public static LongTag valueOf(long v) { return new LongTag(v); }
}
