/* Stand-in for Forge's OnlyIn (net.minecraftforge.api.distmarker.OnlyIn), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.api.distmarker;

public @interface OnlyIn {
}
