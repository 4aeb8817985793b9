/* Stand-in for Minecraft's MutableComponent (net.minecraft.network.chat.MutableComponent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/** A component that holds literal text or a translation key (with arguments), a style and siblings. */
public class MutableComponent implements Component {
    private final String text;      // literal text, or the key when translatable
    private final Object[] args;    // null for literal text
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) { this.text = text; this.args = null; }
    MutableComponent(String key, Object[] args) { this.text = key; this.args = args == null ? new Object[0] : args; }

    public boolean isTranslatable() { return args != null; }
    public String getKey() { return text; }
    public Object[] getArgs() { return args == null ? new Object[0] : args.clone(); }

    /**
     * A translatable component gives its key followed by each argument after a space, not a string
     * looked up in a language table as Minecraft does.
     */
    @Override public String standinContents() {
        if (args == null) return text;
        if (args.length == 0) return text;
        StringBuilder sb = new StringBuilder(text);
        for (Object a : args) sb.append(' ').append(a instanceof Component c ? c.getString() : String.valueOf(a));
        return sb.toString();
    }
    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return siblings; }
    @Override public MutableComponent m_6881_() {
        MutableComponent c = args == null ? new MutableComponent(text) : new MutableComponent(text, args.clone());
        c.style = style;
        for (Component s : siblings) c.siblings.add(s.m_6881_());
        return c;
    }
    @Override public MutableComponent m_6879_() { return args == null ? new MutableComponent(text) : new MutableComponent(text, args.clone()); }

    /** append */
    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; }
    /** append(String) */
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }
    /** setStyle */
    public MutableComponent m_6270_(Style style) { this.style = style == null ? Style.f_131099_ : style; return this; }
    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) { return m_6270_(style.m_131157_(format)); }
    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... formats) { Style s = style; for (ChatFormatting f : formats) s = s.m_131157_(f); return m_6270_(s); }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && text.equals(m.text) && Arrays.equals(args, m.args) && style.equals(m.style) && siblings.equals(m.siblings);
    }
    /**
     * Hashes only the text and the siblings, so components that differ only in style or arguments
     * share a hash; Minecraft's MutableComponent also hashes the style.
     */
    @Override public int hashCode() { return text.hashCode() * 31 + siblings.hashCode(); }
    @Override public String toString() { return getString(); }
}
