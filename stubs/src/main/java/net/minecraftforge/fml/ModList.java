/* Stand-in for Forge's ModList (net.minecraftforge.fml.ModList), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.fml;

public class ModList {
}
