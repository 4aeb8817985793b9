/*
 * Keeps one client-wide call state in static fields: setPhase turns string input into a phase and
 * peer details that the predicates read, starts the ringtone only on INCOMING and stops it
 * otherwise, and clears all peer data on IDLE.
 */
package nl.caltevel.phone.client;

import java.util.UUID;

/** Current client-side call state used by the call GUI and ringtone. */
public final class ClientCallState {
    public enum Phase { IDLE, OUTGOING, INCOMING, ACTIVE }
    /** True while the call phase is ACTIVE. */
    public static boolean active;
    public static Phase phase = Phase.IDLE;
    public static UUID peerId;
    public static String peerName = "";
    public static String peerNumber = "";
    public static String peerVideoPhoto = "";
    public static void setPhase(String state, String uuid, String name, String number) {
        // Matching ignores case, so "active" gives ACTIVE; a null state or an unknown name such as
        // "ringing" falls back to IDLE.
        Phase next; try { next = Phase.valueOf((state == null ? "IDLE" : state).toUpperCase()); } catch (Exception e) { next = Phase.IDLE; }
        phase = next; active = next == Phase.ACTIVE; peerName = name == null ? "" : name; peerNumber = number == null ? "" : number;
        // A blank or malformed uuid leaves peerId null instead of failing the whole update.
        try { peerId = uuid == null || uuid.isBlank() ? null : UUID.fromString(uuid); } catch (Exception e) { peerId = null; }
        if (next == Phase.INCOMING) PhoneSounds.startRingtone(); else PhoneSounds.stopRingtone();
        // This runs after the assignments above, so IDLE wipes any name or number just passed in.
        if (next == Phase.IDLE) { peerId = null; peerName = ""; peerNumber = ""; peerVideoPhoto = ""; }
    }
    /**
     * Only ACTIVE or IDLE can be reached this way, never OUTGOING or INCOMING.
     */
    public static void set(boolean isActive, String uuid, String name, String number) { setPhase(isActive ? "ACTIVE" : "IDLE", uuid, name, number); }
    public static boolean incoming() { return phase == Phase.INCOMING; }
    public static boolean outgoing() { return phase == Phase.OUTGOING; }
    public static boolean connected() { return phase == Phase.ACTIVE; }
    public static void videoFrame(String photoId) { peerVideoPhoto = photoId == null ? "" : photoId; }
    private ClientCallState() {}
}
