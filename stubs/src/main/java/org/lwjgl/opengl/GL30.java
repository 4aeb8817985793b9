/* Stand-in for LWJGL's GL30 (org.lwjgl.opengl.GL30), which cannot be had here: own code, written from the mod's calls. */
package org.lwjgl.opengl;

import com.mojang.blaze3d.pipeline.RenderTarget;

public class GL30 {
    public static final int GL_READ_FRAMEBUFFER = 0x8CA8, GL_DRAW_FRAMEBUFFER = 0x8CA9,
            GL_READ_FRAMEBUFFER_BINDING = 0x8CAA, GL_DRAW_FRAMEBUFFER_BINDING = 0x8CA6;

    /** Remembers the binding so glGetInteger reads it back; nothing is drawn. */
    public static void glBindFramebuffer(int target, int framebuffer) {
        if (target == GL_READ_FRAMEBUFFER) GL11.INTS.put(GL_READ_FRAMEBUFFER_BINDING, framebuffer);
        if (target == GL_DRAW_FRAMEBUFFER) GL11.INTS.put(GL_DRAW_FRAMEBUFFER_BINDING, framebuffer);
    }
    /** Copies (scaling) between the stand-in render targets bound for reading and drawing; GL's y axis points up. */
    public static void glBlitFramebuffer(int sx0, int sy0, int sx1, int sy1, int dx0, int dy0, int dx1, int dy1, int mask, int filter) {
        RenderTarget src = RenderTarget.standinById(GL11.glGetInteger(GL_READ_FRAMEBUFFER_BINDING)), dst = RenderTarget.standinById(GL11.glGetInteger(GL_DRAW_FRAMEBUFFER_BINDING));
        if (src == null || dst == null || (mask & GL11.GL_COLOR_BUFFER_BIT) == 0) return;
        java.awt.image.BufferedImage from = src.standinPixels().standinImage(), to = dst.standinPixels().standinImage();
        int h0 = from.getHeight(), h1 = to.getHeight();
        java.awt.Graphics2D g = to.createGraphics();
        g.setComposite(java.awt.AlphaComposite.Src);
        g.drawImage(from, dx0, h1 - dy1, dx1, h1 - dy0, sx0, h0 - sy1, sx1, h0 - sy0, null);
        g.dispose();
    }
}
