/*
 * Drives calls end to end through one shared Host, covering the server's DirectCallNetwork and
 * GroupCallRuntime, the client phase in ClientCallState, and the CallsScreen as it is drawn and
 * tapped. Tests move a player to the client with h.as, then check the text Host printed after an
 * index they saved from TestHost.OUT. Each test begins with reset, which ends every call and lets
 * every client take in the ends, so no test sees another's call. Changes to server config and
 * added players are undone in finally blocks.
 */
package nl.caltevel.phone;

import static org.junit.jupiter.api.Assertions.*;
import static nl.caltevel.phone.client.ClientCallState.Phase.*;

import java.util.UUID;

import de.maxhenkel.voicechat.voice.client.ClientManager;
import net.minecraft.server.level.ServerPlayer;
import nl.caltevel.phone.client.CallsScreen;
import nl.caltevel.phone.client.ClientCallState;
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.data.PhoneData;
import nl.caltevel.phone.integration.VoiceBridge;
import nl.caltevel.phone.network.*;
import org.junit.jupiter.api.Test;
import standin.Host;

class CallsTest {
    /**
     * reset assigns this from TestHost.get(), and every helper below reads it, so reset must run
     * before any of them.
     */
    static Host h;

    /**
     * Gives the string PhoneData.ensurePhoneNumber returns for that player; tests dial it as the
     * player's number.
     */
    static String num(String n) { return PhoneData.ensurePhoneNumber(h.player(n)); }
    static UUID id(String n) { return h.player(n).m_20148_(); }
    /**
     * Looks for the line as a substring of the output printed after index from. Callers save from
     * = TestHost.OUT.size() before acting.
     */
    static boolean shown(int from, String line) { return TestHost.since(from).contains(line); }
    /**
     * A fresh CallsScreen is built with "black" and handed to h.mc.m_91152_, so it draws from the
     * current ClientCallState.
     */
    static void calls() { h.mc.m_91152_(new CallsScreen("black")); }
    /** Taps the button or row that draws this label on the open screen. */
    static void tap(String label) {
        // Only an exact text match counts. The click lands 2 pixels right of and below the drawn
        // origin of the first such text; if no text matches, the test fails with the screen dump.
        for (var t : h.render().standinTextsInOrder()) if (t.text().equals(label)) { h.click(t.x() + 2, t.y() + 2); return; }
        fail("No " + label + " on\n" + h.screen());
    }
    /** No calls for anyone; every player's client has heard the end; Alice at the client. */
    static void reset() {
        h = TestHost.get();
        // On the server, each online player's direct call and group membership is ended.
        for (ServerPlayer p : h.server.m_6846_().m_11314_()) { DirectCallNetwork.end(p); GroupCallRuntime.endIfMember(p); }
        // Putting each player at the client in turn lets that client take in what the ends sent,
        // so a later h.as finds no stale phase.
        for (ServerPlayer p : h.server.m_6846_().m_11314_()) h.as(p.m_36316_().getName());
        h.as("Alice");
        // Alice's client phase is also set to IDLE with empty texts, whatever the server last
        // sent.
        ClientCallState.setPhase("IDLE", "", "", "");
    }
    /** Alice calls Bob, Bob accepts: Bob at the client on the Calls screen. */
    static void connect() {
        reset();
        // Alice dials Bob's number. Bob then accepts with Alice's UUID string, which is the
        // argument the accept action takes.
        DirectCallNetwork.action("start", num("Bob"));
        h.as("Bob");
        DirectCallNetwork.action("accept", id("Alice").toString());
        assertEquals(ACTIVE, ClientCallState.phase);
        calls();
    }

    @Test void directCallRingsConnectsEndsAndIsLogged() {
        reset();
        // shown(from, ...) checks only output printed after this index, so lines from earlier
        // tests do not count.
        int from = TestHost.OUT.size();
        calls();
        // The search field is tapped first so that the typed number goes into it before "Dial
        // number" is tapped.
        tap("Search name or number...");
        h.type(num("Bob"));
        tap("Dial number");
        assertEquals(OUTGOING, ClientCallState.phase);
        h.as("Bob");
        assertTrue(shown(from, "Bob: [action bar] [Phone] Incoming call from " + num("Alice")));
        assertTrue(shown(from, "Bob: sound play caltevel_phone:ringtone"));
        assertTrue(h.mc.f_91080_ instanceof CallsScreen && h.screen().contains("Incoming call..."));
        tap("Accept");
        assertEquals(ACTIVE, ClientCallState.phase);
        // The peer link works both ways: here Bob's peer is Alice, and after End call Alice's peer
        // is null.
        assertEquals(id("Alice"), DirectCallNetwork.peer(id("Bob")));
        assertTrue(shown(from, "Bob: sound stop caltevel_phone:ringtone"));
        tap("End call");
        assertEquals(IDLE, ClientCallState.phase);
        assertNull(DirectCallNetwork.peer(id("Alice")));
        calls();
        // The call log has In and Out tabs. Bob's In tab shows an incoming entry, and Alice's Out
        // tab shows an outgoing entry but no incoming one.
        tap("In");
        assertTrue(h.screen().contains("incoming "));
        h.as("Alice");
        assertEquals(IDLE, ClientCallState.phase);
        calls();
        tap("Out");
        assertTrue(h.screen().contains("outgoing ") && !h.screen().contains("incoming "));
    }

