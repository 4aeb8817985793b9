/* Stand-in for Minecraft's CompoundTag (net.minecraft.nbt.CompoundTag), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.nbt;

public class CompoundTag {
}
