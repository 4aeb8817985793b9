/* Stand-in for Minecraft's Abilities (net.minecraft.world.entity.player.Abilities), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.entity.player;

/** A player's game-mode abilities. */
public class Abilities {
    /** instabuild (creative: items are not used up) */
    public boolean f_35937_;
}
