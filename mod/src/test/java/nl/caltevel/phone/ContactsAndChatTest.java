/*
 * Tests contacts and messaging through Alice's and Bob's clients: Bluetooth pairing by distance,
 * contact presence, direct chat with paging, group rooms, and notifications held for offline
 * players. reset clears every player's contacts, puts everyone at one point and can pair Alice
 * with Bob. The helpers open an app, tap drawn text and send typed lines, returning what was
 * printed meanwhile. Config values are restored in finally blocks.
 */
package nl.caltevel.phone;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Comparator;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import nl.caltevel.phone.client.ClientExtraState;
import nl.caltevel.phone.config.PhoneClientConfig;
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.data.PhoneData;
import nl.caltevel.phone.data.PhoneGroups;
import nl.caltevel.phone.data.PhoneSocialData;
import nl.caltevel.phone.network.PhoneCommsNetwork;
import nl.caltevel.phone.network.TextMessageNetwork;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Issue 7: Bluetooth pairing and contacts, direct chat, group chat, notifications (Alice at the client, Bob joined). */
class ContactsAndChatTest {
    private static Host h;

    /** Alice at the client, both players side by side, no contacts. */
    private static void reset(boolean paired) {
        h = TestHost.get();
        // Each player's "contacts" entry under "CalteVelPhone" is removed. Everyone is moved to 0,
        // 64, 0, so they all stand within any Bluetooth radius.
        for (String n : Host.PLAYERS) { h.player(n).getPersistentData().m_128469_("CalteVelPhone").m_128473_("contacts"); h.tp(n, 0, 64, 0); }
        // Pairing adds a contact in both directions, the same way the Bluetooth tap does.
        if (paired) { PhoneData.addContact(alice(), bob().m_20148_()); PhoneData.addContact(bob(), alice().m_20148_()); }
    }
    private static ServerPlayer alice() { return h.player("Alice"); }
    private static ServerPlayer bob() { return h.player("Bob"); }

    /** The player at the client takes out the phone and taps an app. */
    private static void app(String name) { h.hold(InteractionHand.MAIN_HAND, "caltevel_phone:phone_black", 1); h.use(); tap(name); }

