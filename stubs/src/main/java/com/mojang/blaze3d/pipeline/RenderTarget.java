/* Stand-in for Mojang's blaze3d's RenderTarget (com.mojang.blaze3d.pipeline.RenderTarget), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.blaze3d.pipeline;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.mojang.blaze3d.platform.NativeImage;

/** A frame buffer without GL: its size, an id, and real pixels (cleared to the clear colour) that a screenshot reads. */
public class RenderTarget {
    private static final AtomicInteger IDS = new AtomicInteger(1);
    private static final Map<Integer, RenderTarget> BY_ID = new ConcurrentHashMap<>();
    public int f_83915_, f_83916_, f_83917_, f_83918_;
    public final boolean f_83919_;
    public int f_83920_ = -1;
    private final float[] clear = {1, 1, 1, 0};
    private NativeImage pixels;

    public RenderTarget(boolean useDepth) { this.f_83919_ = useDepth; }

    public void m_83941_(int width, int height, boolean onOsx) {
        f_83915_ = f_83917_ = width; f_83916_ = f_83918_ = height;
        if (f_83920_ < 0) { f_83920_ = IDS.getAndIncrement(); BY_ID.put(f_83920_, this); }
        if (pixels != null) pixels.close();
        pixels = null;
    }
    public void m_83931_(float r, float g, float b, float a) { clear[0] = r; clear[1] = g; clear[2] = b; clear[3] = a; }
    public void m_83954_(boolean onOsx) { standinPixels().m_84997_(0, 0, f_83917_, f_83918_, clearAbgr()); }
    public void m_83947_(boolean setViewport) {}
    public void m_83930_() { if (pixels != null) pixels.close(); pixels = null; BY_ID.remove(f_83920_); f_83920_ = -1; }

    /** Stand-in only: the live target with this frame buffer id (for the GL blit stand-in), or null. */
    public static RenderTarget standinById(int id) { return BY_ID.get(id); }

    /** Stand-in only: this target's pixels (what was "drawn"); a host may paint into them. */
    public NativeImage standinPixels() {
        if (pixels == null) { pixels = new NativeImage(Math.max(1, f_83917_), Math.max(1, f_83918_), false); m_83954_(false); }
        return pixels;
    }
    private int clearAbgr() {
        int r = Math.round(clear[0] * 255), g = Math.round(clear[1] * 255), b = Math.round(clear[2] * 255), a = Math.round(clear[3] * 255);
        return a << 24 | b << 16 | g << 8 | r;
    }
}
