/* Stand-in for Minecraft's Component (net.minecraft.network.chat.Component), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.network.chat;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.util.FormattedCharSequence;

/** A piece of chat text: its own contents, a style and child components (siblings) that follow it. */
public interface Component {
    /** The text of this component alone, without siblings (literal text, or the translation key with its arguments). */
    String standinContents();
    /** getStyle */
    Style m_7383_();
    /** getSiblings */
    List<Component> m_7360_();
    /** copy: a mutable deep copy. */
    MutableComponent m_6881_();

    /** plainCopy: same contents, no style and no siblings. */
    default MutableComponent m_6879_() { return m_237113_(standinContents()); }

    /** The whole text: contents followed by every sibling, without formatting codes. */
    default String getString() {
        StringBuilder sb = new StringBuilder();
        standinVisit(Style.f_131099_, (style, text) -> sb.append(text));
        return sb.toString();
    }

    /** Visits each text part with its effective style (the parent's style filled in where this one is unset). */
    default void standinVisit(Style parent, BiConsumer<Style, String> visitor) {
        Style own = m_7383_().m_131146_(parent);
        String contents = standinContents();
        if (!contents.isEmpty()) visitor.accept(own, contents);
        for (Component sibling : m_7360_()) sibling.standinVisit(own, visitor);
    }


    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text == null ? "" : text); }
    /** translatable */
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, new Object[0]); }
    /** empty */
    static MutableComponent m_237119_() { return new MutableComponent(""); }
}
