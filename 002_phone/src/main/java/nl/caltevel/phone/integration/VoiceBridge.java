/*
 * Forwards phone and group call actions to a voice class looked up by name at runtime, passing
 * each player as the string form of m_20148_(). Each public method resolves that class anew by
 * reflection and invokes a static method on it. Any failure, including the class being absent, is
 * swallowed, so callers get false, an empty string or nothing.
 */
package nl.caltevel.phone.integration;

import net.minecraft.server.level.ServerPlayer;

public final class VoiceBridge {
    private static Class<?> bridge() throws ClassNotFoundException {
        return Class.forName("nl.caltevel.phonevoice.PhoneVoiceBridge");
    }

    public static boolean start(ServerPlayer playerA, ServerPlayer playerB) {
        try {
            // Unboxing a null startCall result throws inside the try, so that case also yields
            // false.
            return (Boolean) bridge().getMethod("startCall", String.class, String.class)
                    .invoke(null, playerA.m_20148_().toString(), playerB.m_20148_().toString());
        } catch (Throwable ignored) {
            return false;
        }
    }
    public static void end(ServerPlayer playerA, ServerPlayer playerB) { try { bridge().getMethod("endCall", String.class, String.class).invoke(null, playerA.m_20148_().toString(), playerB.m_20148_().toString()); } catch (Throwable ignored) {} }

    public static String createGroup(ServerPlayer owner) {
        // A null owner returns the empty string before any reflection, while the String overload
        // passes its argument through unchecked.
        if (owner == null) return "";
        try {
            Object result = bridge().getMethod("createGroupCall", String.class).invoke(null, owner.m_20148_().toString());
            // A non-String result, including null, maps to the same empty string as a failure.
            return result instanceof String s ? s : "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    public static String createGroup(String ownerUuid) {
        try {
            Object result = bridge().getMethod("createGroupCall", String.class).invoke(null, ownerUuid);
            return result instanceof String s ? s : "";
        } catch (Throwable ignored) {
            return "";
        }
    }

    public static boolean addGroup(String groupId, ServerPlayer player) { 
        try { 
            Object result = bridge().getMethod("addToGroupCall", String.class, String.class)
                    .invoke(null, groupId, player.m_20148_().toString());
            // Only a Boolean true counts as success.
            return result instanceof Boolean b && b;
        } catch (Throwable e) { 
            return false; 
        } 
    }

    public static void removeGroup(String groupId, ServerPlayer player) { try { bridge().getMethod("removeFromGroupCall", String.class, String.class).invoke(null, groupId, player.m_20148_().toString()); } catch (Throwable ignored) {} }

    public static void endGroup(String groupId) { try { bridge().getMethod("endGroupCall", String.class).invoke(null, groupId); } catch (Throwable ignored) {} }

    private VoiceBridge() {}
}
