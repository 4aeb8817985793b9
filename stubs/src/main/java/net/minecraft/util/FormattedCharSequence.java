/* Stand-in for Minecraft's FormattedCharSequence (net.minecraft.util.FormattedCharSequence), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

/** A run of styled code points, fed one by one to a sink (a line of laid-out text). */
@FunctionalInterface
public interface FormattedCharSequence {

    /** accept: feeds every code point with its style; stops (returns false) when the sink says so. */
    boolean accept(FormattedCharSink sink);

    /** forward: a plain text in one style. */
    static FormattedCharSequence m_13714_(String text, Style style) {
        return sink -> {
            int index = 0;
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.accept(index++, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }


    /** The plain text of the sequence (stand-in helper for readers such as a recording GuiGraphics). */
    default String standinText() {
        StringBuilder sb = new StringBuilder();
        accept((index, style, cp) -> { sb.appendCodePoint(cp); return true; });
        return sb.toString();
    }
}
