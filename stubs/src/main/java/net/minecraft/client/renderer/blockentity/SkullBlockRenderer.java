/* Stand-in for Minecraft's SkullBlockRenderer (net.minecraft.client.renderer.blockentity.SkullBlockRenderer), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.renderer.blockentity;

public class SkullBlockRenderer {
}
