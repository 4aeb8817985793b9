/* Stand-in for Minecraft's PlayerList (net.minecraft.server.players.PlayerList), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * The players online (by UUID and name) and the operators. A player's data (position, inventory,
 * ForgeData) is read from playerdata/UUID.dat on join and written there on save and leave.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, ServerPlayer> byUuid = new ConcurrentHashMap<>();
    private final Map<UUID, Integer> ops = new ConcurrentHashMap<>();
    private final Path opsFile;

    public PlayerList(MinecraftServer server) {
        this.server = server;
        this.opsFile = server.m_129843_(LevelResource.f_78182_).resolve("ops.json");
        loadOps();
    }

    /** getPlayers: the live list */
    public List<ServerPlayer> m_11314_() { return Collections.unmodifiableList(players); }
    /** getPlayer(UUID) */
    public ServerPlayer m_11259_(UUID id) { return id == null ? null : byUuid.get(id); }
    /** getPlayerByName, case-insensitive */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    // ---- operators
    /** op: permission level 4 */
    public void m_5749_(GameProfile profile) { standinOp(profile, 4); }
    /** Makes a player operator with the given level (stand-in helper). */
    public void standinOp(GameProfile profile, int level) { ops.put(profile.getId(), level); saveOps(); }
    /** deop */
    public void m_5750_(GameProfile profile) { ops.remove(profile.getId()); saveOps(); }
    /** The operator level of a profile, 0 for none (stand-in helper). */
    public int standinOpLevel(GameProfile profile) { return ops.getOrDefault(profile.getId(), 0); }


    // ---- join, leave, save
    /** A player joins: made, loaded from playerdata, added to the level and the list (stand-in for placeNewPlayer). */
    public ServerPlayer standinJoin(GameProfile profile) {
        if (byUuid.containsKey(profile.getId())) return byUuid.get(profile.getId());
        ServerLevel level = server.m_129783_();
        ServerPlayer p = new ServerPlayer(server, level, profile);
        m_11224_(p);
        server.m_129927_().m_10991_(profile);
        level.m_7967_(p);
        players.add(p);
        byUuid.put(p.m_20148_(), p);
        return p;
    }
    /** load: reads the player's file into the player; null when there is none */
    public CompoundTag m_11224_(ServerPlayer p) {
        File f = playerFile(p.m_20148_());
        if (!f.exists()) return null;
        try {
            CompoundTag tag = NbtIo.m_128937_(f);
            p.m_20258_(tag);
            return tag;
        } catch (IOException e) {
            org.slf4j.LoggerFactory.getLogger(PlayerList.class).warn("Failed to load player data for {}", p.m_36316_().getName(), e);
            return null;
        }
    }
    /** save(player) */
    protected void m_6765_(ServerPlayer p) {
        File f = playerFile(p.m_20148_());
        try {
            f.getParentFile().mkdirs();
            File tmp = new File(f.getParentFile(), f.getName() + ".tmp");
            NbtIo.m_128944_(p.m_20240_(new CompoundTag()), tmp);
            Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            org.slf4j.LoggerFactory.getLogger(PlayerList.class).warn("Failed to save player data for {}", p.m_36316_().getName(), e);
        }
    }
    /** remove: a player leaves (saved first) */
    public void m_11286_(ServerPlayer p) {
        m_6765_(p);
        players.remove(p);
        byUuid.remove(p.m_20148_(), p);
        p.m_9236_().standinRemoveEntity(p);
    }
    /** saveAll */
    public void m_11302_() { for (ServerPlayer p : players) m_6765_(p); }
    /** removeAll: everyone leaves (server stop) */
    public void m_11313_() { for (ServerPlayer p : players) m_11286_(p); }
    /**
     * respawn after a death (stand-in helper for respawn(player, false)): a new ServerPlayer of the same profile takes the old
     * one's place in the level and the list, with nothing of the old one (inventory, Forge data) unless a mod copies it
     * in Forge's PlayerEvent.Clone.
     */
    public ServerPlayer standinRespawn(ServerPlayer old) {
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), old.m_36316_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(p, old, true));
        old.m_9236_().standinRemoveEntity(old);
        players.set(players.indexOf(old), p);
        byUuid.put(p.m_20148_(), p);
        server.m_129783_().m_7967_(p);
        return p;
    }

    private File playerFile(UUID id) { return server.m_129843_(LevelResource.f_78176_).resolve(id + ".dat").toFile(); }

    private void loadOps() {
        if (!Files.exists(opsFile)) return;
        try (Reader r = Files.newBufferedReader(opsFile)) {
            for (JsonElement e : new Gson().fromJson(r, JsonArray.class)) {
                JsonObject o = e.getAsJsonObject();
                ops.put(UUID.fromString(o.get("uuid").getAsString()), o.get("level").getAsInt());
            }
        } catch (IOException | RuntimeException e) {
            org.slf4j.LoggerFactory.getLogger(PlayerList.class).warn("Could not read {}", opsFile, e);
        }
    }
    private void saveOps() {
        JsonArray a = new JsonArray();
        ops.forEach((id, level) -> {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", id.toString());
            server.m_129927_().m_11002_(id).ifPresent(p -> o.addProperty("name", p.getName()));
            o.addProperty("level", level);
            a.add(o);
        });
        try {
            Files.createDirectories(opsFile.toAbsolutePath().getParent());
            try (Writer w = Files.newBufferedWriter(opsFile)) { new Gson().toJson(a, w); }
        } catch (IOException e) {
            org.slf4j.LoggerFactory.getLogger(PlayerList.class).warn("Could not write {}", opsFile, e);
        }
    }
}
