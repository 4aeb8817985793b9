/* Stand-in for Minecraft's Registry (net.minecraft.core.Registry), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A simple registry: entries by id in registration order, and the id of each entry. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** register(registry, id, value): adds an entry; an id may be used once. */
    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        synchronized (registry) {
            if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration of " + id + " in " + registry.key.m_135782_());
            registry.byId.put(id, value);
            registry.ids.put(value, id);
        }
        return value;
    }
    /** register(registry, "id", value) */
    public static <V, T extends V> T m_122961_(Registry<V> registry, String id, T value) { return m_122965_(registry, new ResourceLocation(id), value); }

    /** key: the key of this registry */
    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    /** getKey: the id of an entry, or null */
    public synchronized ResourceLocation m_7981_(T value) { return ids.get(value); }
    /** get: the entry of an id, or null */
    public synchronized T m_7745_(ResourceLocation id) { return id == null ? null : byId.get(id); }
    /** containsKey */
    public synchronized boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }
    /** keySet */
    public synchronized Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byId.keySet())); }
    public synchronized int size() { return byId.size(); }
    @Override public synchronized Iterator<T> iterator() { return new java.util.ArrayList<>(byId.values()).iterator(); }
    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
