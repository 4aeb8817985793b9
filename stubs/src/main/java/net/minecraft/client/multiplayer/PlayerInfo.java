/* Stand-in for Minecraft's PlayerInfo (net.minecraft.client.multiplayer.PlayerInfo), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.multiplayer;

public class PlayerInfo {
}
