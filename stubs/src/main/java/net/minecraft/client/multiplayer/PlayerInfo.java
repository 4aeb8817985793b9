/* Stand-in for Minecraft's PlayerInfo (net.minecraft.client.multiplayer.PlayerInfo), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/** A player in the client's tab list: id, name and skin (the default skin unless one was given). */
public class PlayerInfo {
    private final UUID id; private final String name; private ResourceLocation skin;

    public PlayerInfo(UUID id, String name) { this.id = id; this.name = name; }

    public UUID standinId() { return id; }
    public String standinName() { return name; }
    public void standinSetSkin(ResourceLocation skin) { this.skin = skin; }
    public ResourceLocation m_105337_() { return skin != null ? skin : DefaultPlayerSkin.m_118627_(id); }
}
