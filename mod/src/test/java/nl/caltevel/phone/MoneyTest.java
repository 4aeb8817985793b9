/*
 * Drives the ATM block and the Wallet app through the bank card check, physical cash notes and
 * three places the balance can live: the Vault through EconomyBridge, a Core proxy answered by
 * /gzphoneatmresult commands when the "standin.vault" property is "off", and a balance stored on
 * the player when PhoneServerConfig.ENABLE_VAULT is false. reset gives each test an empty
 * inventory and an ATM at 5, 64, 5. openAtm then adds a bank card and cash and uses the block.
 * Results are read back by summing CashItem values in the inventory and by finding the colour
 * drawn under a text. Tests that change the property or the config restore it in finally.
 */
package nl.caltevel.phone;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import nl.caltevel.phone.client.ClientPhoneState;
import nl.caltevel.phone.client.PhoneScreens;
import nl.caltevel.phone.client.WalletScreen;
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.data.PhoneData;
import nl.caltevel.phone.integration.EconomyBridge;
import nl.caltevel.phone.integration.RacingBridge;
import nl.caltevel.phone.network.AtmNetwork;
import nl.caltevel.phone.network.PhoneNetwork;
import nl.caltevel.phone.world.PhoneItems;
import standin.Host;

/** ATM with bank card and cash in the three economy modes, and the wallet (ZED crypto, race tokens). */
class MoneyTest {
    Host h;
    ServerPlayer alice;

    /**
     * Runs before each test: no screen, an empty inventory and an ATM at 5, 64, 5, the block that
     * openAtm and atmWithVault use.
     */
    @BeforeEach void reset() {
        h = TestHost.get();
        alice = h.atClient;
        h.mc.m_91152_(null);
        alice.m_150109_().m_6211_();
        h.place(5, 64, 5, "caltevel_phone:atm");
    }

    void click(String text) {
        for (GuiGraphics.Text t : h.render().standinTextsInOrder()) if (t.text().equals(text)) { h.click(t.x() + 2, t.y() + 3); return; }
        fail("No " + text + " on " + h.screen());
    }

    /** The colour of the last fill drawn under a text the screen draws: what the player sees behind it. */
    static int under(GuiGraphics g, String text) {
        GuiGraphics.Text t = g.texts.stream().filter(x -> x.text().equals(text)).findFirst().orElseThrow();
        // Only the text's origin point is tested, against half-open ranges, and reduce keeps the
        // last match, which is the fill drawn on top. Example: a text at (100, 50) lies in a fill
        // spanning x 90 to 150 and y 40 to 60.
        return g.fills.stream().filter(f -> f.x1() <= t.x() && t.x() < f.x2() && f.y1() <= t.y() && t.y() < f.y2()).reduce((a, b) -> b).orElseThrow().color();
    }

    /** Puts a value in the ATM's amount field and presses the button. */
    void atm(String amount, String button) {
        // The $10 preset puts 10 in the field, and clicking the drawn 10 focuses it. End and two
        // Backspaces then remove both digits, so only the typed amount is sent.
        click("$10"); click("10"); h.key("end", ""); h.key("backspace", ""); h.key("backspace", ""); h.type(amount); click(button);
    }

    /**
     * Totals value times count over every slot, so 1000x1 100x2 10x3 1x4 is 1000 + 200 + 30 + 4 =
     * 1234.
     */
    int cash() {
        int total = 0;
        for (int i = 0; i < alice.m_150109_().m_6643_(); i++)
            if (alice.m_150109_().m_8020_(i).m_41720_() instanceof PhoneItems.CashItem c) total += c.value() * alice.m_150109_().m_8020_(i).m_41613_();
        return total;
    }

    /**
     * The bank card must already be in the inventory when the block is used. Opening also makes
     * the ATM fetch the balance, which sets the status the tests check next.
     */
    void openAtm(int cash) {
        h.hold(InteractionHand.MAIN_HAND, "caltevel_phone:bank_card", 1);
        TestHost.run(null, "/gzphonecashgive Alice " + cash);
        h.useBlock(5, 64, 5);
        assertInstanceOf(PhoneScreens.Atm.class, h.mc.f_91080_);
    }

