/* Stand-in for Minecraft's DynamicTexture (net.minecraft.client.renderer.texture.DynamicTexture), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture made from pixels held in memory; closing it frees the image. */
public class DynamicTexture extends AbstractTexture {
    private NativeImage f_117977_;

    /**
     * Takes an id but uploads no pixels.
     */
    public DynamicTexture(NativeImage pixels) { this.f_117977_ = pixels; m_117963_(); }

    public NativeImage m_117991_() { return f_117977_; }
    @Override public void close() { if (f_117977_ != null) { f_117977_.close(); f_117977_ = null; } super.close(); }
}
