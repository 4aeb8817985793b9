/*
 * Checks the Notes app's screens against PhoneNotesData, and that phone data outlives a respawn, a
 * logout, a restart and a deleted player file. It also covers what the server tick does to calls
 * to offline players and to old InstaZero posts. The tests reach the server through the network
 * helpers and through commands sent with run, and they read results from the client state classes.
 * Each test deletes its notes or disconnects Alice at the end so the shared host stays usable.
 */
package nl.caltevel.phone;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.UUID;
import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import nl.caltevel.phone.client.*;
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.data.*;
import nl.caltevel.phone.network.*;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Issue 12: the Notes app; phone data through logout, respawn, the server tick and a restart. */
class NotesAndPersistenceTest {
    Host h = TestHost.get();

    void click(String text) {
        GuiGraphics.Text t = h.render().standinTextsInOrder().stream().filter(x -> x.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not on " + h.screen()));
        h.click(t.x() + 2, t.y() + 2);
    }
    /**
     * Runs as the current h.atClient, read on every call because respawn and restart replace
     * Alice's player object.
     */
    String run(String line) { return TestHost.run(h.atClient, line); }

    /**
     * Starts from no notes by deleting all of Alice's. Searching 'sta' finds 'Stash', so matching
     * ignores case. 'Stash' was kept even though only a title was typed before going back. Delete
     * needs a second click on 'Confirm?'.
     */
    @Test void notesListSearchEditDeleteAndEsc() {
        PhoneNotesData data = PhoneNotesData.get(h.server); UUID me = h.atClient.m_20148_();
        data.list(me).forEach(n -> data.delete(me, n.id()));
        h.mc.m_91152_(new PhoneNotesScreen("black"));
        assertTrue(h.screen().contains("No notes yet"));
        click("+ New note"); click("Title"); h.type("Base"); click("Coordinates, orders, reminders..."); h.type("x=100");
        click("Save");
        assertTrue(h.screen().contains("Saved"));
        click("<");
        assertTrue(h.screen().contains("Base"));
        click("+ New note"); click("Title"); h.type("Stash"); click("<");
        click("Search notes..."); h.type("sta");
        String list = h.screen();
        assertTrue(list.contains("Stash") && !list.contains("Base"), list);
        click("Stash"); click("Delete"); click("Confirm?");
        assertTrue(h.screen().contains("Deleted"));
        assertEquals("[Base]", data.list(me).stream().map(PhoneNotesData.Note::title).toList().toString());
        h.mc.m_91152_(new PhoneNotesScreen("black"));
        // Escape while editing keeps the appended text and returns to the phone home instead of
        // closing.
        click("Base"); click("x=100"); h.type(" y=64"); h.key("escape", "");
        assertEquals(PhoneHomeV4.class, h.mc.f_91080_.getClass());
        assertEquals("x=100 y=64", data.list(me).get(0).body());
        // One note is left, so adding MAX_NOTES - 1 fills the list to exactly the limit, at which
        // point the new-note button is no longer drawn.
        for (int i = 1; i < PhoneNotesData.MAX_NOTES; i++) data.put(me, PhoneNotesData.NEW_NOTE, "n" + i, "");
        h.mc.m_91152_(new PhoneNotesScreen("black"));
        assertFalse(h.screen().contains("+ New note"));
        h.mc.m_91152_(null);
        data.list(me).forEach(n -> data.delete(me, n.id()));
    }

    @Test void respawnLogoutLoginAndTheServerTick() throws Exception {
        h.op("Alice");
        run("/gzphonecrypto set 42");
        ServerPlayer old = h.atClient;
        h.respawn("Alice");
        assertNotSame(old, h.atClient);
        assertTrue(run("/gzphonecrypto").contains("CalteVel Phone: 42 ZED"));
        String bob = PhoneData.ensurePhoneNumber(h.player("Bob"));
        DirectCallNetwork.action("start", bob);
        assertEquals("OUTGOING", ClientCallState.phase.name());
        // Bob leaving during an outgoing call sets Alice's phase back to IDLE.
        h.leave("Bob");
        assertEquals("IDLE", ClientCallState.phase.name());
        int from = TestHost.OUT.size();
        // A call to Bob while he is offline becomes a missed-call notice once he joins and the
        // server ticks.
        DirectCallNetwork.action("start", bob);
        h.join("Bob"); h.tick(60); h.as("Bob"); h.as("Alice");
        assertTrue(TestHost.since(from).contains("Bob: [action bar] [Missed call] Alice tried to call you."), TestHost.since(from));
        PhoneExtrasNetwork.action("instazero_post", "old week");
        PhoneExtrasNetwork.action("instazero_open", "");
        // The post's id is the part of the row's arg before the first '^'.
        String post = ClientExtraState.legacyRows.stream().filter(r -> r.sub().equals("old week")).findFirst().orElseThrow().arg().split("\\^")[0];
        PhoneServerConfig.INSTAZERO_WEEK_DAYS.set(1);
        // With a one-day week, 1200 ticks are enough for the post to be removed; the setting goes
        // back to 7 either way.
        try { h.tick(1200); assertNull(InstaZeroData.get(h.server).find(post)); } finally { PhoneServerConfig.INSTAZERO_WEEK_DAYS.set(7); }
        h.stop();
        // Alice's player file is deleted while the server is stopped, so the 42 ZED read
        // afterwards cannot come from that file.
        Files.delete(h.gameDir.resolve("world/playerdata/" + Host.offlineId("Alice") + ".dat"));
        h.start();
        assertTrue(run("/gzphonecrypto").contains("CalteVel Phone: 42 ZED"));
        h.server.m_6846_().m_5750_(h.atClient.m_36316_());
    }

    @Test void everythingSurvivesARestart() throws Exception {
        h.op("Alice");
        ServerPlayer bob = h.player("Bob"); String bobNo = PhoneData.ensurePhoneNumber(bob), bobId = bob.m_20148_().toString();
        h.tp("Bob", h.atClient.m_20185_(), h.atClient.m_20186_(), h.atClient.m_20189_());
        PhoneExtrasNetwork.action("bluetooth_pair", bobId);
        TextMessageNetwork.send(bobNo, "see you at 8", false);
        DirectCallNetwork.action("start", bobNo); DirectCallNetwork.action("end", "");
        PhoneCommsNetwork.request("create", bobId, "Crew", 0);
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        // A fixed seed gives the 16x16 image the same random pixels on each run.
        Random rnd = new Random(1); for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, rnd.nextInt());
        ByteArrayOutputStream png = new ByteArrayOutputStream(); ImageIO.write(img, "png", png);
        String photo = UUID.randomUUID().toString();
        PhonePhotoNetwork.upload(photo, png.toByteArray());
        PhoneExtrasNetwork.action("instazero_post", "Docks at night");
        PhoneNetwork.action("score", "snake:321");
        PhoneNotesNetwork.request(UUID.randomUUID(), PhoneNotesNetwork.SAVE, PhoneNotesData.NEW_NOTE, "Kept", "after restart");
        run("/gzphonecrypto set 9"); run("/gzphonehacktier 2");
        String number = PhoneData.ensurePhoneNumber(h.atClient);
        // After the restart only stored data remains. Each check below reads back one thing set
        // above, through the same network or data calls.
        h.restart();
        ServerPlayer alice = h.atClient;
        PhoneCommsNetwork.request("view", bobId, "", 0);
        String comms = PhoneCommsState.data.toString();
        for (String s : new String[] {"\"name\":\"Bob\"", "\"name\":\"Crew\"", "\"kind\":\"outgoing\"", "see you at 8"}) assertTrue(comms.contains(s), s + " in " + comms);
        assertTrue(PhoneData.photos(alice).contains(photo) && Files.isRegularFile(h.server.m_129843_(LevelResource.f_78182_).resolve("caltevel_phone/photos/" + photo + ".png")));
        PhoneExtrasNetwork.action("instazero_open", "");
        assertTrue(ClientExtraState.legacyRows.stream().anyMatch(r -> r.sub().equals("Docks at night")));
        PhoneNetwork.action("leaderboard", "snake");
        assertTrue(ClientPhoneState.leaderboard.contains("Alice:321"));
        assertTrue(PhoneNotesData.get(h.server).list(alice.m_20148_()).stream().anyMatch(n -> n.title().equals("Kept")));
        // Number, ZED and tier are joined in one string, so a failure shows all three.
        assertEquals(number + " 9 T2", ClientPhoneState.number + " " + ClientPhoneState.crypto + " T" + ClientPhoneState.hackTier);
        h.server.m_6846_().m_5750_(alice.m_36316_());
    }
}