    @Test void atmWithVault() {
        int from = TestHost.OUT.size();
        h.useBlock(5, 64, 5);
        assertTrue(TestHost.since(from).contains("Alice: [action bar] [ATM] You need a Bank Card somewhere in your inventory."));
        assertNull(h.mc.f_91080_);
        h.hold(InteractionHand.MAIN_HAND, "caltevel_phone:bank_card", 1);
        h.use();
        assertTrue(TestHost.since(from).contains("Alice: [action bar] [ATM] Use this Bank Card on any CalteVel ATM."));
        double before = EconomyBridge.balance(alice);
        openAtm(1530);
        assertEquals("Vault balance updated", ClientPhoneState.status);
        assertEquals(0xFF5A5A5A, under(h.render(), "Deposit")); // the buttons and amount box are drawn over the ATM's panel
        assertEquals(0xFF000000, under(h.render(), "Enter amount"));
        click("$100"); click("Deposit");
        assertEquals(1430, cash());
        assertEquals(before + 100, EconomyBridge.balance(alice));
        assertTrue(h.screenText().contains("Deposited $100 to Vault"));
        click("Deposit All");
        assertEquals(0, cash());
        assertEquals(before + 1530, ClientPhoneState.money);
        atm("1234", "Withdraw");
        assertEquals("Withdrawn $1234 as physical cash", ClientPhoneState.status);
        // The 1234 is paid as one 1000, two 100s, three 10s and four 1s.
        assertEquals("1000x1 100x2 10x3 1x4", notes());
        // The only notes below 10 are four 1s, so an exact 5 cannot be made and the deposit is
        // refused, even though 1234 in cash is held.
        atm("5", "Deposit");
        assertEquals("Not enough physical cash", ClientPhoneState.status);
        atm(String.valueOf((int) EconomyBridge.balance(alice) + 1), "Withdraw");
        assertEquals("Not enough Vault balance", ClientPhoneState.status);
        assertEquals(1234, cash());
        click("Close");
        assertNull(h.mc.f_91080_);
        h.as("Bob");
        // Bob has not opened an ATM with a card, so the server refuses his withdraw.
        AtmNetwork.action("withdraw", 10);
        assertEquals("Use an ATM while carrying a Bank Card first", ClientPhoneState.status);
        h.as("Alice");
    }

