/* Stand-in for Minecraft's EnumProperty (net.minecraft.world.level.block.state.properties.EnumProperty), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

import net.minecraft.util.StringRepresentable;

/** A block-state property over the constants of an enum. */
public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    protected EnumProperty(String name, Class<T> type) { super(name, type); }
    /** create */
    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61587_(String name, Class<T> type) { return new EnumProperty<>(name, type); }
    @Override public Collection<T> m_6908_() { return List.of(m_61709_().getEnumConstants()); }
    @Override public String m_6940_(T v) { return v.m_7912_(); }
}
