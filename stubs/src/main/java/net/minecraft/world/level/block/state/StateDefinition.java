/* Stand-in for Minecraft's StateDefinition (net.minecraft.world.level.block.state.StateDefinition), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

/** The properties a block's states have. */
public class StateDefinition<O, S> {
    private final List<Property<?>> properties;

    private StateDefinition(List<Property<?>> properties) { this.properties = Collections.unmodifiableList(properties); }

    /** getProperties */
    public Collection<Property<?>> m_61092_() { return properties; }
    /** getProperty(name) */
    public Property<?> m_61081_(String name) { for (Property<?> p : properties) if (p.m_61708_().equals(name)) return p; return null; }

    /** Collects the properties in createBlockStateDefinition. */
    public static class Builder<O, S> {
        private final List<Property<?>> properties = new ArrayList<>();
        /** add */
        public Builder<O, S> m_61104_(Property<?>... ps) {
            for (Property<?> p : ps) { if (properties.contains(p)) throw new IllegalArgumentException("Duplicate property " + p.m_61708_()); properties.add(p); }
            return this;
        }
        /** The finished definition (stand-in: no factory needed). */
        public StateDefinition<O, S> standinBuild() { return new StateDefinition<>(new ArrayList<>(properties)); }
    }
}
