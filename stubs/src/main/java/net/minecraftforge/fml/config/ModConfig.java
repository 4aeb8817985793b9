/* Stand-in for Forge's ModConfig (net.minecraftforge.fml.config.ModConfig), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.fml.config;

public class ModConfig {
}
