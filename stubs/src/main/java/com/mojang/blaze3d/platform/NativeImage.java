/* Stand-in for Mojang's blaze3d's NativeImage (com.mojang.blaze3d.platform.NativeImage), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.blaze3d.platform;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** Real pixels in a BufferedImage (ARGB); PNG in and out through ImageIO. Pixel access uses Minecraft's ABGR order. */
public class NativeImage implements AutoCloseable {
    private BufferedImage image;

    /**
     * useCalloc is ignored here, and a new BufferedImage always starts all zero, so pixels begin
     * transparent black even where Minecraft's malloc path would leave them unset.
     */
    public NativeImage(int width, int height, boolean useCalloc) { this(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)); }
    public NativeImage(BufferedImage image) {
        if (image.getType() != BufferedImage.TYPE_INT_ARGB) {
            BufferedImage argb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
            argb.getGraphics().drawImage(image, 0, 0, null);
            image = argb;
        }
        this.image = image;
    }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage read = ImageIO.read(in);
        if (read == null) throw new IOException("Not an image");
        return new NativeImage(read);
    }
    public static NativeImage m_85062_(ByteBuffer buffer) throws IOException {
        ByteBuffer copy = buffer.duplicate(); byte[] bytes = new byte[copy.remaining()]; copy.get(bytes);
        return m_85058_(new ByteArrayInputStream(bytes));
    }

    /**
     * After close, the width and height getters throw IllegalStateException here, while
     * Minecraft's NativeImage keeps returning the stored size.
     */
    public int m_84982_() { return pixels().getWidth(); }
    public int m_85084_() { return pixels().getHeight(); }

    /** Pixel as ABGR (Minecraft's order). */
    public int m_84985_(int x, int y) { return swap(pixels().getRGB(x, y)); }
    public void m_84988_(int x, int y, int abgr) { pixels().setRGB(x, y, swap(abgr)); }
    public void m_84997_(int x, int y, int w, int h, int abgr) {
        for (int yy = y; yy < y + h; yy++) for (int xx = x; xx < x + w; xx++) m_84988_(xx, yy, abgr);
    }

    /** Scale the rectangle (x, y, w, h) of this image onto the whole of dest. */
    public void m_85034_(int x, int y, int w, int h, NativeImage dest) {
        Graphics2D g = dest.pixels().createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setComposite(java.awt.AlphaComposite.Src);
        g.drawImage(pixels(), 0, 0, dest.m_84982_(), dest.m_85084_(), x, y, x + w, y + h, null);
        g.dispose();
    }

    public byte[] m_85121_() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(pixels(), "png", out);
        return out.toByteArray();
    }
    public void m_85066_(Path file) throws IOException { Files.write(file, m_85121_()); }

    /** Stand-in only: the pixels. */
    public BufferedImage standinImage() { return pixels(); }

    private BufferedImage pixels() {
        if (image == null) throw new IllegalStateException("Image is not allocated.");
        return image;
    }
    private static int swap(int c) { return (c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16); }

    @Override public void close() { image = null; }
}
