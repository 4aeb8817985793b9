/*
 * Keeps the client's picture of the current phone call in static fields, updated from loosely
 * typed strings. setPhase parses the phase and peer id, starts the ringtone once per distinct
 * incoming call and stops it for any other phase, then overwrites the peer fields and clears them
 * on IDLE. An incoming call also opens the calls screen. Other code reads the fields directly or
 * through incoming, outgoing and connected, while videoFrame updates only the peer photo.
 */
package nl.caltevel.phone.client;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.Minecraft;

public final class ClientCallState {
    public static boolean active;        // true only for connected calls
    public static boolean groupCall;

    public enum Phase { IDLE, INCOMING, OUTGOING, ACTIVE }
    public static Phase phase = Phase.IDLE;

    public static UUID peerId;
    public static String peerName = "";
    public static String peerNumber = "";
    
    public static String peerVideoPhoto = "";

    /**
     * Key of the call that is currently ringing, or empty when nothing rings, so a repeated
     * INCOMING update for the same call does not restart the ringtone.
     */
    private static String ringingIdentity = "";

    private ClientCallState() {}

    public static void setPhase(String rawPhase, String peerUuid, String peerDisplayName, String peerDisplayNumber) {
        setPhase(rawPhase, peerUuid, peerDisplayName, peerDisplayNumber, false);
    }

    public static void setPhase(String rawPhase, String peerUuid, String peerDisplayName, String peerDisplayNumber, boolean isGroup) {
        Phase next;
        // The phase is matched case-insensitively. A null, unknown or misspelled name becomes IDLE
        // instead of throwing, for example "ringing" becomes "RINGING", which valueOf rejects.
        try { next = Phase.valueOf(rawPhase == null ? "IDLE" : rawPhase.toUpperCase()); }
        catch (Exception e) { next = Phase.IDLE; }

        UUID nextPeer = null;
        // A blank or malformed UUID leaves the peer null instead of failing the whole update.
        try { if (peerUuid != null && !peerUuid.isBlank()) nextPeer = UUID.fromString(peerUuid); } catch (Exception ignored) { }
        // Combines call kind, peer and number, for example a group call with no UUID and number
        // "123" gives "group||123".
        String identity = (isGroup ? "group|" : "normal|") + (nextPeer == null ? "" : nextPeer.toString()) + "|" + (peerDisplayNumber == null ? "" : peerDisplayNumber);

        if (next == Phase.INCOMING) {
            // Stopping before starting means a new caller replaces the old ringtone instead of
            // layering a second one on top.
            if (!Objects.equals(ringingIdentity, identity)) {
                PhoneSounds.stopRingtone();
                ringingIdentity = identity;
                PhoneSounds.startRingtone();
            }
        } else {
            PhoneSounds.stopRingtone();
            ringingIdentity = "";
        }

        phase = next;
        active = next == Phase.ACTIVE;
        groupCall = next != Phase.IDLE && isGroup;
        peerId = nextPeer;
        peerName = peerDisplayName == null ? "" : peerDisplayName;
        peerNumber = peerDisplayNumber == null ? "" : peerDisplayNumber;

        // Only IDLE wipes the peer photo, which otherwise survives every phase change.
        if (next == Phase.IDLE) {
            groupCall = false;
            peerId = null;
            peerName = "";
            peerNumber = "";
            peerVideoPhoto = "";
        }

        if (next == Phase.INCOMING) {
            try {
                Minecraft mc = Minecraft.m_91087_();
                // The screen is swapped only when a player is present and the calls screen is not
                // already shown. Any failure is swallowed, so the state set above still stands.
                if (mc.f_91074_ != null && !(mc.f_91080_ instanceof CallsScreen)) mc.m_91152_(new CallsScreen("black"));
            } catch (Throwable ignored) { }
        }
    }

    /**
     * Maps the flag to ACTIVE or IDLE, and never marks the call as a group call.
     */
    public static void set(boolean establishedActive, String peerUuid, String peerDisplayName, String peerDisplayNumber) {
        setPhase(establishedActive ? "ACTIVE" : "IDLE", peerUuid, peerDisplayName, peerDisplayNumber, false);
    }

    public static boolean incoming() { return phase == Phase.INCOMING; }
    public static boolean outgoing() { return phase == Phase.OUTGOING; }
    public static boolean connected() { return phase == Phase.ACTIVE; }
    
    /**
     * Null is stored as empty so readers can test with isBlank.
     */
    public static void videoFrame(String b64) { peerVideoPhoto = b64 == null ? "" : b64; }
}
