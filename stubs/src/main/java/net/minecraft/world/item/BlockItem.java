/* Stand-in for Minecraft's BlockItem (net.minecraft.world.item.BlockItem), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.item;

public class BlockItem {
}
