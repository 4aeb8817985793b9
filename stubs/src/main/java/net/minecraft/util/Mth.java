/* Stand-in for Minecraft's Mth (net.minecraft.util.Mth), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.util;

/** Small maths helpers. */
public final class Mth {
    /** clamp(float) */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    /** wrapDegrees(float): into [-180, 180) */
    public static float m_14177_(float deg) { float d = deg % 360f; if (d >= 180f) d -= 360f; if (d < -180f) d += 360f; return d; }

    private Mth() {}
}
