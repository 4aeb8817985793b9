/* Stand-in for Minecraft's IntTag (net.minecraft.nbt.IntTag), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.nbt;

/** A int value. */
public final class IntTag extends NumericTag {
    private IntTag(int v) { super(TAG_INT, v); }
    public static IntTag valueOf(int v) { return new IntTag(v); }
}
