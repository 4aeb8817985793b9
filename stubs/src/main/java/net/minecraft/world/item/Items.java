/* Stand-in for Minecraft's Items (net.minecraft.world.item.Items), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.item;

public class Items {
}
