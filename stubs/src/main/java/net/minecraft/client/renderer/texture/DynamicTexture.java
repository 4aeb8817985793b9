/* Stand-in for Minecraft's DynamicTexture (net.minecraft.client.renderer.texture.DynamicTexture), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.renderer.texture;

public class DynamicTexture {
}
