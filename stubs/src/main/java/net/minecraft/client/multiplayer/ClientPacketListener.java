/* Stand-in for Minecraft's ClientPacketListener (net.minecraft.client.multiplayer.ClientPacketListener), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** The client's connection to the server; here it only keeps the tab list of players. */
public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> players = new ConcurrentHashMap<>();

    public PlayerInfo m_104949_(UUID id) { return players.get(id); }

    /** Stand-in only: a player joined or left the tab list. */
    public void standinAdd(PlayerInfo info) { players.put(info.standinId(), info); }
    public void standinRemove(UUID id) { players.remove(id); }
}
