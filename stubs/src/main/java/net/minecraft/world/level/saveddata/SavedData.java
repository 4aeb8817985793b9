/* Stand-in for Minecraft's SavedData (net.minecraft.world.level.saveddata.SavedData), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.saveddata;

public class SavedData {
}
