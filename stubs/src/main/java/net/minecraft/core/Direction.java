/* Stand-in for Minecraft's Direction (net.minecraft.core.Direction), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.core;

public enum Direction {

}
