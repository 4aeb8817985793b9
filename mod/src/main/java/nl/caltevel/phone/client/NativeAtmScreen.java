/*
 * Lets the player move money between the vault balance and physical cash bills held in the
 * inventory. Setup builds a digits-only amount field and asks the server for the balance. Each
 * frame then draws three tabs, the vault figure from ClientPhoneState and the cash total counted
 * from the inventory. On the deposit or withdraw tab it also draws the amount area, quick-fill
 * buttons and a send button that passes the action name and parsed amount to AtmNetwork. Below
 * everything a status line shows ClientPhoneState.status.
 */
package nl.caltevel.phone.client;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import nl.caltevel.phone.network.AtmNetwork;

/** ATM screen: vault balance plus physical cash transfers. */
public final class NativeAtmScreen extends TemplatePhoneScreens.PhoneScreen {
    private static final int WHITE = 0xFFF3F7FA, MUTED = 0xFF8EA2B3, CYAN = 0xFF42C8ED, GREEN = 0xFF59D694, ATM_PANEL = 0xFF10202A, ATM_PANEL_2 = 0xFF132A34, ATM_LINE = 0xFF28414B;
    /**
     * tab selects the view: 0 deposit, 1 withdraw, 2 balance only; it starts at 0.
     */
    private EditBox amount; private int tab;
    public NativeAtmScreen() { super("CalteVel ATM", "black"); }
    @Override protected void m_7856_() {
        super.m_7856_();
        amount = new EditBox(f_96547_, px + 28, py + 178, pw - 56, 20, Component.m_237113_("Amount"));
        // The filter and the 9-character limit keep the text to at most nine digits, so
        // 999,999,999 is the largest value and Integer.parseInt in send cannot overflow.
        amount.m_257771_(Component.m_237113_("0")); amount.m_94153_(s -> s.isBlank() || s.matches("[0-9]{0,9}")); amount.m_94182_(false); amount.m_94202_(WHITE); amount.m_94205_(MUTED); amount.m_94199_(9); m_142416_(amount);
        // A balance action with amount 0 asks the server for the current figures when the screen
        // opens.
        AtmNetwork.action("balance", 0);
    }
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        super.m_88315_(g, mx, my, pt); taps.clear(); bezel(g);

        g.m_280137_(f_96547_, "GZ BANK", px + pw / 2, py + 35, WHITE);
        g.m_280137_(f_96547_, "SECURE ACCOUNT TERMINAL", px + pw / 2, py + 49, MUTED);
        tab(g, px + 14, py + 67, 54, "Deposit", tab == 0, () -> tab = 0);
        tab(g, px + 71, py + 67, 54, "Withdraw", tab == 1, () -> tab = 1);
        tab(g, px + 128, py + 67, 54, "Balance", tab == 2, () -> tab = 2);

        g.m_280509_(px + 14, py + 95, px + pw - 14, py + 153, ATM_PANEL);
        g.m_280509_(px + 14, py + 95, px + pw - 14, py + 97, GREEN);
        g.m_280056_(f_96547_, "VAULT BALANCE", px + 25, py + 106, MUTED, false);
        // Locale.ROOT keeps the grouping and decimal marks fixed, e.g. 1234.5 draws as $1,234.50.
        g.m_280056_(f_96547_, String.format(Locale.ROOT, "$%,.2f", ClientPhoneState.money), px + 25, py + 121, WHITE, false);
        g.m_280056_(f_96547_, "PHYSICAL CASH", px + 25, py + 137, MUTED, false);
        g.m_280056_(f_96547_, "$" + clientCash(), px + 111, py + 137, GREEN, false);

        if (tab == 2) {
            g.m_280137_(f_96547_, "Vault balance and physical CalteVel cash", px + pw / 2, py + 184, MUTED);
            g.m_280137_(f_96547_, "are synced separately and explicitly.", px + pw / 2, py + 199, MUTED);
            // The balance tab returns before the amount label, quick buttons and send button are
            // drawn or given tap regions.
            status(g); return;
        }

