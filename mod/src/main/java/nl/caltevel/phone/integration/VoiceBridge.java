/*
 * Forwards two-player and group call control to a class loaded by name through reflection, passing
 * each player's m_20148_ value or a UUID as a string. Every method looks that class up again on
 * each call and catches any Throwable, so a missing class or failed call only yields false, an
 * empty string or nothing. The pair-ending paths all reach the same "endCall" method, whether
 * given players or UUIDs.
 */
package nl.caltevel.phone.integration;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class VoiceBridge {
    private VoiceBridge() {}

    /**
     * Resolved on each call, so the target class can be present or absent without any state here;
     * ClassNotFoundException goes to the caller's catch.
     */
    private static Class<?> bridge() throws ClassNotFoundException {
        return Class.forName("nl.caltevel.phonevoice.PhoneVoiceBridge");
    }

    /**
     * A null or non-boolean result fails the unboxing cast inside the try, so it also ends as
     * false.
     */
    public static boolean start(ServerPlayer a, ServerPlayer b) {
        try { return (boolean) bridge().getMethod("startCall", String.class, String.class)
                .invoke(null, a.m_20148_().toString(), b.m_20148_().toString()); }
        catch (Throwable ignored) { return false; }
    }

    public static void end(ServerPlayer a, ServerPlayer b) {
        try { bridge().getMethod("endCall", String.class, String.class)
                .invoke(null, a.m_20148_().toString(), b.m_20148_().toString()); }
        catch (Throwable ignored) { }
    }

    public static String createGroup(ServerPlayer owner) {
        // A null owner returns "" before any reflection, unlike the String overload, which passes
        // null through.
        if (owner == null) return "";
        try {
            Object value = bridge().getMethod("createGroupCall", String.class)
                    .invoke(null, owner.m_20148_().toString());
            return value instanceof String s ? s : "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    public static String createGroup(String owner) {
        try {
            Object value = bridge().getMethod("createGroupCall", String.class).invoke(null, owner);
            return value instanceof String s ? s : "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    public static boolean addGroup(String id, ServerPlayer p) {
        try {
            Object value = bridge().getMethod("addToGroupCall", String.class, String.class)
                    .invoke(null, id, p.m_20148_().toString());
            // A null or non-Boolean result counts as false.
            return value instanceof Boolean b && b;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static void removeGroup(String id, ServerPlayer p) {
        try {
            bridge().getMethod("removeFromGroupCall", String.class, String.class)
                    .invoke(null, id, p.m_20148_().toString());
        } catch (Throwable ignored) {
        }
    }

    public static void endGroup(String id) {
        try {
            bridge().getMethod("endGroupCall", String.class).invoke(null, id);
        } catch (Throwable ignored) {
        }
    }

    public static void end(UUID a, UUID b) {
        try { bridge().getMethod("endCall", String.class, String.class)
                .invoke(null, a.toString(), b.toString()); }
        catch (Throwable t) { System.err.println("[Phone] Voice bridge cleanup failed: " + t); }
    }

    public static void recover(UUID player) {
        // Passes the same UUID as both parties to endCall.
        end(player, player);
    }
}
