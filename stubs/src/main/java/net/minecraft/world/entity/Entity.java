/* Stand-in for Minecraft's Entity (net.minecraft.world.entity.Entity), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.entity;

public class Entity {
}
