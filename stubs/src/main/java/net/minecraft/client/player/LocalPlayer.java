/* Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player.LocalPlayer), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.player;

public class LocalPlayer {
}
