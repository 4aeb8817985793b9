/* Stand-in for Minecraft's HitResult (net.minecraft.world.phys.HitResult), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.phys;

public class HitResult {
}
