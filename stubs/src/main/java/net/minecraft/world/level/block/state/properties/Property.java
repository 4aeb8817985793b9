/* Stand-in for Minecraft's Property (net.minecraft.world.level.block.state.properties.Property), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/** A named block-state property with a fixed set of values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) { this.name = name; this.valueClass = valueClass; }

    /** getName */
    public String m_61708_() { return name; }
    /** getValueClass */
    public Class<T> m_61709_() { return valueClass; }
    /** getPossibleValues */
    public abstract Collection<T> m_6908_();
    /** getName(value) */
    public abstract String m_6940_(T value);
    /** getValue(name) */
    public Optional<T> m_6215_(String text) { for (T v : m_6908_()) if (m_6940_(v).equals(text)) return Optional.of(v); return Optional.empty(); }

    @Override public String toString() { return getClass().getSimpleName() + "{name=" + name + "}"; }
}
