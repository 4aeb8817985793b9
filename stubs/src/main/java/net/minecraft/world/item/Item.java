/* Stand-in for Minecraft's Item (net.minecraft.world.item.Item), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.item;

public class Item {
}
