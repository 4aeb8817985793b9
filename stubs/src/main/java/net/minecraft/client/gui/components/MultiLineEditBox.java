/* Stand-in for Minecraft's MultiLineEditBox (net.minecraft.client.gui.components.MultiLineEditBox), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/** A multi-line text area: text with a cursor and a character limit, Enter starts a new line, wrapped on drawing, scrolls by rows. */
public class MultiLineEditBox extends AbstractWidget {
    private final Font font;
    private final Component placeholder;
    private String value = "";
    private int cursor, charLimit = Integer.MAX_VALUE, scrollRows;
    private Consumer<String> valueListener = s -> {};

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component placeholder, Component message) {
        super(x, y, width, height, message); this.font = font; this.placeholder = placeholder;
    }

    public String m_239249_() { return value; }
    public void m_240159_(String text) { value = text.length() > charLimit ? text.substring(0, charLimit) : text; cursor = value.length(); valueListener.accept(value); }
    public void m_239313_(int limit) { if (limit < 0) throw new IllegalArgumentException("Character limit cannot be negative"); charLimit = limit; }

    private void insert(String text) {
        StringBuilder clean = new StringBuilder();
        text.chars().filter(c -> c == '\n' || (c >= 32 && c != 127 && c != '\u00a7')).forEach(clean::appendCodePoint);
        int room = charLimit - value.length();
        if (room <= 0 || clean.length() == 0) return;
        String add = clean.length() > room ? clean.substring(0, room) : clean.toString();
        // Unlike Minecraft, the view does not scroll to keep the cursor in sight after an edit.
        value = value.substring(0, cursor) + add + value.substring(cursor); cursor += add.length();
        valueListener.accept(value);
    }
    private boolean canType() { return f_93624_ && m_93696_(); }

    @Override public boolean m_5534_(char c, int modifiers) {
        if (!canType() || c < 32 || c == 127 || c == '\u00a7') return false;
        insert(Character.toString(c)); return true;
    }
    @Override public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!canType()) return false;
        switch (key) {
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> insert("\n");
            // No Ctrl word deletion, selection or clipboard handling here, unlike Minecraft.
            case GLFW.GLFW_KEY_BACKSPACE -> { if (cursor > 0) { value = value.substring(0, cursor - 1) + value.substring(cursor); cursor--; valueListener.accept(value); } }
            case GLFW.GLFW_KEY_DELETE -> { if (cursor < value.length()) { value = value.substring(0, cursor) + value.substring(cursor + 1); valueListener.accept(value); } }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }
    @Override public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (!f_93624_) return false;
        int rows = font.wrap(value, f_93618_ - 8).size(), visible = Math.max(1, (f_93619_ - 8) / font.f_92710_);
        // Scrolls by whole wrapped rows per notch, where Minecraft scrolls by a pixel amount.
        scrollRows = Math.max(0, Math.min(Math.max(0, rows - visible), scrollRows - (int) Math.signum(delta)));
        return true;
    }

    @Override protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        if (value.isEmpty() && !m_93696_()) { g.m_280056_(font, placeholder.getString(), x + 4, y + 4, 0xFFA0A0A0, true); return; }
        List<String> lines = font.wrap(value, f_93618_ - 8);
        int visible = Math.max(1, (f_93619_ - 8) / font.f_92710_);
        // No cursor is drawn, unlike Minecraft.
        for (int i = scrollRows, row = 0; i < lines.size() && row < visible; i++, row++)
            g.m_280056_(font, lines.get(i), x + 4, y + 4 + row * font.f_92710_, 0xFFE0E0E0, true);
    }
}
