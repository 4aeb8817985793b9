/* Stand-in for Minecraft's ListTag (net.minecraft.nbt.ListTag), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.nbt;

public class ListTag {
}
