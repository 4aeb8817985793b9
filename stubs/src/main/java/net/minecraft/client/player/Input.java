/* Stand-in for Minecraft's Input (net.minecraft.client.player.Input), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.player;

public class Input {
}
