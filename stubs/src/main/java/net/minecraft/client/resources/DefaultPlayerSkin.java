/* Stand-in for Minecraft's DefaultPlayerSkin (net.minecraft.client.resources.DefaultPlayerSkin), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    /**
     * There are only two default skins here; Minecraft has more.
     */
    private static final ResourceLocation STEVE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("minecraft", "textures/entity/player/slim/alex.png");

    /** The default skin for a player id: one of two, chosen by the id's hash. */
    public static ResourceLocation m_118627_(UUID id) { return (id.hashCode() & 1) == 1 ? ALEX : STEVE; }
}
