/* Stand-in for Forge's MinecraftForge (net.minecraftforge.common.MinecraftForge), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.common;

public class MinecraftForge {
}
