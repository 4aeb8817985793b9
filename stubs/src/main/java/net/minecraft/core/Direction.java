/* Stand-in for Minecraft's Direction (net.minecraft.core.Direction), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.core;

/** The six block faces with their unit step. */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;
    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    /** getStepX */
    public int m_122429_() { return dx; }
    /** getStepY */
    public int m_122430_() { return dy; }
    /** getStepZ */
    public int m_122431_() { return dz; }
    /** getName */
    public String m_122433_() { return name().toLowerCase(java.util.Locale.ROOT); }
    /** getNearest(x, y, z): the direction closest to a vector (NORTH for zero) */
    public static Direction m_122366_(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = 0;
        for (Direction d : values()) {
            double dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }
    @Override public String toString() { return m_122433_(); }
}
