/* Stand-in for Minecraft's Font (net.minecraft.client.gui.Font), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/** A monospaced stand-in font: every character is CHAR_WIDTH wide, lines are 9 high; splitting wraps at word boundaries. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int f_92710_ = 9;

    public int m_92895_(String text) { return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH; }

    /** The longest start of text that fits in width. */
    public String m_92834_(String text, int width) {
        int chars = Math.max(0, width / CHAR_WIDTH);
        return text.codePointCount(0, text.length()) <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** The text wrapped into lines no wider than width (breaking inside words only when a word is too long). */
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : wrap(text == null ? "" : text.getString(), width)) out.add(FormattedCharSequence.m_13714_(line, Style.f_131099_));
        return out;
    }

    /** Stand-in helper: the plain lines of a wrapped text. */
    public List<String> wrap(String text, int width) {
        int max = Math.max(1, width / CHAR_WIDTH);
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            StringBuilder cur = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                while (word.length() > max) {
                    if (cur.length() > 0) { lines.add(cur.toString()); cur.setLength(0); }
                    lines.add(word.substring(0, max)); word = word.substring(max);
                }
                if (cur.length() == 0) cur.append(word);
                else if (cur.length() + 1 + word.length() <= max) cur.append(' ').append(word);
                else { lines.add(cur.toString()); cur.setLength(0); cur.append(word); }
            }
            lines.add(cur.toString());
        }
        return lines;
    }
}
