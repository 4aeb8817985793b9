/*
 * Stores each player's best arcade score per game in one named save slot, keyed by a normalized
 * game name. submit checks the score range, keeps only improvements and flags a save. topText
 * reads the board back as a ranked string, and the save and load methods map each game to its own
 * list of id, name and score entries.
 */
package nl.caltevel.phone.data;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public final class PhoneLeaderboardData extends SavedData {
    public record Entry(String name, int score) {}
    private final Map<String, Map<UUID, Entry>> scores = new HashMap<>();

    public static PhoneLeaderboardData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(PhoneLeaderboardData::load, PhoneLeaderboardData::new, "caltevel_phone_arcade");
    }

    /**
     * Scores below 0 or above the game's maximum are ignored. A lower or equal score never
     * replaces the player's best, but a higher one also updates the stored name.
     */
    public void submit(ServerPlayer player, String game, int score) {
        if (score < 0 || score > maxScore(game)) return;
        String g = normalize(game);
        Map<UUID, Entry> board = scores.computeIfAbsent(g, k -> new HashMap<>());
        Entry old = board.get(player.m_20148_());
        if (old == null || score > old.score()) {
            board.put(player.m_20148_(), new Entry(player.m_36316_().getName(), score));
            m_77762_();
        }
    }

    /**
     * Top 10 by score, highest first, joined as "name:score|name:score"; an unknown game gives an
     * empty string. Equal scores have no fixed order.
     */
    public String topText(String game) {
        Map<UUID, Entry> board = scores.getOrDefault(normalize(game), Map.of());
        return board.values().stream().sorted(Comparator.comparingInt(Entry::score).reversed()).limit(10)
                .map(e -> e.name() + ":" + e.score()).reduce((a, b) -> a + "|" + b).orElse("");
    }

    /**
     * Lowercases and strips everything but a to z, so "Tetris-2" becomes "tetris"; null maps to
     * "snake".
     */
    private static String normalize(String s) { return s == null ? "snake" : s.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", ""); }
    /**
     * Caps are 100,000 for flappy, 2,000,000 for tetris and 1,000,000 for every other name.
     */
    private static int maxScore(String game) { return switch (normalize(game)) { case "flappy" -> 100000; case "tetris" -> 2000000; default -> 1000000; }; }

    @Override
    public CompoundTag m_7176_(CompoundTag out) {
        // Each game is written as its own top-level list, so load treats every key in the compound
        // as a game.
        for (var game : scores.entrySet()) {
            ListTag list = new ListTag();
            for (var e : game.getValue().entrySet()) {
                CompoundTag t = new CompoundTag();
                t.m_128362_("id", e.getKey());
                t.m_128359_("name", e.getValue().name());
                t.m_128405_("score", e.getValue().score());
                list.add(t);
            }
            out.m_128365_(game.getKey(), list);
        }
        return out;
    }

    public static PhoneLeaderboardData load(CompoundTag in) {
        PhoneLeaderboardData data = new PhoneLeaderboardData();
        for (String key : in.m_128431_()) {
            ListTag list = in.m_128437_(key, 10);
            Map<UUID, Entry> board = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                CompoundTag t = list.m_128728_(i);
                board.put(t.m_128342_("id"), new Entry(t.m_128461_("name"), t.m_128451_("score")));
            }
            data.scores.put(key, board);
        }
        return data;
    }
}
