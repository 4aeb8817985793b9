/* Stand-in for Minecraft's ByteTag (net.minecraft.nbt.ByteTag), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.nbt;

/** A byte value. */
public final class ByteTag extends NumericTag {
    private ByteTag(byte v) { super(TAG_BYTE, v); }
    /**
     * Always a new tag; Minecraft hands out cached ones.
     */
    public static ByteTag valueOf(byte v) { return new ByteTag(v); }
}
