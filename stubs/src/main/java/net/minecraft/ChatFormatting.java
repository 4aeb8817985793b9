/* Stand-in for Minecraft's ChatFormatting (net.minecraft.ChatFormatting), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft;

public enum ChatFormatting {

}
