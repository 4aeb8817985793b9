/* Stand-in for Minecraft's ItemLike (net.minecraft.world.level.ItemLike), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level;

public interface ItemLike {
}
