/* Stand-in for Minecraft's AbstractWidget (net.minecraft.client.gui.components.AbstractWidget), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A widget with a box, a message, active/visible flags and focus; a left click inside it calls onClick. */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    public boolean f_93623_ = true, f_93624_ = true;
    protected int f_93618_, f_93619_;
    private int x, y;
    private Component message;
    private boolean focused;
    protected boolean f_93622_;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.f_93618_ = width; this.f_93619_ = height; this.message = message;
    }

    @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        // Minecraft sets this hover flag from the bounds alone; here it goes through the hit test,
        // so an inactive widget is never hovered.
        f_93622_ = m_5953_(mouseX, mouseY);
        m_87963_(g, mouseX, mouseY, partialTick);
    }
    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    public Component m_6035_() { return message; }

    public void m_5716_(double mouseX, double mouseY) {}
    @Override public boolean m_5953_(double mx, double my) { return f_93623_ && f_93624_ && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_; }
    @Override public boolean m_6375_(double mx, double my, int button) {
        if (!f_93623_ || !f_93624_ || button != 0 || !m_5953_(mx, my)) return false;
        // No click sound plays here, unlike Minecraft.
        m_5716_(mx, my);
        return true;
    }
    @Override public void m_93692_(boolean focused) { this.focused = focused; }
    @Override public boolean m_93696_() { return focused; }
}
