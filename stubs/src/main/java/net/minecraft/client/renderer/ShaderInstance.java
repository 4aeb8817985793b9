/* Stand-in for Minecraft's ShaderInstance (net.minecraft.client.renderer.ShaderInstance), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.renderer;

/** A shader program; there is no GL here, so it only stands for one. */
public class ShaderInstance {
}
