/* Stand-in for Minecraft's Abilities (net.minecraft.world.entity.player.Abilities), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.entity.player;

/** A player's game-mode abilities. */
public class Abilities {
    /** invulnerable */
    public boolean f_35934_;
    /** flying */
    public boolean f_35935_;
    /** mayfly */
    public boolean f_35936_;
    /** instabuild (creative: items are not used up) */
    public boolean f_35937_;
    /** mayBuild */
    public boolean f_35938_ = true;
}
