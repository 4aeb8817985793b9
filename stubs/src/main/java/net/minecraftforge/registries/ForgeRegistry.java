/* Stand-in for Forge's ForgeRegistry (net.minecraftforge.registries.ForgeRegistry), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.registries;

import java.util.*;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The Forge view over one vanilla Registry (which holds the entries). */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Registry<V> registry;

    public ForgeRegistry(Registry<V> registry) { this.registry = registry; }

    public Registry<V> standinRegistry() { return registry; }
    /** Adds an entry (what RegisterEvent/DeferredRegister do). */
    public V standinRegister(ResourceLocation id, V value) { return Registry.m_122965_(registry, id, value); }

    @SuppressWarnings("unchecked")
    @Override public ResourceKey<Registry<V>> getRegistryKey() { return (ResourceKey<Registry<V>>) registry.m_123023_(); }
    @Override public ResourceLocation getKey(V value) { return registry.m_7981_(value); }
    @Override public V getValue(ResourceLocation key) { return registry.m_7745_(key); }
    @Override public boolean containsKey(ResourceLocation key) { return registry.m_7804_(key); }
    @Override public boolean containsValue(V value) { return registry.m_7981_(value) != null; }
    @Override public Set<ResourceLocation> getKeys() { return registry.m_6566_(); }
    @Override public Collection<V> getValues() { List<V> l = new ArrayList<>(); registry.forEach(l::add); return l; }
    @Override public boolean isEmpty() { return registry.size() == 0; }
    @Override public Iterator<V> iterator() { return registry.iterator(); }
    @Override public String toString() { return "ForgeRegistry[" + registry.m_123023_().m_135782_() + "]"; }
}
