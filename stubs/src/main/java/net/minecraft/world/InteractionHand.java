/* Stand-in for Minecraft's InteractionHand (net.minecraft.world.InteractionHand), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world;

/** Which hand a player uses. */
public enum InteractionHand { MAIN_HAND, OFF_HAND }
