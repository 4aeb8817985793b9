/* Stand-in for Forge's Mod (net.minecraftforge.fml.common.Mod), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.fml.common;

public @interface Mod {
}
