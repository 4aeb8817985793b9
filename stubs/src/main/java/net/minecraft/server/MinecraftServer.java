/* Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.server;

public class MinecraftServer {
}
