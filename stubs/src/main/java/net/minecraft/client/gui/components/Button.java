/* Stand-in for Minecraft's Button (net.minecraft.client.gui.components.Button), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** A push button: clicking it (or Enter/Space while focused) runs its OnPress. Drawn as a box with its centred label. */
public class Button extends AbstractWidget {
    protected final OnPress f_93717_;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) { super(x, y, width, height, message); this.f_93717_ = onPress; }

    public static Builder m_253074_(Component message, OnPress onPress) { return new Builder(message, onPress); }

    public void m_5691_() { f_93717_.m_93750_(this); }
    @Override public void m_5716_(double mouseX, double mouseY) { m_5691_(); }
    @Override public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!f_93623_ || !f_93624_ || !m_93696_()) return false;
        if (key != GLFW.GLFW_KEY_ENTER && key != GLFW.GLFW_KEY_SPACE && key != GLFW.GLFW_KEY_KP_ENTER) return false;
        // Minecraft plays the click sound before pressing; this stub plays none.
        m_5691_();
        return true;
    }

    @Override protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        // Drawn as flat fills with a centred label, where Minecraft draws a textured button
        // sprite.
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, !f_93623_ ? 0xFF303030 : f_93622_ || m_93696_() ? 0xFF7A7A7A : 0xFF5A5A5A);
        g.m_280137_(Minecraft.m_91087_().f_91062_, m_6035_().getString(), x + f_93618_ / 2, y + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public interface OnPress { void m_93750_(Button button); }

    public static class Builder {
        private final Component message; private final OnPress onPress;
        private int x, y, width = 150, height = 20;
        public Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        public Builder m_252794_(int x, int y) { this.x = x; this.y = y; return this; }
        public Builder m_253046_(int width, int height) { this.width = width; this.height = height; return this; }
        public Builder m_252987_(int x, int y, int width, int height) { return m_252794_(x, y).m_253046_(width, height); }
        public Button m_253136_() { return new Button(x, y, width, height, message, onPress); }
    }
}
