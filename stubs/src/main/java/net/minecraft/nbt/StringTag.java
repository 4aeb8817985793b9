/* Stand-in for Minecraft's StringTag (net.minecraft.nbt.StringTag), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.nbt;

public class StringTag {
}
