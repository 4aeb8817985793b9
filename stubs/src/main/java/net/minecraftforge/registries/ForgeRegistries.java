/* Stand-in for Forge's ForgeRegistries (net.minecraftforge.registries.ForgeRegistries), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Forge views of the vanilla registries (entries live in BuiltInRegistries). */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(BuiltInRegistries.f_256894_);

    /** The vanilla registry with this key (searched among BuiltInRegistries' fields), or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> standinRegistry(ResourceKey<? extends Registry<T>> key) {
        for (Registry<?> r : standinAllRegistries()) if (r.m_123023_() == key) return (Registry<T>) r;
        return null;
    }

    /** All vanilla registries, blocks first and items second (the order the registry events fire in). */
    public static java.util.List<Registry<?>> standinAllRegistries() {
        java.util.List<Registry<?>> out = new java.util.ArrayList<>();
        for (Field f : BuiltInRegistries.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || !Registry.class.isAssignableFrom(f.getType())) continue;
            try { out.add((Registry<?>) f.get(null)); } catch (IllegalAccessException ignored) {}
        }
        out.sort(java.util.Comparator.comparingInt(r -> r == BuiltInRegistries.f_256975_ ? 0 : r == BuiltInRegistries.f_257033_ ? 1 : 2));
        return out;
    }
}
