/* Stand-in for Minecraft's TooltipFlag (net.minecraft.world.item.TooltipFlag), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.item;

public interface TooltipFlag {
}
