/* Stand-in for Minecraft's CreativeModeTab (net.minecraft.world.item.CreativeModeTab), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.item;

public class CreativeModeTab {
}
