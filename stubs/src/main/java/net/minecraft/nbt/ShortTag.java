/* Stand-in for Minecraft's ShortTag (net.minecraft.nbt.ShortTag), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.nbt;

/** A short value. */
public final class ShortTag extends NumericTag {
    private ShortTag(short v) { super(TAG_SHORT, v); }
    public static ShortTag valueOf(short v) { return new ShortTag(v); }
}
