/* Stand-in for Minecraft's Mth (net.minecraft.util.Mth), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.util;

/** Small maths helpers. */
public final class Mth {
    /** clamp(float) */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    /** clamp(int) */
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }
    /** clamp(double) */
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    /** wrapDegrees(float): into [-180, 180) */
    public static float m_14177_(float deg) { float d = deg % 360f; if (d >= 180f) d -= 360f; if (d < -180f) d += 360f; return d; }
    /** wrapDegrees(double) */
    public static double m_14175_(double deg) { double d = deg % 360.0; if (d >= 180.0) d -= 360.0; if (d < -180.0) d += 360.0; return d; }
    /** lerp(float) */
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    /** lerp(double) */
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
    /** sin */
    public static float m_14031_(float r) { return (float) Math.sin(r); }
    /** cos */
    public static float m_14089_(float r) { return (float) Math.cos(r); }
    /** sqrt */
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }
    /** floor */
    public static int m_14143_(float v) { return (int) Math.floor(v); }
    /** floor(double) */
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    /** ceil */
    public static int m_14167_(float v) { return (int) Math.ceil(v); }
    /** abs */
    public static float m_14154_(float v) { return Math.abs(v); }
    /** square */
    public static float m_144944_(float v) { return v * v; }

    private Mth() {}
}
