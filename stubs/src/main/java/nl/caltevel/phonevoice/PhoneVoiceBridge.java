/* Stand-in for the CalteVel phone-voice add-on's bridge (nl.caltevel.phonevoice.PhoneVoiceBridge), which cannot be had here: own code, written from the mod's calls. */
package nl.caltevel.phonevoice;

import java.util.*;

/** The voice links the add-on keeps: direct calls (both ways) and group calls with their members, all by UUID string. */
public final class PhoneVoiceBridge {
    private static final Map<String, String> CALLS = new HashMap<>();
    private static final Map<String, Set<String>> GROUPS = new HashMap<>();

    /** Links two players; false when either is already in a voice call or group. */
    public static synchronized boolean startCall(String a, String b) {
        if (a.equals(b) || busy(a) || busy(b)) return false;
        CALLS.put(a, b); CALLS.put(b, a);
        System.out.println("[PhoneVoice] call " + a + " <-> " + b);
        return true;
    }

    /** Unlinks each of the two players from its direct call (endCall(p, p) clears one player). */
    public static synchronized void endCall(String a, String b) {
        for (String p : new String[] {a, b}) { String peer = CALLS.remove(p); if (peer != null) { CALLS.remove(peer); System.out.println("[PhoneVoice] call ended " + p + " <-> " + peer); } }
    }

    /** A new voice group holding the owner; its id, or "" when the owner is already linked. */
    public static synchronized String createGroupCall(String owner) {
        if (busy(owner)) return "";
        String id = UUID.randomUUID().toString();
        GROUPS.put(id, new LinkedHashSet<>(List.of(owner)));
        System.out.println("[PhoneVoice] group " + id + " created by " + owner);
        return id;
    }

    public static synchronized boolean addToGroupCall(String id, String player) {
        Set<String> g = GROUPS.get(id);
        if (g == null || busy(player)) return false;
        g.add(player);
        System.out.println("[PhoneVoice] group " + id + " members " + g);
        return true;
    }

    public static synchronized void removeFromGroupCall(String id, String player) {
        Set<String> g = GROUPS.get(id);
        if (g != null && g.remove(player)) System.out.println("[PhoneVoice] group " + id + " members " + g);
    }

    public static synchronized void endGroupCall(String id) {
        if (GROUPS.remove(id) != null) System.out.println("[PhoneVoice] group " + id + " ended");
    }

    private static boolean busy(String p) { return CALLS.containsKey(p) || GROUPS.values().stream().anyMatch(g -> g.contains(p)); }

    private PhoneVoiceBridge() {}
}
