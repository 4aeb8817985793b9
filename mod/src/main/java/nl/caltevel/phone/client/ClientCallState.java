/*
 * Holds the client's view of the current call in static fields, updated through setPhase from
 * loosely parsed strings. Unknown phases fall back to IDLE, and bad UUIDs leave no peer. Each
 * update also starts or stops the ringtone and stamps the time the call connected. Going IDLE
 * stops video, restores the voice controls and wipes the peer fields. An incoming call opens
 * CallsScreen unless it is already showing.
 */
package nl.caltevel.phone.client;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/** Client-side cache of the phone call state. */
public final class ClientCallState {

    public enum Phase {
        IDLE, INCOMING, OUTGOING, ACTIVE
    }

    public static Phase phase = Phase.IDLE;
    public static UUID peerId;
    public static String peerName = "";
    public static String peerNumber = "";
    /** Latest photo frame received from the peer during a video call. */
    public static String peerVideoPhoto = "";
    public static boolean active;
    public static boolean groupCall;
    /** Wall-clock ms at which the call connected. */
    public static long connectedAt;
    /**
     * Key of the call that is ringing now, so repeated INCOMING updates for the same call don't
     * restart the ringtone.
     */
    private static String ringingIdentity = "";

    private ClientCallState() {}

    public static void setPhase(String raw, String uuid, String name, String number) {
        setPhase(raw, uuid, name, number, false);
    }

    public static void setPhase(String raw, String uuid, String name, String number, boolean group) {
        Phase next;
        try { next = Phase.valueOf(raw == null ? "IDLE" : raw.toUpperCase()); } catch (Exception e) { next = Phase.IDLE; }
        UUID nextPeer = null;
        try { if (uuid != null && !uuid.isBlank()) nextPeer = UUID.fromString(uuid); } catch (Exception ignored) {}

        // For example, a non-group call with no UUID and number 123 gives "normal||123".
        String identity = (group ? "group|" : "normal|") + (nextPeer == null ? "" : nextPeer.toString()) + "|" + (number == null ? "" : number);
        if (next == Phase.INCOMING) {
            if (!Objects.equals(ringingIdentity, identity)) {
                PhoneSounds.stopRingtone();
                ringingIdentity = identity;
                PhoneSounds.startRingtone();
            }
        } else {
            PhoneSounds.stopRingtone();
            ringingIdentity = "";
        }

        // Stamped only on the change into ACTIVE, so repeated ACTIVE updates keep the call timer
        // running.
        if (next == Phase.ACTIVE && phase != Phase.ACTIVE) connectedAt = System.currentTimeMillis();
        if (next == Phase.IDLE) {
            connectedAt = 0;
            PhoneVideoClient.stop();
            PhoneVoiceControls.restore();
        }
        phase = next;
        active = next == Phase.ACTIVE;
        // groupCall stays false whenever the phase is IDLE, whatever flag was passed.
        groupCall = next != Phase.IDLE && group;
        peerId = nextPeer;
        peerName = name == null ? "" : name;
        peerNumber = number == null ? "" : number;
        // Going IDLE clears all peer details, even when name or number were supplied.
        if (next == Phase.IDLE) { groupCall = false; peerId = null; peerName = ""; peerNumber = ""; peerVideoPhoto = ""; }

        // Incoming calls open the Calls screen automatically.
        if (next == Phase.INCOMING) {
            try {
                Minecraft mc = Minecraft.m_91087_();
                // Needs a player to be present, and skips opening if CallsScreen is already the
                // current screen.
                if (mc.f_91074_ != null && !(mc.f_91080_ instanceof CallsScreen)) mc.m_91152_(new CallsScreen("black"));
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Maps the boolean onto ACTIVE or IDLE, always as a non-group call.
     */
    public static void set(boolean isActive, String uuid, String name, String number) {
        setPhase(isActive ? "ACTIVE" : "IDLE", uuid, name, number, false);
    }

    public static boolean incoming() { return phase == Phase.INCOMING; }
    public static boolean outgoing() { return phase == Phase.OUTGOING; }
    public static boolean connected() { return phase == Phase.ACTIVE; }

    public static void videoFrame(String photo) {
        peerVideoPhoto = photo == null ? "" : photo;
    }
}
