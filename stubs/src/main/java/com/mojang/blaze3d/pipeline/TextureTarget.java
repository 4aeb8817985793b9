/* Stand-in for Mojang's blaze3d's TextureTarget (com.mojang.blaze3d.pipeline.TextureTarget), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean onOsx) { super(useDepth); m_83941_(width, height, onOsx); }
}
