/* Stand-in for Forge's ForgeRegistries (net.minecraftforge.registries.ForgeRegistries), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.registries;

public class ForgeRegistries {
}
