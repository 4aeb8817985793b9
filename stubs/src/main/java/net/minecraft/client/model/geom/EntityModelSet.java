/* Stand-in for Minecraft's EntityModelSet (net.minecraft.client.model.geom.EntityModelSet), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.model.geom;

/** The baked entity model set; the stand-in models carry no geometry. */
public class EntityModelSet {
}
