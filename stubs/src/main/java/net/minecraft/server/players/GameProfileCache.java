/* Stand-in for Minecraft's GameProfileCache (net.minecraft.server.players.GameProfileCache), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.server.players;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

/** Known player names and UUIDs (everyone who joined), kept in a JSON file. */
public class GameProfileCache {
    private final Path file;
    private final Map<UUID, GameProfile> byId = new LinkedHashMap<>();

    public GameProfileCache(Path file) {
        this.file = file;
        if (file != null && Files.exists(file)) {
            try (Reader r = Files.newBufferedReader(file)) {
                for (JsonElement e : new Gson().fromJson(r, JsonArray.class)) {
                    JsonObject o = e.getAsJsonObject();
                    GameProfile p = new GameProfile(UUID.fromString(o.get("uuid").getAsString()), o.get("name").getAsString());
                    byId.put(p.getId(), p);
                }
            } catch (IOException | RuntimeException ex) {
                org.slf4j.LoggerFactory.getLogger(GameProfileCache.class).warn("Could not read {}", file, ex);
            }
        }
    }

    /** get(UUID) */
    public synchronized Optional<GameProfile> m_11002_(UUID id) { return Optional.ofNullable(byId.get(id)); }
    /** add */
    public synchronized void m_10991_(GameProfile profile) { byId.put(profile.getId(), profile); m_11006_(); }

    /** save */
    public synchronized void m_11006_() {
        if (file == null) return;
        JsonArray a = new JsonArray();
        // Each entry holds only name and uuid, while the entries in Minecraft's usercache.json
        // also carry an expiresOn date.
        for (GameProfile p : byId.values()) { JsonObject o = new JsonObject(); o.addProperty("name", p.getName()); o.addProperty("uuid", p.getId().toString()); a.add(o); }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            try (Writer w = Files.newBufferedWriter(file)) { new Gson().toJson(a, w); }
        } catch (IOException ex) {
            org.slf4j.LoggerFactory.getLogger(GameProfileCache.class).warn("Could not write {}", file, ex);
        }
    }
}
