/* Stand-in for Minecraft's InteractionResult (net.minecraft.world.InteractionResult), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world;

public enum InteractionResult {

}
