/* Stand-in for Forge's DistExecutor (net.minecraftforge.fml.DistExecutor), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.fml;

public class DistExecutor {
}
