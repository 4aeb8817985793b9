/* Stand-in for Minecraft's MultiBufferSource (net.minecraft.client.renderer.MultiBufferSource), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    static BufferSource m_109898_(BufferBuilder builder) { return new BufferSource(builder); }

    /** Hands out its one builder for every render type; ending a batch draws nothing here. */
    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder f_109904_;
        protected BufferSource(BufferBuilder builder) { this.f_109904_ = builder; }
        @Override public VertexConsumer m_6299_(RenderType type) { return f_109904_; }
        public void m_109911_() {}
    }
}
