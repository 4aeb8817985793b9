/* Stand-in for Minecraft's Vec3 (net.minecraft.world.phys.Vec3), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.phys;

public class Vec3 {
}
