/* Stand-in for Minecraft's Registries (net.minecraft.core.registries.Registries), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.core.registries;

public class Registries {
}