        g.m_280056_(f_96547_, "AMOUNT", px + 20, py + 165, MUTED, false);
        g.m_280509_(px + 20, py + 176, px + pw - 20, py + 202, ATM_PANEL_2);
        g.m_280509_(px + 20, py + 201, px + pw - 20, py + 202, ATM_LINE);
        g.m_280056_(f_96547_, "$", px + 25, py + 183, GREEN, false);
        quick(g, px + 20, py + 211, "100", "100"); quick(g, px + 61, py + 211, "1,000", "1000");
        // MAX has an empty value, which quick treats as "fill with the largest amount for the
        // current tab".
        quick(g, px + 112, py + 211, "5,000", "5000"); quick(g, px + 158, py + 211, "MAX", "");
        if (tab == 0) {
            action(g, px + 20, py + 247, pw - 40, "DEPOSIT CASH", GREEN, () -> send("deposit"));
            g.m_280137_(f_96547_, "Only CalteVel $1/$10/$100/$1000 bills count", px + pw / 2, py + 282, MUTED);
        } else {
            action(g, px + 20, py + 247, pw - 40, "WITHDRAW CASH", CYAN, () -> send("withdraw"));
            g.m_280137_(f_96547_, "Withdrawals issue physical CalteVel bills", px + pw / 2, py + 282, MUTED);
        }
        status(g);
    }
    private void tab(GuiGraphics g, int x, int y, int w, String t, boolean a, Runnable r) { g.m_280509_(x, y, x + w, y + 20, a ? 0xFF173844 : ATM_PANEL); if (a) g.m_280509_(x, y + 18, x + w, y + 20, CYAN); g.m_280137_(f_96547_, t, x + w / 2, y + 6, a ? WHITE : MUTED); tap(x, y, w, 20, r); }
    private void action(GuiGraphics g, int x, int y, int w, String t, int c, Runnable r) { g.m_280509_(x, y, x + w, y + 29, 0xFF14313A); g.m_280509_(x, y + 26, x + w, y + 29, c); g.m_280137_(f_96547_, t, x + w / 2, y + 10, WHITE); tap(x, y, w, 29, r); }
    /**
     * Widths fit each label: 46 for 1,000, 41 for 5,000, 36 otherwise. MAX fills the cash total
     * when depositing, or the vault balance rounded down when withdrawing, e.g. 250.75 becomes
     * 250; a negative value becomes 0.
     */
    private void quick(GuiGraphics g, int x, int y, String t, String v) { int w = t.equals("1,000") ? 46 : t.equals("5,000") ? 41 : 36; g.m_280509_(x, y, x + w, y + 22, ATM_PANEL); g.m_280509_(x, y + 21, x + w, y + 22, ATM_LINE); g.m_280137_(f_96547_, t, x + w / 2, y + 7, WHITE); tap(x, y, w, 22, () -> { if (v.isBlank()) { long max = tab == 0 ? clientCash() : (long) Math.floor(ClientPhoneState.money); amount.m_94144_(Long.toString(Math.max(0L, max))); } else amount.m_94144_(v); }); }
    /**
     * Status text is cut to 34 characters so it fits on one line; nothing is drawn when it is null
     * or blank.
     */
    private void status(GuiGraphics g) { String status = ClientPhoneState.status; if (status != null && !status.isBlank()) g.m_280137_(f_96547_, truncate(status, 34), px + pw / 2, py + 303, GREEN); }
    /**
     * A 40-character text with max 34 keeps its first 33 characters and adds an ellipsis, 34 in
     * all; null gives an empty string.
     */
    private static String truncate(String text, int max) { if (text == null) return ""; return text.length() <= max ? text : text.substring(0, Math.max(0, max - 1)) + "…"; }
    /**
     * Blank input sends nothing, and a parse failure is swallowed so no request goes out.
     */
    private void send(String s) { if (amount == null || amount.m_94155_().isBlank()) return; try { AtmNetwork.action(s, Integer.parseInt(amount.m_94155_())); } catch (NumberFormatException ignored) {} }
    /**
     * Adds value times stack size for every CashItem stack in the local player's inventory, e.g.
     * two $100 bills and five $10 bills give 250; other items add nothing.
     */
    private static int clientCash() { int total = 0; var inv = net.minecraft.client.Minecraft.m_91087_().f_91074_.m_150109_(); for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_41720_() instanceof nl.caltevel.phone.world.PhoneItems.CashItem cash) total += cash.value() * inv.m_8020_(i).m_41613_(); return total; }
}
