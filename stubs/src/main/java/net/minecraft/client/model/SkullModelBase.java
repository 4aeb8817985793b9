/* Stand-in for Minecraft's SkullModelBase (net.minecraft.client.model.SkullModelBase), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.model;

public class SkullModelBase {
}
