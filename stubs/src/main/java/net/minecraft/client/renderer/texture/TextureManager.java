/* Stand-in for Minecraft's TextureManager (net.minecraft.client.renderer.texture.TextureManager), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** Keeps the registered textures by location; release closes and forgets one. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new ConcurrentHashMap<>();

    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = textures.put(location, texture);
        if (old != null && old != texture) old.close();
    }
    public AbstractTexture m_118506_(ResourceLocation location) { return textures.get(location); }
    public void m_118513_(ResourceLocation location) { AbstractTexture old = textures.remove(location); if (old != null) old.close(); }
}
