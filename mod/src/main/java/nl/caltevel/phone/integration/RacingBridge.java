/*
 * Reads and changes a player's race tokens through RaceManager's static methods when that class
 * can be found and called, and otherwise through an int in the player's persistent data.
 */
package nl.caltevel.phone.integration;

import net.minecraft.server.level.ServerPlayer;

/** Small compatibility shim: phone uses RaceManager tokens when available, else the player's persistent data. */
public final class RacingBridge {
    public static int tokens(ServerPlayer p) {
        try {
            Class<?> c = Class.forName("nl.caltevel.racing.RaceManager");
            return ((Number) c.getMethod("tokens", ServerPlayer.class).invoke(null, p)).intValue();
        } catch (Throwable ignored) {
            // A missing key reads as 0.
            return p.getPersistentData().m_128451_("GZPhoneRaceTokens");
        }
    }

    public static void addTokens(ServerPlayer p, int d) {
        try {
            Class<?> c = Class.forName("nl.caltevel.racing.RaceManager");
            c.getMethod("addTokens", ServerPlayer.class, int.class).invoke(null, p, d);
        } catch (Throwable ignored) {
            // The fallback clamps at zero, so 3 tokens plus -5 stores 0; it reads through tokens,
            // which tries RaceManager again first.
            p.getPersistentData().m_128405_("GZPhoneRaceTokens", Math.max(0, tokens(p) + d));
        }
    }

    private RacingBridge() {}
}
