/* Stand-in for Minecraft's ResourceLocation (net.minecraft.resources.ResourceLocation), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.resources;

public class ResourceLocation {
}
