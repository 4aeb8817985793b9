/*
 * Runs the phone's server commands through TestHost.run, sent by the client player Alice, by Bob,
 * or by the console (null). Each test checks either the chat text a command returns or the client
 * state a later snapshot action resends. Alice is made an operator before each test and removed
 * after it, so she can run the restricted commands while Bob is refused.
 */
package nl.caltevel.phone;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import nl.caltevel.phone.client.*;
import nl.caltevel.phone.network.*;
import org.junit.jupiter.api.*;
import standin.Host;

/** Issue 5: the server commands, from a player and from the console. */
class CommandsTest {
    Host h = TestHost.get();
    /**
     * Taken when the test instance is built, so it is whoever h.atClient is at that moment.
     */
    ServerPlayer alice = h.atClient;

    @BeforeEach void op() { h.op("Alice"); }
    /**
     * Paired with op, so no test inherits Alice's operator status from an earlier one.
     */
    @AfterEach void deop() { h.server.m_6846_().m_5750_(h.atClient.m_36316_()); }

    String run(String line) { return TestHost.run(h.atClient, line); }
    /**
     * The snapshot action, with an empty argument, resends the phone state that fills
     * ClientPhoneState.
     */
    static void snapshot() { PhoneNetwork.action("snapshot", ""); }

    @Test void phoneInfoFollowsTheSim() {
        assertTrue(run("/gzphone open").contains("Alice: [chat] Right-click your CalteVel phone."));
        h.hold(InteractionHand.MAIN_HAND, "caltevel_phone:phone_red", 1);
        h.hold(InteractionHand.OFF_HAND, "caltevel_phone:sim_card", 1);
        h.sneak(false);
        int from = TestHost.OUT.size();
        // A use with the phone in the main hand, a SIM in the off hand and no sneaking inserts the
        // SIM.
        h.use();
        // The regex replaces the whole output with the number, "06-" and eight digits. If nothing
        // matches, the whole output stays, and the next check fails.
        String number = TestHost.since(from).replaceAll("(?s).*SIM inserted \u2022 (06-\\d{8}).*", "$1");
        assertTrue(run("/gzphone sim").contains("Alice: [chat] SIM: " + number));
        // A use while sneaking takes the SIM out again; after that the command reports no active
        // SIM.
        h.sneak(true); h.use(); h.sneak(false);
        assertTrue(run("/gzphone sim").contains("Alice: [chat] No active SIM"));
    }

    @Test void profileFieldsReachTheNextSnapshot() {
        run("/gzphone setjob Night mechanic"); run("/gzphone setguild Iron Dogs"); run("/gzphone setcorner 7");
        // The corner value has a lower bound of 1, so 0 is refused and the earlier 7 stays.
        assertTrue(run("/gzphone setcorner 0").contains("Integer must not be less than 1, found 0"));
        snapshot();
        assertEquals("Night mechanic|Iron Dogs|7", ClientPhoneState.job + "|" + ClientPhoneState.guild + "|" + ClientPhoneState.corner);
    }

    @Test void zedAndRaceTokensNeedOperatorsAndAPlayer() {
        assertTrue(run("/gzphonecrypto set 10").contains("crypto set to 10 ZED"));
        assertTrue(run("/gzphonecrypto add 5").contains("added 5 ZED (now 15)"));
        // Taking 40 from 15 leaves 0 ZED, not -25, so the balance does not go below zero.
        run("/gzphone addcrypto -40");
        assertTrue(run("/gzphonecrypto").contains("CalteVel Phone: 0 ZED"));
        // Race tokens end at 3 after -99999 and then +3, so they too stop at zero before the +3.
        run("/gzphone addracetokens -99999"); run("/gzphone addracetokens 3"); snapshot();
        assertEquals(3, ClientPhoneState.raceTokens);
        // The console has no player, so a command about the sender's own balance is refused there.
        assertTrue(TestHost.run(null, "/gzphonecrypto").contains("A player is required to run this command here"));
        // Bob is not an operator, so the argument is rejected for him.
        assertTrue(TestHost.run(h.player("Bob"), "/gzphone addcrypto 5").contains("Incorrect argument for command"));
    }

    @Test void hackTierAndAdminCommands() {
        assertTrue(run("/gzphonehacktier 3").contains("Alice: [chat] CalteVel Phone: hack tier set to T3"));
        // The tier's range ends at 5, so 6 is refused and the tier stays T3.
        assertTrue(run("/gzphonehacktier 6").contains("Integer must not be more than 5, found 6"));
        snapshot(); assertEquals(3, ClientPhoneState.hackTier);
        run("/gzphoneadmin hacktier 1"); run("/gzphoneadmin zed 77"); snapshot();
        assertEquals("1/77", ClientPhoneState.hackTier + "/" + ClientPhoneState.crypto);
        // For a player who is not an operator, the whole admin command is unknown.
        assertTrue(TestHost.run(h.player("Bob"), "/gzphoneadmin zed 1").contains("Unknown or incomplete command"));
    }

