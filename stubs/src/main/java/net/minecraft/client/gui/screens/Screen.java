/* Stand-in for Minecraft's Screen (net.minecraft.client.gui.screens.Screen), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * A screen: title, size, its child widgets (input) and renderables (drawn in order). init(Minecraft, w, h) sets the
 * size and calls init() the first time, later rebuilds the widgets. Escape closes it.
 */
public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component f_96539_;
    private final List<GuiEventListener> f_96540_ = new ArrayList<>();
    private final List<Renderable> f_169369_ = new ArrayList<>();
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_, f_96544_;
    private boolean initialized;

    protected Screen(Component title) { this.f_96539_ = title; }


    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft; this.f_96547_ = minecraft.f_91062_; this.f_96543_ = width; this.f_96544_ = height;
        if (!initialized) m_7856_(); else m_232761_();
        initialized = true;
    }
    protected void m_7856_() {}
    protected void m_232761_() { m_169413_(); m_7522_(null); m_7856_(); }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) { f_169369_.add(widget); f_96540_.add(widget); return widget; }
    protected void m_169413_() { f_169369_.clear(); f_96540_.clear(); }
    @Override public List<? extends GuiEventListener> m_6702_() { return f_96540_; }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(f_169369_)) r.m_88315_(g, mouseX, mouseY, partialTick);
    }
    public void m_86600_() {}
    public boolean m_7043_() { return true; }
    public boolean m_6913_() { return true; }
    public void m_7379_() { f_96541_.m_91152_(null); }
    public void m_7861_() {}

    @Override public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key == GLFW.GLFW_KEY_ESCAPE && m_6913_()) { m_7379_(); return true; }
        return super.m_7933_(key, scanCode, modifiers);
    }
}
