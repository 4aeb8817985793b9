/* Stand-in for Forge's ForgeConfigSpec (net.minecraftforge.common.ForgeConfigSpec), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.common;

public class ForgeConfigSpec {
}
