/* Stand-in for Minecraft's DefaultPlayerSkin (net.minecraft.client.resources.DefaultPlayerSkin), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.resources;

public class DefaultPlayerSkin {
}
