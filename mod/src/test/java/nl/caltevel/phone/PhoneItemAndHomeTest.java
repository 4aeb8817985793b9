/*
 * Tests the phone item itself: opening and closing the home by use or the P key, inserting,
 * ejecting and swapping SIM cards, battery drain and Redstone charging, and the home screen's
 * search, paging and app launching. Each test starts from fresh, which clears the screen, sneaking
 * and inventory on the shared host and puts the given items in hand. Chat and action-bar output is
 * read through use, which returns only what one use printed to TestHost.OUT.
 */
package nl.caltevel.phone;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import nl.caltevel.phone.client.PhoneHomeV4;
import nl.caltevel.phone.client.TemplatePhoneScreens;
import nl.caltevel.phone.config.PhoneServerConfig;
import org.junit.jupiter.api.Test;
import standin.Host;

class PhoneItemAndHomeTest {
    /** A fresh hand: empty inventory, not sneaking, no screen; holds main (and other, if any). */
    static Host fresh(String main, String other) {
        Host h = TestHost.get();
        h.mc.m_91152_(null); h.sneak(false); h.atClient.m_150109_().m_6211_();
        h.hold(InteractionHand.MAIN_HAND, main, 1);
        if (other != null) h.hold(InteractionHand.OFF_HAND, other, 1);
        return h;
    }
    /**
     * Notes OUT's size before the use and returns only the lines added after it.
     */
    static String use(Host h) { int from = TestHost.OUT.size(); h.use(); return TestHost.since(from); }
    /** Clicks on a text as the open screen draws it (scaled or not). */
    static void clickText(Host h, String text) {
        GuiGraphics.Text t = h.render().texts.stream().filter(x -> x.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not drawn: " + h.screen()));
        h.click(t.x() + h.mc.f_91062_.m_92895_(text) * 0.4, t.y() + 2);
    }
    /**
     * Reads the first 36 slots in order, skips empty stacks and lists each SIM card's
     * GZPhoneSimNumber.
     */
    static List<String> heldSims(Host h) { List<String> n = new ArrayList<>(); for (int i = 0; i < 36; i++) { ItemStack s = h.atClient.m_150109_().m_8020_(i); if (s.m_41613_() > 0 && s.m_41720_().toString().equals("caltevel_phone:sim_card")) n.add(s.m_41784_().m_128461_("GZPhoneSimNumber")); } return n; }
    static String screenName(Host h) { return h.mc.f_91080_ == null ? "none" : h.mc.f_91080_.getClass().getSimpleName(); }

    /**
     * The shell comes from the phone item that is used. The P key, after one tick, opens the home
     * in black even though a blue phone is held.
     */
    @Test void opensWithUseAndKeyPAndClosesWithEscape() {
        Host h = fresh("caltevel_phone:phone_blue", null);
        h.use();
        assertEquals("blue", ((PhoneHomeV4) h.mc.f_91080_).phoneShell());
        assertTrue(h.screen().contains("Messages"));
        h.key("escape", "");
        assertNull(h.mc.f_91080_);
        h.key("p", ""); h.tick(1);
        assertEquals("black", ((PhoneHomeV4) h.mc.f_91080_).phoneShell());
        h.mc.m_91152_(new TemplatePhoneScreens.Home("red")); // PhoneUiGuard: an old home becomes the current one
        assertEquals("red", ((PhoneHomeV4) h.mc.f_91080_).phoneShell());
        h.key("escape", "");
    }

    @Test void simCardInsertEjectAndHint() {
        Host h = fresh("caltevel_phone:phone_black", "caltevel_phone:sim_card");
        String out = use(h);
        // Pulls the number out of the insert message. If that message is missing, the string stays
        // whole and the match below fails with the full output.
        String number = out.replaceAll("(?s).*SIM inserted \u2022 (06-\\d{8}).*", "$1");
        assertTrue(number.matches("06-\\d{8}"), out);
        assertTrue(h.atClient.m_21206_().m_41619_());
        assertNull(h.mc.f_91080_); // inserting does not open the phone
        assertTrue(TestHost.run(h.atClient, "/gzphone sim").contains("SIM: " + number));
        h.sneak(true);
        assertTrue(use(h).contains("SIM ejected \u2022 " + number));
        assertNull(h.mc.f_91080_);
        ItemStack sim = h.atClient.m_150109_().m_8020_(1);
        assertEquals("caltevel_phone:sim_card", sim.m_41720_().toString());
        assertTrue(TestHost.run(h.atClient, "/gzphone sim").contains("No active SIM"));
        h.sneak(false);
        h.atClient.m_21008_(InteractionHand.OFF_HAND, h.atClient.m_21205_()); // the ejected SIM in hand, phone in the other
        h.atClient.m_21008_(InteractionHand.MAIN_HAND, sim);
        assertTrue(use(h).contains("SIM inserted \u2022 " + number)); // the SIM keeps its number
        assertTrue(h.atClient.m_21205_().m_41619_());
        h.atClient.m_21008_(InteractionHand.MAIN_HAND, h.atClient.m_21206_()); h.atClient.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        assertTrue(h.tooltip().contains("SIM: " + number));
        h.hold(InteractionHand.OFF_HAND, "caltevel_phone:sim_card", 1); // a second SIM: the one in the phone comes back
        String second = use(h).replaceAll("(?s).*SIM inserted \u2022 (06-\\d{8}).*", "$1");
        assertNull(h.mc.f_91080_);
        // Only the first SIM came back to the inventory; the new one is now in the phone.
        assertEquals(List.of(number), heldSims(h));
        h.atClient.m_21008_(InteractionHand.OFF_HAND, h.atClient.m_21205_()); // the first SIM in hand again, the phone in the other
        h.atClient.m_21008_(InteractionHand.MAIN_HAND, h.atClient.m_150109_().m_8020_(1));
        assertTrue(use(h).contains("SIM inserted \u2022 " + number));
        assertEquals(List.of(second), heldSims(h));
        // fresh works on the same shared host, so h still applies. A SIM used on its own reports
        // that it is ready.
        fresh("caltevel_phone:sim_card", null);
        assertTrue(use(h).contains("SIM ready: 06-"));
    }

    @Test void batteryDrainsEmptiesAndChargesWithRedstone() {
        Host h = fresh("caltevel_phone:phone_red", null);
        // The drain setting is saved here and restored in finally, because later tests share the
        // config.
        int drain = PhoneServerConfig.BATTERY_DRAIN_MINUTES_PER_PERCENT.get();
        PhoneServerConfig.BATTERY_DRAIN_MINUTES_PER_PERCENT.set(1);
        try {
            h.atClient.m_21205_().m_41784_().m_128405_("GZPhoneBattery", 1);
            // With one minute per percent, 1200 ticks (one minute at 20 ticks a second) take the
            // battery from 1% to 0%.
            h.tick(1200);
            assertTrue(h.tooltip().contains("Battery: 0%"), h.tooltip().toString());
            assertTrue(use(h).contains("[Phone] Battery empty."));
            assertNull(h.mc.f_91080_);
            h.hold(InteractionHand.OFF_HAND, "minecraft:redstone", 3);
            // Redstone in the other hand charges 10% per item, so 3 become 2. A full battery takes
            // none, and the single Redstone below remains.
            assertTrue(use(h).contains("[Phone] Charged with Redstone: 10%"));
            assertEquals(2, h.atClient.m_21206_().m_41613_());
            assertNull(h.mc.f_91080_);
            fresh("caltevel_phone:phone_red", "minecraft:redstone");
            assertTrue(use(h).contains("Battery already full (100%)"));
            assertEquals(1, h.atClient.m_21206_().m_41613_());
        } finally { PhoneServerConfig.BATTERY_DRAIN_MINUTES_PER_PERCENT.set(drain); }
    }

    @Test void homeSearchPagesAndOpensEachApp() {
        Host h = fresh("caltevel_phone:phone_black", null);
        h.use();
        clickText(h, "Search apps...");
        h.type("insta");
        assertTrue(h.screen().contains("InstaZero"));
        assertFalse(h.screen().contains("Messages"));
        h.type("zzz");
        assertTrue(h.screen().contains("No apps found"));
        List<String> opened = new ArrayList<>();
        for (String app : List.of("Messages", "Calls", "Contacts", "Gallery", "Wallet", "Marketpl...", "Hustler", "Jobs", "Guilds", "Bluetooth", "Games", "Hack", "InstaZero", "Notes", "Settings")) {
            // Each app starts from a freshly opened home. A label not on the first page is reached
            // by one scroll step at 427, 240. 'Marketpl...' is the label as drawn, cut short.
            h.mc.m_91152_(null); h.use();
            if (!h.screen().contains(app)) h.scroll(427, 240, -1);
            clickText(h, app);
            opened.add(screenName(h));
        }
        assertEquals(List.of("MessagesScreen", "CallsScreen", "PhoneCommunicationsScreen", "Gallery", "WalletScreen", "MarketplaceScreen", "HustlerAppScreen",
                "Jobs", "Core", "Bluetooth", "Games", "Hack", "InstaZeroScreen", "PhoneNotesScreen", "PhoneSettingsScreen"), opened);
        clickText(h, "<"); // back: TemplatePhoneScreens.Home, turned into the current home
        assertEquals("PhoneHomeV4", screenName(h));
        h.mc.m_91152_(null);
    }
}
