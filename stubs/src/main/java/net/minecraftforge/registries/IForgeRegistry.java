/* Stand-in for Forge's IForgeRegistry (net.minecraftforge.registries.IForgeRegistry), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry seen through Forge: ids and values both ways. */
public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();
    ResourceLocation getKey(V value);
    V getValue(ResourceLocation key);
    boolean containsKey(ResourceLocation key);
    boolean containsValue(V value);
    Set<ResourceLocation> getKeys();
    Collection<V> getValues();
    boolean isEmpty();
}
