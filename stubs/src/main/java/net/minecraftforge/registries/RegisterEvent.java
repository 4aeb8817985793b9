/* Stand-in for Forge's RegisterEvent (net.minecraftforge.registries.RegisterEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

/** Fired on the mod bus once per registry: entries are added to that registry now. */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) { this.registryKey = registryKey; this.registry = registry; }

    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }
    public Registry<?> standinRegistry() { return registry; }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation id, Supplier<T> value) {
        if (key == registryKey) Registry.m_122965_((Registry<T>) registry, id, value.get());
    }

    /** Loader hook: fires the event for every registry on the bus, blocks first, then items, then the rest. */
    public static void standinFireAll(IEventBus modBus) {
        for (Registry<?> r : ForgeRegistries.standinAllRegistries()) modBus.post(new RegisterEvent(r.m_123023_(), r));
    }
}
