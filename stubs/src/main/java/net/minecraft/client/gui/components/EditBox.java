/* Stand-in for Minecraft's EditBox (net.minecraft.client.gui.components.EditBox), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * A one-line text field: its text with a cursor, a length limit, a filter that every new text must pass, and a
 * responder told of each change. Typing and editing keys work while it is visible and focused.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursor, maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0, textColorUneditable = 0x707070;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); this.font = font; }

    public String m_94155_() { return value; }
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    public void m_94153_(Predicate<String> filter) { this.filter = filter; }
    public void m_94199_(int max) {
        maxLength = max;
        if (value.length() > max) { value = value.substring(0, max); cursor = Math.min(cursor, max); changed(); }
    }
    public void m_94182_(boolean bordered) { this.bordered = bordered; }
    public void m_94202_(int color) { textColor = color; }
    public void m_94205_(int color) { textColorUneditable = color; }
    public void m_257771_(Component hint) { this.hint = hint; }
    public void m_94196_(int pos) { cursor = Math.max(0, Math.min(value.length(), pos)); }

    /** Insert at the cursor, cut to the length limit; nothing happens if the filter refuses the result. */
    public void m_94164_(String text) {
        String clean = text.chars().filter(EditBox::allowed).collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
        int room = maxLength - value.length();
        if (room <= 0 || clean.isEmpty()) return;
        if (clean.length() > room) clean = clean.substring(0, room);
        String next = value.substring(0, cursor) + clean + value.substring(cursor);
        if (!filter.test(next)) return;
        value = next; cursor += clean.length();
        changed();
    }
    private void delete(int from, int to) {
        if (from < 0 || to > value.length() || from >= to) return;
        String next = value.substring(0, from) + value.substring(to);
        if (!filter.test(next)) return;
        value = next; cursor = from;
        changed();
    }
    private void changed() { if (responder != null) responder.accept(value); }
    private static boolean allowed(int c) { return c >= 32 && c != 127 && c != '\u00a7'; }
    private boolean canConsumeInput() { return f_93624_ && m_93696_(); }

    @Override public boolean m_5534_(char c, int modifiers) {
        if (!canConsumeInput() || !allowed(c)) return false;
        if (f_93623_) m_94164_(Character.toString(c));
        return true;
    }
    @Override public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        switch (key) {
            // Backspace and Delete here ignore the active flag that gates typing and remove one
            // character only; Minecraft's box edits only while editable, deletes whole words with
            // Ctrl, and also handles selection and clipboard keys.
            case GLFW.GLFW_KEY_BACKSPACE -> delete(cursor - 1, cursor);
            case GLFW.GLFW_KEY_DELETE -> delete(cursor, cursor + 1);
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }
    @Override public void m_5716_(double mouseX, double mouseY) {
        // The cursor is placed by measuring from the start of the text, not from the first
        // character shown after scrolling as Minecraft does.
        int inner = (int) mouseX - m_252754_() - (bordered ? 4 : 0);
        m_94196_(font.m_92834_(value, Math.max(0, inner + Font.CHAR_WIDTH / 2)).length());
    }

    @Override protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        if (bordered) {
            g.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
            g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        }
        int tx = bordered ? x + 4 : x, ty = bordered ? y + (f_93619_ - 8) / 2 : y, inner = bordered ? f_93618_ - 8 : f_93618_;
        if (value.isEmpty()) {
            if (hint != null && !m_93696_()) g.m_280056_(font, font.m_92834_(hint.getString(), inner), tx, ty, 0xFF707070, true);
            return;
        }
        // No cursor, selection or suggestion is drawn, unlike Minecraft.
        String shown = value.substring(0, cursor);
        int start = 0;
        while (font.m_92895_(shown.substring(start)) > inner) start++;
        g.m_280056_(font, font.m_92834_(value.substring(start), inner), tx, ty, f_93623_ ? textColor : textColorUneditable, true);
    }
}
