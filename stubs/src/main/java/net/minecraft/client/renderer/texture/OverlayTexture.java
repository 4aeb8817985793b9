/* Stand-in for Minecraft's OverlayTexture (net.minecraft.client.renderer.texture.OverlayTexture), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
