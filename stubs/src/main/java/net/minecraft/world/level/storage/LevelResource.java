/* Stand-in for Minecraft's LevelResource (net.minecraft.world.level.storage.LevelResource), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.storage;

public class LevelResource {
}
