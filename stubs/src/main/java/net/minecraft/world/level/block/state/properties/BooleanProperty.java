/* Stand-in for Minecraft's BooleanProperty (net.minecraft.world.level.block.state.properties.BooleanProperty), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

/** A true/false block-state property. */
public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) { super(name, Boolean.class); }
    /** create */
    public static BooleanProperty m_61465_(String name) { return new BooleanProperty(name); }
    /**
     * Minecraft lists true first, changing default states.
     */
    @Override public Collection<Boolean> m_6908_() { return List.of(false, true); }
    @Override public String m_6940_(Boolean v) { return v.toString(); }
}
