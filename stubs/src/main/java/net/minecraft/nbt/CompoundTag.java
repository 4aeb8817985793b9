/* Stand-in for Minecraft's CompoundTag (net.minecraft.nbt.CompoundTag), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** A map of named tags with typed getters (a missing or differently typed entry reads as 0, "" or empty). */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() { this(new LinkedHashMap<>()); }
    protected CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    @Override public byte m_7060_() { return TAG_COMPOUND; }
    @Override public String m_7916_() { return toString(); }

    /** copy: deep copy */
    @Override public CompoundTag m_6426_() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return new CompoundTag(copy);
    }

    @Override public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(TAG_END);
    }

    // ---- generic access
    /** put: stores a tag, returns the previous one */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }
    /** getTagType: 0 when missing */
    public byte m_128435_(String key) { Tag t = tags.get(key); return t == null ? TAG_END : t.m_7060_(); }
    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** contains(key, type); type 99 matches any number */
    public boolean m_128425_(String key, int type) {
        int id = m_128435_(key);
        return id == type || (type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE);
    }
    /** remove */
    public void m_128473_(String key) { tags.remove(key); }
    /** getAllKeys */
    public Set<String> m_128431_() { return tags.keySet(); }
    /** isEmpty */
    public boolean m_128456_() { return tags.isEmpty(); }
    /** merge: copies all entries of other in, merging nested compounds */
    public CompoundTag m_128391_(CompoundTag other) {
        for (String k : other.tags.keySet()) {
            Tag t = other.tags.get(k);
            if (t instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) mine.m_128391_(c);
            else tags.put(k, t.m_6426_());
        }
        return this;
    }

    // ---- typed puts
    /** putByte */
    public void m_128344_(String k, byte v) { tags.put(k, ByteTag.valueOf(v)); }
    /** putInt */
    public void m_128405_(String k, int v) { tags.put(k, IntTag.valueOf(v)); }
    /** putLong */
    public void m_128356_(String k, long v) { tags.put(k, LongTag.valueOf(v)); }
    /** putDouble */
    public void m_128347_(String k, double v) { tags.put(k, DoubleTag.valueOf(v)); }
    /** putString */
    public void m_128359_(String k, String v) { tags.put(k, StringTag.m_129297_(v)); }
    /** putBoolean */
    public void m_128379_(String k, boolean v) { tags.put(k, ByteTag.valueOf((byte) (v ? 1 : 0))); }
    /** putUUID: stored as four ints */
    public void m_128362_(String k, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        tags.put(k, new IntArrayTag(new int[] { (int) (m >> 32), (int) m, (int) (l >> 32), (int) l }));
    }

    // ---- typed gets
    private NumericTag num(String k) { return tags.get(k) instanceof NumericTag n ? n : null; }
    /** getByte */
    public byte m_128445_(String k) { NumericTag n = num(k); return n == null ? 0 : n.m_7063_(); }
    /** getInt */
    public int m_128451_(String k) { NumericTag n = num(k); return n == null ? 0 : n.m_7047_(); }
    /** getLong */
    public long m_128454_(String k) { NumericTag n = num(k); return n == null ? 0L : n.m_7046_(); }
    /** getDouble */
    public double m_128459_(String k) { NumericTag n = num(k); return n == null ? 0d : n.m_7061_(); }
    /** getBoolean */
    public boolean m_128471_(String k) { return m_128445_(k) != 0; }
    /** getString */
    public String m_128461_(String k) { return tags.get(k) instanceof StringTag s ? s.m_7916_() : ""; }
    /** getCompound: the stored compound, or a new empty one (not stored) */
    public CompoundTag m_128469_(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getList(key, elementType): the stored list when its elements have that type (or it is empty), else a new empty one */
    public ListTag m_128437_(String k, int type) {
        if (tags.get(k) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }
    /** hasUUID */
    public boolean m_128403_(String k) { return tags.get(k) instanceof IntArrayTag t && t.m_128648_().length == 4; }
    /** getUUID */
    public UUID m_128342_(String k) {
        if (!(tags.get(k) instanceof IntArrayTag t) || t.m_128648_().length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4");
        int[] a = t.m_128648_();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    /** The entries, read-only (stand-in helper). */
    public Map<String, Tag> standinEntries() { return Collections.unmodifiableMap(tags); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String k = e.getKey();
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : "\"" + k.replace("\"", "\\\"") + "\"").append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
