/* Stand-in for Minecraft's ShaderInstance (net.minecraft.client.renderer.ShaderInstance), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.renderer;

public class ShaderInstance {
}