    String notes() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < alice.m_150109_().m_6643_(); i++)
            if (alice.m_150109_().m_8020_(i).m_41720_() instanceof PhoneItems.CashItem c) b.append(' ').append(c.value()).append('x').append(alice.m_150109_().m_8020_(i).m_41613_());
        return b.toString().trim();
    }

    /**
     * With the property off, opening, depositing and withdrawing each send a /gzphoneatmproxy line
     * to Core. The ATM acts only when /gzphoneatmresult answers with success, amount and new
     * balance. Cash leaves the inventory on a successful deposit answer, not on the click, so 300
     * stays until the answer arrives.
     */
    @Test void atmThroughCoreWithoutVault() {
        System.setProperty("standin.vault", "off");
        try {
            int from = TestHost.OUT.size();
            openAtm(300);
            assertTrue(TestHost.since(from).contains("[Core] received /gzphoneatmproxy Alice balance 0"));
            TestHost.run(null, "/gzphoneatmresult Alice balance true 0 500");
            assertEquals(500, ClientPhoneState.money);
            click("$100"); click("Deposit");
            assertTrue(TestHost.since(from).contains("[Core] received /gzphoneatmproxy Alice deposit 100"));
            assertEquals(300, cash());
            TestHost.run(null, "/gzphoneatmresult Alice deposit true 100 600");
            assertEquals(200, cash());
            assertEquals("Deposited $100 to Vault", ClientPhoneState.status);
            click("Withdraw");
            TestHost.run(null, "/gzphoneatmresult Alice withdraw false 100 600");
            assertEquals("Not enough Vault balance", ClientPhoneState.status);
            click("Withdraw");
            TestHost.run(null, "/gzphoneatmresult Alice withdraw true 100 500");
            assertEquals(300, cash());
            assertEquals(500, ClientPhoneState.money);
            // Here the cash is removed between the deposit request and its answer. The ATM reports
            // the change and asks Core to undo the deposit with rollback_deposit.
            click("Deposit");
            alice.m_150109_().m_6211_();
            from = TestHost.OUT.size();
            TestHost.run(null, "/gzphoneatmresult Alice deposit true 100 600");
            assertEquals("Deposit failed - physical cash changed", ClientPhoneState.status);
            assertTrue(TestHost.since(from).contains("[Core] received /gzphoneatmproxy Alice rollback_deposit 100"));
            TestHost.run(null, "/gzphonecashgive Alice 110");
            // Two deposits are clicked, 100 and then 10, but only one answer, for 100, arrives.
            // Cash goes from 110 to 10, so only the answered amount is taken.
            click("Deposit"); click("$10"); click("Deposit");
            TestHost.run(null, "/gzphoneatmresult Alice deposit true 100 700");
            assertEquals(10, cash());
        } finally { System.clearProperty("standin.vault"); }
    }

    /**
     * Selling one ZED and buying it back in this mode returns both the ZED count and the balance
     * to where they started, so both directions use ClientPhoneState.cryptoPrice.
     */
    @Test void walletWithoutVaultUsesFallbackBalance() {
        System.setProperty("standin.vault", "off");
        try {
            PhoneData.addCrypto(alice, 1);
            int zed = PhoneData.crypto(alice);
            double before = EconomyBridge.balance(alice);
            PhoneNetwork.action("crypto_sell", "1");
            assertEquals(before + ClientPhoneState.cryptoPrice, EconomyBridge.balance(alice));
            PhoneNetwork.action("crypto_buy", "1");
            assertEquals("Bought 1 ZED", ClientPhoneState.status);
            assertEquals(zed, PhoneData.crypto(alice));
            assertEquals(before, EconomyBridge.balance(alice));
        } finally { System.clearProperty("standin.vault"); }
    }

    /**
     * With ENABLE_VAULT off, the balance lives in the player's persistent data under
     * GZPhoneFallbackBalance. After Deposit All, asking for one more than that balance is refused,
     * and the config is switched back on in finally.
     */
    @Test void atmWithInternalBalance() {
        PhoneServerConfig.ENABLE_VAULT.set(false);
        try {
            double before = alice.getPersistentData().m_128459_("GZPhoneFallbackBalance");
            openAtm(300);
            assertEquals("Internal balance updated", ClientPhoneState.status);
            click("Deposit All");
            assertEquals("Deposited $300", ClientPhoneState.status);
            assertEquals(before + 300, alice.getPersistentData().m_128459_("GZPhoneFallbackBalance"));
            atm(String.valueOf((int) before + 301), "Withdraw");
            assertEquals("Not enough balance", ClientPhoneState.status);
            click("$100"); click("Withdraw");
            assertEquals("Withdrawn $100", ClientPhoneState.status);
            assertEquals(100, cash());
        } finally { PhoneServerConfig.ENABLE_VAULT.set(true); }
    }

    @Test void walletBuysZedAndConvertsRaceTokens() {
        EconomyBridge.withdraw(alice, EconomyBridge.balance(alice));
        RacingBridge.addTokens(alice, 1 - RacingBridge.tokens(alice));
        int zed = PhoneData.crypto(alice);
        h.mc.m_91152_(new WalletScreen("black"));
        assertEquals("Vault balance updated", ClientPhoneState.status);
        click("ZED Crypto");
        assertEquals("Not enough balance", ClientPhoneState.status);
        assertEquals(zed, PhoneData.crypto(alice));
        EconomyBridge.deposit(alice, 200);
        click("ZED Crypto");
        assertEquals(zed + 1, ClientPhoneState.crypto);
        assertEquals(200 - ClientPhoneState.cryptoPrice, EconomyBridge.balance(alice));
        click("Race Tokens");
        assertEquals("Converted 1 RT to " + PhoneServerConfig.RACE_TOKEN_TO_ZED.get() + " ZED", ClientPhoneState.status);
        assertEquals(zed + 1 + PhoneServerConfig.RACE_TOKEN_TO_ZED.get(), PhoneData.crypto(alice));
        click("Race Tokens");
        assertTrue(h.screenText().contains("Not enough Race Tokens"));
        click("Refresh Vault");
        assertEquals(200 - ClientPhoneState.cryptoPrice, ClientPhoneState.money);
        EconomyBridge.deposit(alice, ClientPhoneState.cryptoPrice);
        // The balance is back to 200, and the count is the smallest whose total passes 2^32. With
        // a price of 100 it is 42949673, costing 4294967300, and the buy must still be refused.
        PhoneNetwork.action("crypto_buy", String.valueOf((1L << 32) / ClientPhoneState.cryptoPrice + 1));
        assertEquals("Not enough balance", ClientPhoneState.status);
    }
}
