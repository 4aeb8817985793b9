/*
 * Renders the local player's head with the player-skull model into an offscreen 432x582 target and
 * returns the result as a NativeImage. capture saves the framebuffer bindings, viewport, texture,
 * shader, colour, projection, model-view and depth, blend, cull and scissor state. It then draws
 * with its own orthographic setup and restores all of that state in finally, whether drawing
 * succeeded or threw. The target and the head model are created on first use and kept across calls
 * until release.
 */
package nl.caltevel.phone.client;

import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.model.SkullModelBase;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.blockentity.SkullBlockRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.SkullBlock;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;

public final class PhoneSelfieRenderer {
    /**
     * Created on first use and reused for every capture; release frees it.
     */
    private static TextureTarget target;
    private static SkullModelBase head;
    /**
     * Shared buffer source over a 4096-byte builder, flushed by m_109911_ before the image is
     * read.
     */
    private static final MultiBufferSource.BufferSource BUFFER =
            MultiBufferSource.m_109898_(new BufferBuilder(4096));

    public static NativeImage capture() {
        Minecraft mc = Minecraft.m_91087_();
        // Returns null before any GL state is read when mc.f_91074_ is null.
        if (mc.f_91074_ == null) return null;
        int read = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int draw = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        int[] viewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        int texture = RenderSystem.getShaderTexture(0);
        int boundTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int activeTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        int[] scissorBox = new int[4];
        GL11.glGetIntegerv(GL11.GL_SCISSOR_BOX, scissorBox);
        boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        boolean scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        Matrix4f projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting sorting = RenderSystem.getVertexSorting();
        ShaderInstance shader = RenderSystem.getShader();
        float[] color = RenderSystem.getShaderColor().clone();
        PoseStack modelView = RenderSystem.getModelViewStack();
        // Pushed before the try, so the pop in finally always has a matching push.
        modelView.m_85836_();
        try {
            // 432x582 is three times the 144x194 ortho box below, so one unit spans 3 pixels.
            if (target == null) target = new TextureTarget(432, 582, true, Minecraft.f_91002_);
            // Scissor is turned off so that a clip set by the caller can't cut into the offscreen
            // drawing.
            RenderSystem.disableScissor();
            target.m_83931_(0.035F, 0.065F, 0.090F, 1.0F);
            target.m_83954_(Minecraft.f_91002_);
            target.m_83947_(true);
            // Depth runs from 1000 to 21000; the model-view shift of -11000 puts z = 0 at distance
            // 11000, inside that range.
            RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0.0F, 144.0F, 194.0F, 0.0F, 1000.0F, 21000.0F), VertexSorting.f_276633_);
            modelView.m_166856_();
            modelView.m_252880_(0.0F, 0.0F, -11000.0F);
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(true);
            Lighting.m_84931_();
            PoseStack pose = new PoseStack();
            // x = 72 is the horizontal centre of the 144-wide box; the model is then scaled by 200
            // on every axis.
            pose.m_252880_(72.0F, 147.0F, 0.0F);
            pose.m_85841_(200.0F, 200.0F, 200.0F);
            // Built once from SkullBlockRenderer's models for the PLAYER type and then reused.
            if (head == null)
                head = SkullBlockRenderer.m_173661_(mc.m_167973_()).get(SkullBlock.Types.PLAYER);
            // Starts from 180 degrees and turns by the gap between the two player angles after
            // Mth.m_14177_, clamped to ±35; a gap of 50 gives a yaw of 215. Pitch from m_146909_
            // is clamped to ±25.
            float yaw = 180.0F + Mth.m_14036_(Mth.m_14177_(mc.f_91074_.f_20885_ - mc.f_91074_.f_20883_), -35.0F, 35.0F);
            head.m_6251_(0.0F, yaw, Mth.m_14036_(mc.f_91074_.m_146909_(), -25.0F, 25.0F));
            head.m_7695_(pose, BUFFER.m_6299_(RenderType.m_110458_(mc.f_91074_.m_108560_())), 0xF000F0,
                    OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            // Flushing draws the head into target before Screenshot.m_92279_ reads it back.
            BUFFER.m_109911_();
            return Screenshot.m_92279_(target);
        } finally {
            // Restores everything saved above even if drawing threw, so later drawing runs with
            // the caller's framebuffers, matrices, shader and toggles.
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, read);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, draw);
            RenderSystem.viewport(viewport[0], viewport[1], viewport[2], viewport[3]);
            modelView.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(projection, sorting);
            RenderSystem.activeTexture(activeTexture);
            RenderSystem.bindTexture(boundTexture);
            // shader was captured above; the supplier just returns it.
            RenderSystem.setShader(() -> shader);
            RenderSystem.setShaderTexture(0, texture);
            RenderSystem.setShaderColor(color[0], color[1], color[2], color[3]);
            if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
            if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
            if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            RenderSystem.depthMask(depthMask);
            // The saved scissor box is re-applied only if scissor was enabled before.
            if (scissor) RenderSystem.enableScissor(scissorBox[0], scissorBox[1], scissorBox[2], scissorBox[3]);
            else RenderSystem.disableScissor();
        }
    }

    /**
     * Drops the head model and frees the offscreen target; the next capture recreates both.
     */
    public static void release() {
        head = null;
        if (target != null) { target.m_83930_(); target = null; }
    }

    private PhoneSelfieRenderer() {}
}
