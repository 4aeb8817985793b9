/* Stand-in for Forge's Dist (net.minecraftforge.api.distmarker.Dist), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.api.distmarker;

public enum Dist {

}
