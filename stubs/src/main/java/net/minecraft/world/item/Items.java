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
    /** DIAMOND */
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    /** EMERALD */
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    /** PAPER */
    public static final Item f_42516_ = register("paper", new Item(new Item.Properties()));
    /** STICK */
    public static final Item f_42398_ = register("stick", new Item(new Item.Properties()));

    private static Item register(String path, Item item) { return Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("minecraft", path), item); }

    private Items() {}
}
