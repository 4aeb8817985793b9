/* Stand-in for Minecraft's InteractionResultHolder (net.minecraft.world.InteractionResultHolder), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world;

public class InteractionResultHolder {
}