    @Test void declinedBusyOfflineAndDisabledCalls() {
        reset();
        // Carol joins only for this test; the finally block makes her leave again.
        h.join("Carol");
        String carol = num("Carol");
        try {
            int from = TestHost.OUT.size();
            // This call goes through PhoneNetwork's "call" action. Bob declines with an empty
            // argument, and Alice is told.
            PhoneNetwork.action("call", num("Bob"));
            h.as("Bob");
            DirectCallNetwork.action("decline", "");
            assertTrue(shown(from, "Alice: [action bar] [Phone] Call declined."));
            assertFalse(DirectCallNetwork.busy(id("Bob")));
            h.as("Carol");
            // Carol rings Bob first, so Alice's call to Bob gets the busy reply.
            DirectCallNetwork.action("start", num("Bob"));
            h.as("Alice");
            DirectCallNetwork.action("start", num("Bob"));
            assertTrue(shown(from, "Alice: [action bar] [Phone] Line is busy."));
            h.as("Carol");
            // Carol hangs up while the call still rings. Bob then sees a missed call from her, and
            // his phase is back to IDLE.
            PhoneNetwork.action("endcall", "");
            h.as("Bob");
            assertTrue(shown(from, "Bob: [action bar] [Missed call] Carol tried to call you."));
            assertEquals(IDLE, ClientCallState.phase);
            h.as("Alice");
            h.leave("Carol");
            // Carol's number was read before she left, so it can still be dialled while she is
            // offline.
            DirectCallNetwork.action("start", carol);
            assertTrue(shown(from, "Alice: [action bar] [Phone] Contact offline. Missed call saved."));
            h.join("Carol");
            h.as("Carol");
            // After 60 ticks back online, Carol is shown the missed call that was saved while she
            // was away.
            h.tick(60);
            assertTrue(shown(from, "Carol: [action bar] [Missed call] Alice tried to call you."));
            h.as("Alice");
            // With the voice bridge off, the call is refused, and Bob is not left busy.
            PhoneServerConfig.ENABLE_VOICE_BRIDGE.set(false);
            DirectCallNetwork.action("start", num("Bob"));
            assertTrue(shown(from, "Alice: [action bar] [Phone] Voice bridge disabled."));
            assertFalse(DirectCallNetwork.busy(id("Bob")));
        } finally {
            PhoneServerConfig.ENABLE_VOICE_BRIDGE.set(true);
            h.as("Alice");
            h.leave("Carol");
        }
    }

    @Test void unansweredCallsAndInvitesExpire() throws InterruptedException {
        reset();
        h.join("Carol");
        h.join("Dave");
        int ring = PhoneServerConfig.CALL_RING_SECONDS.get();
        // The old ring time is saved and restored in finally; 10 seconds keeps the wait short.
        PhoneServerConfig.CALL_RING_SECONDS.set(10);
        try {
            int from = TestHost.OUT.size();
            DirectCallNetwork.action("start", num("Bob"));
            h.as("Carol");
            GroupCallNetwork.action("start", id("Dave").toString());
            assertTrue(DirectCallNetwork.busy(id("Bob")) && GroupCallRuntime.busy(id("Dave")));
            // 20 ticks alone do not expire the ring. The test then sleeps 10,050 ms, just past the
            // 10 seconds, before ticking again.
            h.tick(20);
            assertTrue(DirectCallNetwork.busy(id("Bob")) && GroupCallRuntime.busy(id("Dave")));
            Thread.sleep(10_050);
            h.tick(20);
            // Both the unanswered direct call and the unanswered group invite are gone, on the
            // inviter's side too.
            assertFalse(DirectCallNetwork.busy(id("Bob")) || GroupCallRuntime.busy(id("Dave")) || GroupCallRuntime.busy(id("Carol")));
            h.as("Bob");
            assertTrue(shown(from, "Bob: [action bar] [Missed call] Alice tried to call you."));
            assertEquals(IDLE, ClientCallState.phase);
        } finally {
            PhoneServerConfig.CALL_RING_SECONDS.set(ring);
            h.as("Alice");
            h.leave("Carol");
            h.leave("Dave");
        }
    }

