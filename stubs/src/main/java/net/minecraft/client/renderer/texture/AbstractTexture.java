/* Stand-in for Minecraft's AbstractTexture (net.minecraft.client.renderer.texture.AbstractTexture), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.renderer.texture;

import java.util.concurrent.atomic.AtomicInteger;

/** A GPU texture stand-in: an id and its filter flags. */
public abstract class AbstractTexture implements AutoCloseable {
    private static final AtomicInteger IDS = new AtomicInteger(1);
    protected int f_117950_ = -1;
    protected boolean f_117951_, f_117952_;

    public int m_117963_() { if (f_117950_ < 0) f_117950_ = IDS.getAndIncrement(); return f_117950_; }
    /**
     * Only stores the flags; no GL state is set.
     */
    public void m_117960_(boolean blur, boolean mipmap) { f_117951_ = blur; f_117952_ = mipmap; }
    public void m_117964_() { f_117950_ = -1; }
    @Override public void close() { m_117964_(); }
}
