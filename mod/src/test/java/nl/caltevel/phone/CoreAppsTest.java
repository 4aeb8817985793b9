/*
 * Tests the apps whose pages come from Core: Marketplace, Jobs, Hustler, laundering and Farmer. A
 * tap sends a bridge command, which the console logs as "[Core] received ...". Core's answer is
 * played back as /gzphoneuiproxy Alice payloads of rows, each fed through console. Each tap helper
 * returns the output printed after its click, so a test can assert on what was sent, then feed
 * rows and check the screen.
 */
package nl.caltevel.phone;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.InteractionHand;
import nl.caltevel.farmer.FarmerContracts;
import nl.caltevel.phone.client.HustlerAppScreen;
import nl.caltevel.phone.client.HustlerDealScreen;
import nl.caltevel.phone.config.PhoneClientConfig;
import nl.caltevel.phone.config.PhoneServerConfig;
import standin.Host;

/** Core-backed apps, Marketplace, Jobs, Hustler, laundering and Farmer, with Core's answers typed at the console. */
class CoreAppsTest {
    private final Host h = TestHost.get();

    /**
     * Holding the black phone and using it opens the home screen that the app taps start from.
     */
    private void home() { h.hold(InteractionHand.MAIN_HAND, "caltevel_phone:phone_black", 1); h.use(); }
    private String tap(String text) {
        var t = h.render().texts.stream().filter(x -> x.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not in " + h.screen()));
        // Scale is capped at 1, so at scale 1.5 the text's own width is halved, and at scale 0.5
        // half of it is halved.
        double mid = h.mc.f_91062_.m_92895_(text) * Math.min(1, PhoneClientConfig.PHONE_SCALE.get()) / 2; // text is drawn scaled
        int from = TestHost.OUT.size(); h.click(t.x() + mid, t.y() + 2); return TestHost.since(from);
    }
    /**
     * Lines run with a null player, so they come from the console.
     */
    private String console(String... lines) { int from = TestHost.OUT.size(); for (String l : lines) h.command(null, l); return TestHost.since(from); }
    /**
     * Concatenates the output of each payload as if Core had answered Alice.
     */
    private String core(String... payloads) { String out = ""; for (String p : payloads) out += console("/gzphoneuiproxy Alice " + p); return out; }

    @Test void coreAppPagesComeFromCoreAndTapsGoBack() {
        home();
        assertTrue(tap("News").contains("[Core] received /gzphoneappbridgeproxy Alice open news 1"));
        // A row holds app, title, subtitle, value, action and argument. Six rows are sent; the
        // first five fit on screen, so "Race" shows and "Old news" does not.
        core("nbegin|news|GZ News|Today|1", "nrow|news|Bank robbed|Police on scene|2m ago|news_read|42", "nrow|news|Town vote|Vote now||open_app|town",
                "nrow|news|Storm|Stay in||none|-", "nrow|news|Mayor|Elected||none|-", "nrow|news|Race|Bob wins||none|-", "nrow|news|Old news|Page 2||news_page|2", "nend|");
        assertTrue(h.screen().contains("Race") && !h.screen().contains("Old news"), h.screen());
        // The tapped row sends its action and argument, followed by "__GZX__".
        assertTrue(tap("Bank robbed").contains("[Core] received /gzphoneappbridgeproxy Alice action news_read 42__GZX__"));
        // Scrolling by -1 brings the sixth row into view.
        h.scroll(0, 0, -1);
        assertTrue(h.screen().contains("Old news"));
        String out = tap("Town vote");
        assertTrue(out.contains("[Core] received /gzphoneappbridgeproxy Alice open town 1"), out);
        // The new app waits for its own data instead of showing the news rows left from before.
        assertTrue(h.screen().contains("Waiting for CalteVelCore data"), h.screen()); // not the news rows
        // The hook for news is found by its path "coreAppHooks.news". Its template fills {player},
        // {app} and {page}, giving "open news_v2 1" below.
        var hook = PhoneServerConfig.SPEC.standinValues().stream().filter(v -> String.join(".", v.getPath()).equals("coreAppHooks.news")).findFirst().orElseThrow();
        try {
            ((net.minecraftforge.common.ForgeConfigSpec.ConfigValue<String>) hook).set("gzphoneappbridgeproxy {player} open {app}_v2 {page}");
            home();
            assertTrue(tap("News").contains("[Core] received /gzphoneappbridgeproxy Alice open news_v2 1"));
            // With the Core bridge off, opening News sends nothing and the page keeps waiting.
            PhoneServerConfig.ENABLE_CORE_BRIDGE.set(false);
            home();
            assertFalse(tap("News").contains("gzphoneappbridgeproxy"));
            assertTrue(h.screen().contains("Waiting for CalteVelCore data"));
        } finally { ((net.minecraftforge.common.ForgeConfigSpec.ConfigValue<String>) hook).set(""); PhoneServerConfig.ENABLE_CORE_BRIDGE.set(true); }
    }

    @Test void marketplaceListsBuysSearchesAndPages() {
        home();
        assertTrue(tap("Marketpl...").contains("[Core] received /gzphoneappbridgeproxy Alice open market 1"));
        core("nbegin|market|Marketplace|Browse|1", "nrow|market|Categories|All|Tools|market_categories|-", "nrow|market|Iron Pickaxe|Seller Bob|$120|market_buy1|L17",
                "nrow|market|Next|||market_page|2", "nend|");
        String s = h.screen();
        assertTrue(s.contains("Tools") && s.contains("Iron Pickaxe") && s.contains("NEXT >") && !s.contains("< PREV"), s);
        // The ">" arrow moves the category on from Tools to Food.
        assertTrue(tap(">").contains("action market_category Food__GZX__"));
        tap("+"); tap("+");
        // Two "+" taps raise the count to 3, and one buy then sends the buy action 3 times.
        // Splitting with limit -1 and subtracting one counts the matches.
        assertEquals(3, tap("Iron Pickaxe").split("\\[Core\\] received /gzphoneappbridgeproxy Alice action market_buy1 L17__GZX__", -1).length - 1);
        tap("Search items...");
        h.type("iron pick");
        int from = TestHost.OUT.size(); h.key("enter", "");
        // The spaces in a search are sent as "~", so "iron pick" becomes "iron~pick".
        assertTrue(TestHost.since(from).contains("action market_search iron~pick__GZX__"));
        assertTrue(tap("CLEAR").contains("action market_clear __GZX__"));
        assertTrue(tap("NEXT >").contains("action market_page 2__GZX__"));
    }

    @Test void jobsOpenCoreJobsAndCornerSelling() {
        TestHost.run(h.atClient, "/gzphone setcorner 7");
        home(); tap("Jobs");
        assertTrue(h.screen().contains("Street rep level 7"), h.screen());
        assertTrue(tap("Mechanic").contains("[Core] received /gzphoneappbridgeproxy Alice open jobs 1"));
        home(); tap("Jobs");
        assertTrue(tap("Corner Selling").contains("[Core] received /gzphoneappbridgeproxy Alice open corner 1"));
        assertInstanceOf(HustlerAppScreen.class, h.mc.f_91080_);
    }

    @Test void hustlerActionsAndStreetDeal() {
        home(); tap("Hustler");
        assertTrue(tap("START SELLING").contains("action corner_toggle_native __GZX__")); // no row yet: the code's fallback
        core("nbegin|corner|Hustler|Street|1", "nrow|corner|Corner Selling|Main~St|ACTIVE|corner_toggle_native|-", "nrow|corner|Laundering|Vinny|$5000|launder_contract|c1",
                "nrow|corner|Street Deal|Customer waiting|3x Weed|corner_deal_native|d9", "nend|");
        // Once a row marks selling as ACTIVE, the button reads STOP and sends the row's argument
        // "-".
        assertTrue(tap("STOP SELLING").contains("action corner_toggle_native -__GZX__"));
        assertTrue(tap("START / CONTINUE CONTRACT").contains("action launder_contract c1__GZX__"));
        assertTrue(tap("STREET DEAL READY").contains("action corner_deal_native d9__GZX__"));
        assertTrue(tap("REFRESH STATUS").contains("open corner 1"));
        // The "Weed~Bag" field shows as "Weed Bag", and 450 as the cash offer.
        console("/gzphonenative open Alice corner 3|450|0|Weed~Bag");
        assertInstanceOf(HustlerDealScreen.class, h.mc.f_91080_);
        assertTrue(h.screen().contains("Weed Bag") && h.screen().contains("Offer: $450 Illegal Cash"));
        assertTrue(tap("ACCEPT").contains("[Core] received /gzphonehustlerproxy Alice corner_accept -"));
        assertInstanceOf(HustlerAppScreen.class, h.mc.f_91080_);
        // With these fields the deal screen shows a rare-customer offer instead.
        console("/gzphonenative open Alice corner 1|0|1|Golden~Hoe");
        assertTrue(h.screen().contains("RARE CUSTOMER OFFER"));
        assertTrue(tap("DECLINE").contains("[Core] received /gzphonehustlerproxy Alice corner_decline -"));
    }

    @Test void launderingWinOrLoseReachesCore() {
        String out = "";
        // Each try opens a laundering game, which may be of either kind, for up to 40 tries, until
        // a success reaches Core. CROSS THE ROAD takes nine presses of up; SIMON SAYS takes eight
        // clicks, each at the centre of the fill drawn in that exact color.
        for (int i = 0; i < 40 && !out.contains("launder_success"); i++) {
            console("/gzphonenative open Alice launder 5000|80|docks");
            String s = h.screen();
            int from = TestHost.OUT.size();
            if (s.contains("CROSS THE ROAD")) for (int k = 0; k < 9; k++) h.key("up", "");
            else if (s.contains("SIMON SAYS")) for (int k = 0; k < 8; k++) {
                GuiGraphics.Fill lit = h.render().fills.stream().filter(f -> f.color() == 1347813273).findFirst().orElseThrow();
                h.click((lit.x1() + lit.x2()) / 2.0, (lit.y1() + lit.y2()) / 2.0);
            }
            out = TestHost.since(from);
        }
        assertTrue(out.contains("[Core] received /gzphonehustlerproxy Alice launder_success docks"), out);
        // After a win, the screen is closed.
        assertNull(h.mc.f_91080_);
        console("/gzphonenative open Alice launder 2000|70|mill");
        // Left alone for 600 ticks, the game reports a failure for "mill".
        int from = TestHost.OUT.size(); h.tick(600);
        assertTrue(TestHost.since(from).contains("[Core] received /gzphonehustlerproxy Alice launder_fail mill"));
    }

    @Test void farmerProfileContractsAndAccept() {
        // Removing the "CalteVelFarmer" entry gives a fresh profile: level 1, 0 XP and no
        // contract.
        h.atClient.getPersistentData().m_128473_("CalteVelFarmer");
        home(); tap("Jobs"); tap("Farmer");
        // The first daily contract for level 1 is the one the screen should list, and tapping it
        // accepts it.
        String s = h.screen(), title = FarmerContracts.dailyContracts(1).get(0).title();
        assertTrue(s.contains("Level 1 • 0/100 XP") && s.contains("No active contract") && s.contains(title), s);
        assertTrue(tap(title).contains("Alice: [chat] [Farmer] Contract accepted: " + title));
        assertTrue(h.screen().contains(title + " - deliv"), h.screen());
    }
}
