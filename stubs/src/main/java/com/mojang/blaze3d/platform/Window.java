/* Stand-in for Mojang's blaze3d's Window (com.mojang.blaze3d.platform.Window), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.blaze3d.platform;

/** The game window: a fixed size and a handle, nothing is opened. */
public class Window {
    private final long handle = 1L;
    private int width, height; private double guiScale;

    public Window(int width, int height, double guiScale) { this.width = width; this.height = height; this.guiScale = guiScale; }

    public long m_85439_() { return handle; }
    public int m_85445_() { return (int) Math.ceil(width / guiScale); }
    public int m_85446_() { return (int) Math.ceil(height / guiScale); }
    /** Stand-in only: resize the window. */
    public void standinResize(int width, int height, double guiScale) { this.width = width; this.height = height; this.guiScale = guiScale; }
}
