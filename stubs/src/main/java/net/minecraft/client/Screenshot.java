/* Stand-in for Minecraft's Screenshot (net.minecraft.client.Screenshot), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client;

public class Screenshot {
}
