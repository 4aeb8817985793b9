/* Stand-in for Minecraft's BlockPos (net.minecraft.core.BlockPos), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.core;

/** The position of a block. */
public class BlockPos extends Vec3i {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.x, v.y, v.z); }

    /** containing: the block a point lies in */
    public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    /** offset */
    public BlockPos m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz); }
    /** offset(Vec3i) */
    public BlockPos m_121955_(Vec3i v) { return m_7918_(v.x, v.y, v.z); }
    /** relative(Direction) */
    public BlockPos m_121945_(Direction d) { return m_7918_(d.m_122429_(), d.m_122430_(), d.m_122431_()); }
    /** relative(Direction, n) */
    public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
    /** above */
    public BlockPos m_7494_() { return m_7918_(0, 1, 0); }
    /** below */
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }
    /** north */
    public BlockPos m_122012_() { return m_121945_(Direction.NORTH); }
    /** south */
    public BlockPos m_122019_() { return m_121945_(Direction.SOUTH); }
    /** east */
    public BlockPos m_122029_() { return m_121945_(Direction.EAST); }
    /** west */
    public BlockPos m_122024_() { return m_121945_(Direction.WEST); }
    /** immutable */
    public BlockPos m_7949_() { return this; }
    /** asLong */
    public long m_121878_() { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL); }
    /** of(long) */
    public static BlockPos m_122022_(long v) { return new BlockPos((int) (v >> 38), (int) (v << 52 >> 52), (int) (v << 26 >> 38)); }
    /** toShortString */
    public String m_123344_() { return x + ", " + y + ", " + z; }
}
