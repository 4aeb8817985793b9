/* Stand-in for Minecraft's StringTag (net.minecraft.nbt.StringTag), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A text value. */
public final class StringTag implements Tag {
    private final String value;
    private StringTag(String value) { this.value = value; }

    /** valueOf */
    public static StringTag m_129297_(String value) {
        if (value == null) throw new NullPointerException("Null string not allowed");
        return new StringTag(value);
    }

    @Override public byte m_7060_() { return TAG_STRING; }
    @Override public Tag m_6426_() { return this; }
    @Override public String m_7916_() { return value; }
    @Override public void m_6434_(DataOutput out) throws IOException { out.writeUTF(value); }
    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    /**
     * Always double-quoted. Minecraft uses single quotes for text holding only double quotes.
     */
    @Override public String toString() { return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
