/* Stand-in for Minecraft's ItemStack (net.minecraft.world.item.ItemStack), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.item;

public class ItemStack {
}
