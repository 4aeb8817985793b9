/*
 * Moves the rendering camera to a phone-style viewpoint and reads the rendered frame back as a
 * portrait image. One static flag links the calls: beginFrame clears it, position sets it once the
 * camera is placed, and capture consumes it, so capture returns an image only after position has
 * run since the last clear. Capture centre-crops the main render target into a lazily created
 * fixed-size target, reads it back and restores the GL state it changed; release clears the flag
 * and frees that target.
 */
package nl.caltevel.phone.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ViewportEvent;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public final class PhoneCameraRenderer {
    private static final int WIDTH = 432;
    private static final int HEIGHT = 582;
    private static TextureTarget portrait;
    /**
     * Set only at the end of position; cleared by beginFrame, capture and release.
     */
    private static boolean worldReady;

    public static void beginFrame() { worldReady = false; }

    public static void position(ViewportEvent.ComputeCameraAngles event, boolean front) {
        Minecraft mc = Minecraft.m_91087_();
        // Returning here leaves the flag false, so a following capture yields null.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        float partial = (float) event.getPartialTick();
        float yaw = mc.f_91074_.m_5675_(partial);
        float pitch = mc.f_91074_.m_5686_(partial);
        Vec3 eyes = mc.f_91074_.m_20299_(partial);
        Vec3 forward = Vec3.m_82498_(pitch, yaw);
        Vec3 origin = eyes.m_82520_(0, -0.1, 0);
        // Front camera sits ahead of the face looking back; rear camera sits at the hand position
        Vec3 desired = front ? origin.m_82549_(forward.m_82490_(0.9))
                : eyes.m_82549_(forward.m_82490_(0.18))
                .m_82549_(Vec3.m_82498_(0, yaw + 90).m_82490_(0.18)).m_82520_(0, -0.12, 0);
        // The ray runs from origin to the desired point; on a block hit the camera goes 0.06 back
        // from the hit point along that unit direction, so it stays outside the block.
        BlockHitResult hit = mc.f_91073_.m_45547_(new ClipContext(origin, desired,
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, mc.f_91074_));
        // Pull the camera slightly back from any block it would clip into
        Vec3 position = hit.m_6662_() == HitResult.Type.BLOCK
                ? hit.m_82450_().m_82546_(desired.m_82546_(origin).m_82541_().m_82490_(0.06))
                : desired;
        event.getCamera().m_90581_(position);
        event.getCamera().f_90560_ = front;
        // Turning 180 degrees and negating pitch makes the front camera face back toward the eyes
        // it was pushed out from.
        event.setYaw(front ? yaw + 180 : yaw);
        event.setPitch(front ? -pitch : pitch);
        event.setRoll(0);
        worldReady = true;
    }

    public static boolean ready() { return worldReady; }

    public static NativeImage capture() {
        // Clearing the flag first means one position call allows at most one capture.
        if (!worldReady) return null;
        worldReady = false;
        Minecraft mc = Minecraft.m_91087_();
        RenderTarget source = mc.m_91385_();
        // Saved so the finally block restores the bindings and scissor state on every exit,
        // including the early null return.
        int readBinding = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int drawBinding = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        int texture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        boolean scissor = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        try {
            if (portrait == null) portrait = new TextureTarget(WIDTH, HEIGHT, false, Minecraft.f_91002_);
            // Centre-crop the main target to the portrait aspect ratio
            int cropWidth = Math.min(source.f_83917_, source.f_83918_ * WIDTH / HEIGHT);
            int cropHeight = Math.min(source.f_83918_, source.f_83917_ * HEIGHT / WIDTH);
            if (cropWidth <= 0 || cropHeight <= 0) return null;
            int x = (source.f_83917_ - cropWidth) / 2;
            int y = (source.f_83918_ - cropHeight) / 2;
            // An enabled scissor test would clip the blit.
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, source.f_83920_);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, portrait.f_83920_);
            GL30.glBlitFramebuffer(x, y, x + cropWidth, y + cropHeight,
                    0, 0, WIDTH, HEIGHT, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_LINEAR);
            return Screenshot.m_92279_(portrait);
        } finally {
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, readBinding);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, drawBinding);
            RenderSystem.bindTexture(texture);
            if (scissor) GL11.glEnable(GL11.GL_SCISSOR_TEST);
            else GL11.glDisable(GL11.GL_SCISSOR_TEST);
        }
    }

    public static void release() {
        worldReady = false;
        if (portrait != null) {
            portrait.m_83930_();
            portrait = null;
        }
    }

    private PhoneCameraRenderer() {}
}