    /** Taps the middle of a text the open screen draws (the first exact match, else the first that starts with it). */
    private static void tap(String text) {
        var texts = h.render().standinTextsInOrder();
        GuiGraphics.Text t = texts.stream().filter(x -> x.text().equals(text)).findFirst()
                .orElseGet(() -> texts.stream().filter(x -> x.text().startsWith(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not on " + h.screen())));
        // The click goes to the horizontal middle of the text: its font width times PHONE_SCALE,
        // halved, so a 40-pixel text at scale 1.5 is hit 30 pixels right of x, and 3 pixels below
        // its top.
        h.click(t.x() + h.mc.f_91062_.m_92895_(t.text()) * PhoneClientConfig.PHONE_SCALE.get() / 2, t.y() + 3);
    }

    /** Types into the chat box (tapped first unless it has the focus) and presses Enter; returns what was shown meanwhile. */
    private static String send(String text) { int from = TestHost.OUT.size(); if (h.screen().contains("Message...")) tap("Message..."); h.type(text); h.key("enter", ""); return TestHost.since(from); }

    /**
     * Returns what was printed while the client switched, such as notifications queued for that
     * player.
     */
    private static String as(String name) { int from = TestHost.OUT.size(); h.as(name); return TestHost.since(from); }

    @Test void bluetoothPairsPlayersInRangeBothWaysAndContactsShowPresence() {
        reset(false);
        double radius = PhoneServerConfig.BLUETOOTH_RADIUS.get();
        // The radius is 8, so the later move of Bob to x = 20 takes him out of range.
        PhoneServerConfig.BLUETOOTH_RADIUS.set(8.0);
        try {
            app("Bluetooth");
            assertTrue(h.screen().contains("Tap to pair"), h.screen());
            int from = TestHost.OUT.size();
            tap("Bob");
            String out = TestHost.since(from);
            assertTrue(out.contains("Alice: [action bar] [Phone] Paired with Bob") && out.contains("Bob: [action bar] [Phone] Paired with Alice"), out);
            assertTrue(PhoneData.hasContact(alice(), bob().m_20148_()) && PhoneData.hasContact(bob(), alice().m_20148_()));
            assertTrue(h.screen().contains("Paired - "), h.screen());

            h.tp("Bob", 20, 64, 0);
            from = TestHost.OUT.size();
            tap("Bob");
            // Tapping an out-of-range player says so instead of pairing, and a new scan then finds
            // nobody nearby.
            assertTrue(TestHost.since(from).contains("[Phone] Bluetooth device is out of range."));
            tap("Scan Nearby");
            assertTrue(h.screen().contains("No nearby CalteVel phones"), h.screen());
        } finally { PhoneServerConfig.BLUETOOTH_RADIUS.set(radius); h.tp("Bob", 0, 64, 0); }

        h.key("escape", "");
        app("Contacts");
        // The (?s) flag lets "." cross line breaks: Bob's name ends a line, and "Online" follows
        // further down.
        assertTrue(h.screen().matches("(?s).*Bob\n.*Online.*"), h.screen());
        h.leave("Bob");
        // 20 ticks after Bob leaves, the open Contacts screen shows him as Offline; he rejoins in
        // finally.
        try { h.tick(20); assertTrue(h.screen().matches("(?s).*Bob\n.*Offline.*"), h.screen()); } finally { h.join("Bob"); }
    }

    @Test void directChatIsStoredNotifiedAndPaged() {
        reset(true);
        app("Messages");
        tap("Bob");
        assertTrue(send("hello Bob").contains("Alice: [action bar] [Phone] Message sent."));
        // History is in order with the newest message last, so the last entry is the message just
        // sent.
        var history = PhoneSocialData.get(h.server).history(alice().m_20148_(), bob().m_20148_());
        assertEquals("hello Bob", history.get(history.size() - 1).text());
        assertTrue(h.screen().contains("hello Bob"), h.screen());

        // Switching to Bob prints the message notice, which names Alice's phone number rather than
        // her name.
        assertTrue(as("Bob").contains("Bob: [action bar] [Messages] New message from " + PhoneData.ensurePhoneNumber(alice())));
        app("Messages");
        tap("Alice");
        assertTrue(h.screen().contains("hello Bob"), h.screen());

        int size = PhoneServerConfig.MAX_CONVERSATION_MESSAGES.get();
        PhoneServerConfig.MAX_CONVERSATION_MESSAGES.set(5);
        try {
            // With a cap of 5, six messages fill more than one page. The newest page shows page6
            // but not page1, and Older shows page1 without page6.
            for (int i = 1; i <= 6; i++) send("page" + i);
            assertTrue(h.screen().contains("page6") && !h.screen().contains("page1"), h.screen());
            tap("Older");
            assertTrue(h.screen().contains("page1") && !h.screen().contains("page6"), h.screen());
            tap("Newer");
            assertTrue(h.screen().contains("page6"), h.screen());
        } finally { PhoneServerConfig.MAX_CONVERSATION_MESSAGES.set(size); }

        // Bob is now at the client. Each number in the array is expected to give the
        // unknown-number reply, and it is passed as the message so a failing case names itself.
        for (String number : new String[] {"00-00000000", PhoneData.ensurePhoneNumber(bob())}) {
            int from = TestHost.OUT.size();
            TextMessageNetwork.send(number, "anyone?", false);
            assertTrue(TestHost.since(from).contains("Bob: [action bar] [Phone] Phone number is unknown."), number);
        }
    }

    @Test void groupChatReachesEveryMember() {
        reset(true);
        // The random suffix lets the search by name below find this room and not another one with
        // the same name.
        String name = "Crew " + System.nanoTime() % 100000;
        app("Messages");
        tap("Groups");
        tap("+ New group");
        // With no name and no members, Create does nothing and the form stays open.
        tap("Create group (0)");
        assertTrue(h.screen().contains("Create group"), "no name and no members: nothing is created");
        tap("Group name...");
        h.type(name);
        tap("Bob");
        // The count in the button follows the members ticked, 1 after Bob.
        tap("Create group (1)");
        PhoneGroups.Room room = PhoneGroups.get(h.server).rooms.values().stream().filter(r -> r.name.equals(name)).findFirst().orElseThrow();
        // The room holds the creator as well as the chosen member.
        assertEquals(java.util.Set.of(alice().m_20148_(), bob().m_20148_()), room.members);
        tap(name);
        // A "|" typed by the user survives into the stored text.
        send("Meet at 5 | north gate");
        assertEquals("Meet at 5 | north gate", room.messages.get(room.messages.size() - 1).text());
        String photo = "grp" + System.nanoTime();
        PhoneData.addPhoto(alice(), photo, 20);
        // The last "|" separates the photo id from the text, so "look | here" keeps its own bars.
        PhoneCommsNetwork.request("group_send", room.id.toString(), "look | here|" + photo, 0); // what the screen sends for a gallery photo
        assertEquals("look | here " + photo, room.messages.get(room.messages.size() - 1).text() + " " + room.messages.get(room.messages.size() - 1).photo());
        PhoneData.removePhoto(alice(), photo);

        String out = as("Bob");
        assertTrue(out.contains("Bob: [action bar] [" + name + "] Alice added you to the group") && out.contains("Bob: [action bar] [" + name + "] Alice: Meet at 5 | north gate"), out);
        app("Messages");
        tap("Groups");
        tap(name);
        // The message wraps, so "north" ends one line and "gate" starts the next.
        assertTrue(h.screen().matches("(?s).*Alice\n.*Meet at 5 \\| north\n.*gate.*"), h.screen());
    }

    @Test void notificationsWaitForOfflinePlayersAndReachInstaZeroActivity() {
        reset(true);
        int tone = PhoneClientConfig.NOTIFICATION_SOUND.get();
        // Sound choice 3 plays the notification_3 sound.
        PhoneClientConfig.NOTIFICATION_SOUND.set(3);
        try {
            app("Messages");
            tap("Bob");
            h.leave("Bob");
            // Both messages are sent while Bob is offline, so they wait for him.
            try { send("are you there"); send("hello?"); } finally { h.join("Bob"); }
            h.tick(60); // delivered on a whole second once the player has been on for 40 ticks
            String out = as("Bob");
            assertTrue(out.contains("Bob: sound play caltevel_phone:notification_3"), out);
            // The waiting messages are summed up as one notice with their count, 2.
            assertTrue(out.contains("Bob: [action bar] [Messages] 2 notifications while you were away."), out);
            h.tick(40);
            as("Alice");
            // After a later switch back, the summary is not shown again.
            assertFalse(as("Bob").contains("while you were away"), "delivered once");

            app("InstaZero");
            // The topmost "<" serves as the anchor. The click is 126 by 259 from it at scale 1,
            // times PHONE_SCALE, and must open the Activity view.
            GuiGraphics.Text back = h.render().standinTextsInOrder().stream().filter(t -> t.text().equals("<")).min(Comparator.comparingInt(GuiGraphics.Text::y)).orElseThrow();
            double s = PhoneClientConfig.PHONE_SCALE.get();
            h.click(back.x() + 126 * s, back.y() + 259 * s);
            assertTrue(h.screen().contains("Activity") && h.screen().contains("Messages"), h.screen());
            // The Activity entry holds the same summary text Bob was shown when he came back.
            assertEquals("2 notifications while you were away. Open Messages / Calls / InstaZero.", ClientExtraState.latestNotification().body());
        } finally { PhoneClientConfig.NOTIFICATION_SOUND.set(tone); }
    }
}
