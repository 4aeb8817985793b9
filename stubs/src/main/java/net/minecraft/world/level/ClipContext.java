/* Stand-in for Minecraft's ClipContext (net.minecraft.world.level.ClipContext), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level;

public class ClipContext {
}
