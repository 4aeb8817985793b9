/* Stand-in for Minecraft's RenderType (net.minecraft.client.renderer.RenderType), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/** A named render type with its texture; nothing is drawn. */
public class RenderType {
    private final String name; private final ResourceLocation texture;
    protected RenderType(String name, ResourceLocation texture) { this.name = name; this.texture = texture; }

    /**
     * A new type on every call. Minecraft caches one per texture.
     */
    public static RenderType m_110458_(ResourceLocation texture) { return new RenderType("entity_translucent", texture); }
    @Override public String toString() { return name + "[" + texture + "]"; }
}
