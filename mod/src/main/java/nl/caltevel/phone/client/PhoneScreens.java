/*
 * Phone-style screens. PhoneBase centres a 220x300 phone body, sends a "snapshot" action whenever
 * its m_7856_ runs, and gives subclasses helpers for the frame, panels, buttons and a back button.
 * Atm builds on it with an amount field and buttons that send deposit, withdraw and deposit-all
 * actions through AtmNetwork, and it shows the balance and status from ClientPhoneState.
 */
package nl.caltevel.phone.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import nl.caltevel.phone.network.AtmNetwork;
import nl.caltevel.phone.network.PhoneNetwork;

public final class PhoneScreens {
    /**
     * Packed colour ints shared by the fill and text calls of both screens.
     */
    private static final int BG = -435153892, PANEL = -433968844, PANEL2 = -433310396;
    private static final int ACCENT = -12199425, GREEN = -11145575, TEXT = -920071, MUTED = -7035976;

    public abstract static class PhoneBase extends Screen {
        /**
         * Shell name, "black" when null; back() passes it on to PhoneHomeV4.
         */
        protected final String shell;

        public final String phoneShell() {
            return shell;
        }
        protected int px, py;

        /**
         * Fixed phone size in GUI units, centred by m_7856_.
         */
        protected int pw = 220, ph = 300;
        protected PhoneBase(String title, String shell) {
            super(Component.m_237113_(title));
            this.shell = shell == null ? "black" : shell;
        }

        @Override
        protected void m_7856_() {
            // Centres horizontally, so a width of 480 gives px = 130. Vertically py never drops
            // below 6, so on a short window the top stays visible and the bottom runs off instead.
            px = (this.f_96543_ - pw) / 2;
            py = Math.max(6, (this.f_96544_ - ph) / 2);
            // Sent each time this runs, including when a subclass calls super first.
            PhoneNetwork.action("snapshot", "");
        }

        @Override public boolean m_7043_() {
            return false;
        }

        /**
         * Draws the outer frame, the background inset by 4, the title bar, and the phone number at
         * the bottom, or "NO SIM" when ClientPhoneState.number is blank.
         */
        protected void chrome(GuiGraphics g, String title) {
            g.m_280509_(px, py, px + pw, py + ph, -234287853);
            g.m_280509_(px + 4, py + 4, px + pw - 4, py + ph - 4, BG);
            g.m_280509_(px + 8, py + 8, px + pw - 8, py + 34, PANEL);
            g.m_280056_(this.f_96547_, "▮▮▮", px + 14, py + 17, ACCENT, false);
            g.m_280137_(this.f_96547_, title, px + pw / 2, py + 16, TEXT);
            g.m_280056_(this.f_96547_, ClientPhoneState.number.isBlank() ? "NO SIM" : ClientPhoneState.number, px + 12, py + ph - 18, MUTED, false);
        }

        /**
         * The second fill is inset by 1 on each side, leaving a one-unit PANEL border around
         * PANEL2.
         */
        protected void panel(GuiGraphics g, int x, int y, int ww, int hh) {
            g.m_280509_(x, y, x + ww, y + hh, PANEL); g.m_280509_(x + 1, y + 1, x + ww - 1, y + hh - 1, PANEL2);
        }

        /**
         * Wraps run in the button's press action and registers the button through m_142416_ before
         * returning it.
         */
        protected Button btn(String text, int x, int y, int ww, int hh, Runnable run) {
            return m_142416_(Button.m_253074_(Component.m_237113_(text), b -> run.run()).m_252987_(x, y, ww, hh).m_253136_());
        }

        /**
         * Top-left button that replaces this screen with a PhoneHomeV4 using the same shell.
         */
        protected Button back() {
            return btn("‹", px + 10, py + 10, 22, 20, () -> Minecraft.m_91087_().m_91152_(new PhoneHomeV4(shell)));
        }
    }

    public static final class Atm extends PhoneBase {
        private EditBox amount;
        public Atm() {
            super("ATM", "black");
        }
        /**
         * Recreates every widget on each call; the balance request goes out alongside the snapshot
         * sent by super.
         */
        @Override protected void m_7856_() {
            super.m_7856_();
            AtmNetwork.requestBalance();
            amount = new EditBox(this.f_96547_, px + 24, py + 135, 172, 22, Component.m_237113_("Amount"));
            amount.m_257771_(Component.m_237113_("Enter amount"));
            amount.m_94199_(7);
            // The predicate given to m_94153_ accepts only empty text or ASCII digits, so no sign
            // or decimal point can be typed.
            amount.m_94153_(v -> v.isEmpty() || v.matches("[0-9]+"));
            m_142416_(amount);
            // Presets only fill the field; nothing is sent until Deposit or Withdraw is pressed.
            btn("$10", px + 24, py + 164, 50, 22, () -> amount.m_94144_("10"));
            btn("$100", px + 85, py + 164, 50, 22, () -> amount.m_94144_("100"));
            btn("$1000", px + 146, py + 164, 50, 22, () -> amount.m_94144_("1000"));
            btn("Deposit", px + 24, py + 196, 82, 24, () -> custom("deposit"));
            btn("Withdraw", px + 114, py + 196, 82, 24, () -> custom("withdraw"));
            // Sends a fixed amount of 0, which custom never sends.
            btn("Deposit All", px + 24, py + 228, 172, 24, () -> AtmNetwork.action("deposit_all", 0));
            btn("Close", px + 72, py + 260, 76, 22, this::m_7379_);
        }

        /**
         * Sends the typed amount only if it parses to a positive int. Empty text, or a number too
         * big for int, throws and leaves value at 0, so nothing is sent.
         */
        private void custom(String action) {
            int value = 0;
            try { value = Integer.parseInt(amount.m_94155_()); } catch (Exception ignored) {}
            if (value > 0) AtmNetwork.action(action, value);
        }

        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            chrome(g, "GZ BANK ATM");
            panel(g, px + 24, py + 52, 172, 61);
            g.m_280137_(this.f_96547_, "VAULT BALANCE", px + 110, py + 65, MUTED);
            // Locale.ROOT fixes the separators, so 1234.5 shows as $1,234.50.
            g.m_280137_(this.f_96547_, String.format(Locale.ROOT, "$%,.2f", ClientPhoneState.money), px + 110, py + 85, GREEN);
            g.m_280137_(this.f_96547_, "Physical cash ↔ Vault", px + 110, py + 119, MUTED);
            if (ClientPhoneState.status != null && !ClientPhoneState.status.isBlank())
                g.m_280137_(this.f_96547_, ClientPhoneState.status.length() > 31 ? ClientPhoneState.status.substring(0, 31) : ClientPhoneState.status, px + 110, py + 286, MUTED);
            // Called last, after the chrome and the balance panel are drawn.
            super.m_88315_(g, mx, my, pt);
        }
    }

    private PhoneScreens() {}
}
