/* Stand-in for Minecraft's Items (net.minecraft.world.item.Items), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** A few vanilla items, registered under "minecraft:" in the item registry. */
public final class Items {
    /** AIR */
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /** REDSTONE */
    public static final Item f_42451_ = register("redstone", new Item(new Item.Properties()));

    private static Item register(String path, Item item) { return Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("minecraft", path), item); }

    private Items() {}
}