    @Test void groupCallJoinsShowsTheRosterAndEnds() {
        reset();
        // This tests VoiceBridge on its own first: a group is created from Alice's UUID string,
        // Bob is added, and the group is ended.
        String bridged = VoiceBridge.createGroup(id("Alice").toString());
        assertTrue(VoiceBridge.addGroup(bridged, h.player("Bob")));
        VoiceBridge.endGroup(bridged);
        h.join("Carol");
        try {
            int from = TestHost.OUT.size();
            // Invitees are separated by commas, and an invitee may be given as a UUID or as a
            // phone number, as here.
            GroupCallNetwork.action("start", id("Bob") + "," + num("Carol"));
            assertTrue(ClientCallState.groupCall && ClientCallState.phase == OUTGOING);
            assertTrue(shown(from, "Carol: [action bar] [Phone] Incoming GROUP CALL from Alice"));
            h.as("Bob");
            tap("Accept");
            assertEquals(ACTIVE, ClientCallState.phase);
            assertTrue(shown(from, "Alice: [action bar] [Phone] Bob joined the group call."));
            h.as("Carol");
            tap("Decline");
            assertTrue(shown(from, "Alice: [action bar] [Phone] Carol declined the group call."));
            h.as("Alice");
            assertTrue(ClientCallState.groupCall && ClientCallState.phase == ACTIVE);
            calls();
            String roster = h.screen();
            // Roster names are indented by two spaces. Carol declined, so she is not listed.
            assertTrue(roster.contains("Group call") && roster.contains("  Bob") && roster.contains("  Alice") && !roster.contains("Carol"));
            h.as("Bob");
            GroupCallNetwork.action("end", "");
            assertTrue(shown(from, "Alice: [action bar] [Phone] Bob left the group call."));
            // Bob was the only other member. After 20 ticks Alice is no longer busy and her phase
            // is IDLE.
            h.tick(20);
            assertFalse(GroupCallRuntime.busy(id("Alice")));
            h.as("Alice");
            assertEquals(IDLE, ClientCallState.phase);
            GroupCallNetwork.action("start", id("Bob").toString());
            h.as("Bob");
            GroupCallNetwork.action("accept", id("Alice").toString());
            h.as("Alice");
            // When the starter ends the group call, Bob's side ends with it.
            GroupCallNetwork.action("end", "");
            assertFalse(GroupCallRuntime.busy(id("Bob")));
            h.as("Bob");
            assertEquals(IDLE, ClientCallState.phase);
            h.as("Alice");
            PhoneServerConfig.MAX_GROUP_MEMBERS.set(2);
            // With the limit at 2, only one of the two invitees gets an invite.
            GroupCallNetwork.action("start", id("Bob") + "," + id("Carol"));
            assertTrue(shown(from, "Alice: [action bar] [Phone] Group call invite sent to 1 player(s)."));
        } finally {
            PhoneServerConfig.MAX_GROUP_MEMBERS.set(8);
            reset();
            h.leave("Carol");
        }
    }

    @Test void cameraAsksThePolicyThenFramesReachThePeer() throws InterruptedException {
        connect();
        PhoneServerConfig.ENABLE_VIDEO_CALLS.set(false);
        // With video calls off, tapping the camera button only shows that video is unavailable.
        try { tap("Cam off"); assertTrue(h.screen().contains("Video unavailable on server")); }
        finally { PhoneServerConfig.ENABLE_VIDEO_CALLS.set(true); }
        tap("Cam off");
        assertTrue(h.screen().contains("Cam on"));
        // Polls up to 200 times, 25 ms apart with one tick each (about 5 s), until Bob's own video
        // picture is drawn. The loop itself never fails; the check of Alice's screen below does.
        for (int i = 0; i < 200 && !h.screen().contains("[picture caltevel_phone:video_self"); i++) { Thread.sleep(25); h.tick(1); }
        h.as("Alice");
        calls();
        assertTrue(h.screen().contains("[picture caltevel_phone:video_remote"));
        reset();
    }

    @Test void speakerAndMicFlipTheVoiceChatStateDuringACall() {
        connect();
        // This is Simple Voice Chat's player state, which the call buttons change.
        var voice = ClientManager.getPlayerStateManager();
        tap("Speaker");
        tap("Mic");
        String s = h.screen();
        // Speaker turns the voice state to disabled and Mic turns it to muted; the screen then
        // shows "Muted" and "Unmute".
        assertTrue(s.contains("Muted") && s.contains("Unmute") && voice.isDisabled() && voice.isMuted());
        tap("End call");
        // Ending the call clears both flags.
        assertFalse(voice.isDisabled() || voice.isMuted());
    }
}
