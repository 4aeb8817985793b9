/*
 * Links phone calls to an optional voice module by loading a class by name and calling its static
 * methods through reflection, so each call quietly fails (false or no-op) when that class or
 * method is missing. Players are passed as UUID strings. A group call is keyed by an alias:
 * createGroup marks it pending, the first addGroup creates the real group and records its id and
 * owner, later addGroup calls add members, and endGroup clears the alias and ends the real group.
 * The group methods are synchronized on the class, which guards the three shared maps.
 */
package nl.caltevel.phone.integration;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Reflection-only bridge to PhoneVoice. Phone runs without voice loaded.
 */
public final class VoiceBridge {
    private static final String BRIDGE_CLASS = "nl.caltevel.phonevoice.PhoneVoiceBridge";
    /**
     * Alias to the id returned by createGroupCall; present only once a first member has joined.
     */
    private static final Map<String, String> REAL_GROUP_BY_ALIAS = new HashMap<>();
    /**
     * Aliases created but still waiting for their first member.
     */
    private static final Map<String, Boolean> PENDING_ALIASES = new HashMap<>();
    /**
     * UUID of the first member, who joined through createGroupCall rather than addToGroupCall.
     */
    private static final Map<String, String> OWNER_UUID_BY_ALIAS = new HashMap<>();

    /**
     * Looked up on every call; a ClassNotFoundException is caught by each caller's Throwable
     * catch.
     */
    private static Class<?> bridge() throws ClassNotFoundException { return Class.forName(BRIDGE_CLASS); }

    /**
     * Tries "m_20148_" first, then getUUID; yields "" for a null player or when neither returns a
     * UUID, and callers treat blank as failure.
     */
    private static String uuid(ServerPlayer player) {
        if (player == null) return "";
        Object value = invokeNoArg(player, "m_20148_");
        if (!(value instanceof UUID)) value = invokeNoArg(player, "getUUID");
        return value instanceof UUID id ? id.toString() : "";
    }

    /**
     * Any failure, whether a missing method or an exception thrown inside it, becomes null.
     */
    private static Object invokeNoArg(Object target, String method) {
        try { Method m = target.getClass().getMethod(method); return m.invoke(target); }
        catch (Throwable ignored) { return null; }
    }

    private static void clearExistingSession(Class<?> bridge, String playerUuid) {
        if (playerUuid == null || playerUuid.isBlank()) return;
        // Passing the player's UUID as both sides ends whatever call they are in before they join
        // a group.
        try { bridge.getMethod("endCall", String.class, String.class).invoke(null, playerUuid, playerUuid); }
        catch (Throwable ignored) {}
    }

    public static boolean start(ServerPlayer a, ServerPlayer b) {
        String au = uuid(a), bu = uuid(b);
        // Equal UUIDs are rejected, so a player cannot call themselves.
        if (au.isBlank() || bu.isBlank() || au.equals(bu)) return false;
        try {
            Object result = bridge().getMethod("startCall", String.class, String.class).invoke(null, au, bu);
            // A null or non-Boolean result counts as failure.
            return result instanceof Boolean flag && flag;
        } catch (Throwable ignored) { return false; }
    }

    public static void end(ServerPlayer a, ServerPlayer b) {
        String au = uuid(a), bu = uuid(b);
        if (au.isBlank() || bu.isBlank()) return;
        try { bridge().getMethod("endCall", String.class, String.class).invoke(null, au, bu); }
        catch (Throwable ignored) {}
    }

    public static synchronized boolean createGroup(String alias) {
        if (alias == null || alias.isBlank()) return false;
        // Re-creating a live alias ends its old real group before marking it pending again.
        String oldReal = REAL_GROUP_BY_ALIAS.remove(alias);
        if (oldReal != null && !oldReal.isBlank()) {
            try { bridge().getMethod("endGroupCall", String.class).invoke(null, oldReal); }
            catch (Throwable ignored) {}
        }
        OWNER_UUID_BY_ALIAS.remove(alias);
        // The real voice group is only created once the first member joins
        // through addGroup(alias, player).
        PENDING_ALIASES.put(alias, Boolean.TRUE);
        return true;
    }

    public static synchronized boolean addGroup(String alias, ServerPlayer player) {
        if (alias == null || alias.isBlank() || player == null) return false;
        String pu = uuid(player);
        if (pu.isBlank()) return false;
        try {
            Class<?> bridge = bridge();
            String realId = REAL_GROUP_BY_ALIAS.get(alias);

            // First member creates the PhoneVoice group and becomes its owner.
            if ((realId == null || realId.isBlank()) && PENDING_ALIASES.containsKey(alias)) {
                clearExistingSession(bridge, pu);
                Object created = bridge.getMethod("createGroupCall", String.class).invoke(null, pu);
                // A result of " g1 " becomes "g1"; a null or blank id returns false while the
                // alias stays pending, so the next addGroup retries.
                realId = created == null ? "" : String.valueOf(created).trim();
                if (realId.isEmpty()) return false;
                PENDING_ALIASES.remove(alias);
                REAL_GROUP_BY_ALIAS.put(alias, realId);
                OWNER_UUID_BY_ALIAS.put(alias, pu);
                return true;
            }

            if (realId == null || realId.isBlank()) return false;
            String owner = OWNER_UUID_BY_ALIAS.get(alias);

            // The owner already joined through createGroupCall(owner).
            if (pu.equals(owner)) return true;

            clearExistingSession(bridge, pu);
            Object result = bridge.getMethod("addToGroupCall", String.class, String.class).invoke(null, realId, pu);
            // Unlike start, a non-Boolean result counts as success; only Boolean false fails.
            return !(result instanceof Boolean flag) || flag;
        } catch (Throwable ignored) { return false; }
    }

    public static synchronized void removeGroup(String alias, ServerPlayer player) {
        if (alias == null || player == null) return;
        String realId = REAL_GROUP_BY_ALIAS.get(alias);
        String pu = uuid(player);
        // A still-pending alias has no real group, so there is nothing to remove.
        if (realId == null || realId.isBlank() || pu.isBlank()) return;
        try { bridge().getMethod("removeFromGroupCall", String.class, String.class).invoke(null, realId, pu); }
        catch (Throwable ignored) {}
    }

    public static synchronized void endGroup(String alias) {
        if (alias == null) return;
        // Cleared before the realId check so a pending alias with no real group is still
        // forgotten.
        PENDING_ALIASES.remove(alias);
        OWNER_UUID_BY_ALIAS.remove(alias);
        String realId = REAL_GROUP_BY_ALIAS.remove(alias);
        if (realId == null || realId.isBlank()) return;
        try { bridge().getMethod("endGroupCall", String.class).invoke(null, realId); }
        catch (Throwable ignored) {}
    }

    private VoiceBridge() {}
}
