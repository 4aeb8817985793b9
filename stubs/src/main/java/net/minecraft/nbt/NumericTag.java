/* Stand-in for Minecraft's NumericTag (net.minecraft.nbt.NumericTag), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** Base of the number tags: holds one boxed number of the tag's type. */
public abstract class NumericTag implements Tag {
    private final byte id;
    protected final Number value;

    protected NumericTag(byte id, Number value) { this.id = id; this.value = value; }

    @Override public byte m_7060_() { return id; }
    @Override public Tag m_6426_() { return this; }
    @Override public String m_7916_() { return value.toString(); }
    /** getAsLong */
    public long m_7046_() { return value.longValue(); }
    /** getAsInt */
    public int m_7047_() { return value.intValue(); }
    /** getAsByte */
    public byte m_7063_() { return value.byteValue(); }
    /** getAsDouble */
    public double m_7061_() { return value.doubleValue(); }

    @Override public void m_6434_(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    /**
     * Compares with Number.equals, so NaN equals NaN and -0.0 differs from 0.0, unlike Minecraft's
     * ==.
     */
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode() * 31 + id; }
    @Override public String toString() {
        return value + switch (id) { case TAG_BYTE -> "b"; case TAG_SHORT -> "s"; case TAG_LONG -> "L"; case TAG_FLOAT -> "f"; case TAG_DOUBLE -> "d"; default -> ""; };
    }
}
