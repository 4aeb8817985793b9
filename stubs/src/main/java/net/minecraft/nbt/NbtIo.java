/* Stand-in for Minecraft's NbtIo (net.minecraft.nbt.NbtIo), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.nbt;

public class NbtIo {
}
