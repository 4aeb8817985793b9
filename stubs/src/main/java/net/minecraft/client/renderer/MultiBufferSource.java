/* Stand-in for Minecraft's MultiBufferSource (net.minecraft.client.renderer.MultiBufferSource), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