    @Test void adminTestModeAndFeed() {
        assertTrue(run("/gzphoneadmin testmode true").contains("admin test mode: ON"));
        snapshot(); assertTrue(ClientPhoneState.integrations.contains("adminTest=true"));
        run("/gzphoneadmin testmode false"); snapshot();
        assertTrue(ClientPhoneState.integrations.contains("adminTest=false"));
        PhoneExtrasNetwork.action("instazero_post", "Sunset at the docks");
        PhoneExtrasNetwork.action("instazero_open", "");
        assertTrue(ClientExtraState.legacyRows.stream().anyMatch(r -> r.sub().equals("Sunset at the docks")));
        assertTrue(run("/gzphoneadmin instazero clearfeed").contains("InstaZero active feed cleared."));
        PhoneExtrasNetwork.action("instazero_open", "");
        assertTrue(ClientExtraState.legacyRows.stream().noneMatch(r -> r.action().equals("post")));
    }

    @Test void cashGiveUsesFewestNotesAndDropsTheRest() {
        ServerPlayer bob = h.player("Bob");
        var inv = bob.m_150109_();
        // Every slot is filled with 64 redstone, and then slot 0 gets 10 notes of 1000. Only that
        // stack has room, so the rest of the payout must be dropped.
        for (int i = 0; i < inv.m_6643_(); i++) inv.m_6836_(i, h.stack("minecraft:redstone", 64));
        inv.m_6836_(0, h.stack("caltevel_phone:cash_1000", 10));
        // Entities already in the level are saved, so only new item drops are counted.
        var before = java.util.List.copyOf(bob.m_9236_().standinEntities());
        // 130005 is 130 notes of 1000 plus 5 notes of 1. Slot 0 is topped up from 10 to 64, which
        // is 54 notes, and 76 notes of 1000 are dropped as 10 + 64 + 2, along with the five notes
        // of 1.
        TestHost.run(null, "/gzphonecashgive Bob 130005");
        assertEquals("64 caltevel_phone:cash_1000", inv.m_8020_(0).m_41613_() + " " + inv.m_8020_(0).m_41720_());
        var dropped = bob.m_9236_().standinEntities().stream().filter(e -> e instanceof ItemEntity && !before.contains(e)).map(e -> ((ItemEntity) e).m_32055_()).toList();
        assertEquals("[10 caltevel_phone:cash_1000, 64 caltevel_phone:cash_1000, 2 caltevel_phone:cash_1000, 5 caltevel_phone:cash_1]", dropped.stream().map(s -> s.m_41613_() + " " + s.m_41720_()).toList().toString());
        // The amount is checked by parsing each note's value from the digits in its item id: 54000
        // + 76000 + 5 = 130005.
        assertEquals(130005, 54 * 1000 + dropped.stream().mapToInt(s -> s.m_41613_() * Integer.parseInt(s.m_41720_().toString().replaceAll("\\D", ""))).sum());
        inv.m_6211_();
    }

    @Test void coreCallbacksFillPagesOpenScreensAndCompleteAtm() {
        // Payload fields are separated by "|", and "~" stands for a space, so "GZ~News" is shown
        // as "GZ News" and "Sub~text" as "Sub text".
        run("/gzphoneui nbegin|news|GZ~News|Today|2");
        run("/gzphoneui nrow|9|Headline|Sub~text|v1|open|x"); run("/gzphoneui nend|");
        assertEquals("news GZ News 2 [Headline Sub text]", ClientExtraState.legacyApp + " " + ClientExtraState.legacyTitle + " " + ClientExtraState.legacyPage
                + " " + ClientExtraState.legacyRows.stream().map(r -> r.title() + " " + r.sub()).toList());
        // The proxy fills the named player's client only. Alice's page stays "news", and an
        // unknown player name changes nothing.
        TestHost.run(null, "/gzphoneuiproxy Bob nbegin|bank|Bank||1");
        TestHost.run(null, "/gzphoneuiproxy Nobody nbegin|x|x||1");
        assertEquals("news", ClientExtraState.legacyApp);
        h.as("Bob");
        assertEquals("bank", ClientExtraState.legacyApp);
        // Sent by a player, the proxy command is unknown, so only the console can reach it.
        assertTrue(TestHost.run(h.atClient, "/gzphoneuiproxy Alice nend|").contains("Unknown or incomplete command"));
        h.as("Alice");
        // Each native open command puts up its own screen: "corner deal" shows the deal screen,
        // "launder 500" the laundering game.
        TestHost.run(null, "/gzphonenative open Alice corner deal");
        assertEquals("HustlerDealScreen", h.mc.f_91080_.getClass().getSimpleName());
        TestHost.run(null, "/gzphonenative open Alice launder 500");
        assertEquals("LaunderGameScreen", h.mc.f_91080_.getClass().getSimpleName());
        h.mc.m_91152_(null);
        // The balance text "1250.50" is parsed as the number 1250.5 and sets the status text.
        TestHost.run(null, "/gzphoneatmresult Alice balance true 0 1250.50");
        assertEquals("1250.5 Vault balance updated", ClientPhoneState.money + " " + ClientPhoneState.status);
        alice.m_150109_().m_6211_();
        // A withdrawal of 150 is paid in the fewest notes, one note of 100 and five of 10, into
        // slots 0 and 1 of the emptied inventory.
        TestHost.run(null, "/gzphoneatmresult Alice withdraw true 150 850");
        assertEquals("Alice: slot 0 1x caltevel_phone:cash_100\nAlice: slot 1 5x caltevel_phone:cash_10", h.inventory());
    }
}
