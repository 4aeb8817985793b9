/* Stand-in for Forge's DeferredRegister (net.minecraftforge.registries.DeferredRegister), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.registries;

import java.util.*;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/** Entries named now and created when the registry's RegisterEvent fires on the mod bus. */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenEvent;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) { this.registryKey = registryKey; this.modid = modid; }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) { return new DeferredRegister<>(registry.getRegistryKey(), modid); }
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) { return new DeferredRegister<>(key, modid); }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenEvent) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        RegistryObject<I> ro = new RegistryObject<>(new ResourceLocation(modid, name));
        for (RegistryObject<T> o : entries.keySet())
            if (o.getId().equals(ro.getId())) throw new IllegalArgumentException("Duplicate registration " + name);
        entries.put((RegistryObject<T>) (RegistryObject<?>) ro, sup);
        return ro;
    }

    /** Subscribes to the registry event on the mod bus. */
    public void register(IEventBus bus) { bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries); }

    private void addEntries(RegisterEvent event) {
        if (event.getRegistryKey() != registryKey) return;
        seenEvent = true;
        // In this stub the registry is looked up only among the fields of BuiltInRegistries, so a
        // DeferredRegister can fill only vanilla registries, unlike Forge, where registries that
        // mods create also take entries.
        Registry<T> registry = ForgeRegistries.standinRegistry(registryKey);
        if (registry == null) throw new IllegalStateException("No registry " + registryKey);
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = Objects.requireNonNull(e.getValue().get(), () -> "Supplier of " + e.getKey().getId() + " returned null");
            Registry.m_122965_(registry, e.getKey().getId(), value);
            e.getKey().bind(value);
        }
    }

    public Collection<RegistryObject<T>> getEntries() { return Collections.unmodifiableSet(entries.keySet()); }
    public ResourceKey<? extends Registry<T>> getRegistryKey() { return registryKey; }
    public String getNamespace() { return modid; }
}
