/* Stand-in for Forge's FMLPaths (net.minecraftforge.fml.loading.FMLPaths), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.fml.loading;

public class FMLPaths {
}
