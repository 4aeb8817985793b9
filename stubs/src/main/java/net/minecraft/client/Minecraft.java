/* Stand-in for Minecraft's Minecraft (net.minecraft.client.Minecraft), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client;

public class Minecraft {
}
