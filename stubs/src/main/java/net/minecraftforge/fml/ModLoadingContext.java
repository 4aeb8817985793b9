/* Stand-in for Forge's ModLoadingContext (net.minecraftforge.fml.ModLoadingContext), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.fml;

public class ModLoadingContext {
}
