/* Stand-in for Minecraft's BlockHitResult (net.minecraft.world.phys.BlockHitResult), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.phys;

public class BlockHitResult {
}
