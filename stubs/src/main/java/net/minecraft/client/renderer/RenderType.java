/* Stand-in for Minecraft's RenderType (net.minecraft.client.renderer.RenderType), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.renderer;

public class RenderType {
}
