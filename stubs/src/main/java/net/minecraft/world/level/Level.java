/* Stand-in for Minecraft's Level (net.minecraft.world.level.Level), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level;

public class Level {
}
