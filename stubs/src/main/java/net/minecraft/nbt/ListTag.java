/* Stand-in for Minecraft's ListTag (net.minecraft.nbt.ListTag), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags that all have the same type (set by the first element). */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() { this(new ArrayList<>(), TAG_END); }
    ListTag(List<Tag> list, byte type) { this.list = list; this.type = type; }

    private void check(Tag t) {
        if (t == null) throw new NullPointerException("null tag in list");
        if (t.m_7060_() == TAG_END) throw new UnsupportedOperationException("Can't add an end tag to a list");
        // An empty list that still carries a type, such as one read with zero elements, takes an
        // element of any type here and switches to it; Minecraft keeps that type and refuses a
        // different one.
        if (type == TAG_END || list.isEmpty()) type = t.m_7060_();
        else if (type != t.m_7060_()) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { check(t); return list.set(i, t); }
    @Override public void add(int i, Tag t) { check(t); list.add(i, t); }
    @Override public Tag remove(int i) { Tag t = list.remove(i); if (list.isEmpty()) type = TAG_END; return t; }
    @Override public void clear() { list.clear(); type = TAG_END; }

    /** getElementType */
    public byte m_7264_() { return type; }
    /** getCompound(i): a new empty compound when out of range or not a compound */
    public CompoundTag m_128728_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getString(i) */
    public String m_128778_(int i) {
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t instanceof StringTag ? t.m_7916_() : t.toString();
    }
    /** getDouble(i) */
    public double m_128772_(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.m_7061_() : 0d; }

    @Override public byte m_7060_() { return TAG_LIST; }
    @Override public ListTag m_6426_() { List<Tag> c = new ArrayList<>(); for (Tag t : list) c.add(t.m_6426_()); return new ListTag(c, type); }
    @Override public String m_7916_() { return toString(); }
    @Override public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) t.m_6434_(out);
    }
    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
    @Override public String toString() { StringBuilder sb = new StringBuilder("["); for (int i = 0; i < list.size(); i++) sb.append(i > 0 ? "," : "").append(list.get(i)); return sb.append(']').toString(); }
}
