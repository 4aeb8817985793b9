/* Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level.ServerPlayer), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.server.level;

public class ServerPlayer {
}
