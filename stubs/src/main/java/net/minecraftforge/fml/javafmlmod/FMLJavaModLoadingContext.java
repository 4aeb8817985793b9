/* Stand-in for Forge's FMLJavaModLoadingContext (net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
}
