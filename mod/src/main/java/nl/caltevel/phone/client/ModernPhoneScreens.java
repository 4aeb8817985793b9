/*
 * Holds two small phone screens, Bluetooth and Hack, on a shared base whose header draws the title
 * through page(). Bluetooth asks the server to scan when it opens and then lists the nearby peers
 * held in ClientExtraState as tappable cards. Hack shows one card that starts a hack action.
 */
package nl.caltevel.phone.client;

import net.minecraft.client.gui.GuiGraphics;

import nl.caltevel.phone.network.PhoneExtrasNetwork;
import nl.caltevel.phone.network.PhoneNetwork;

public final class ModernPhoneScreens {
    private ModernPhoneScreens() {}

    public static abstract class PhoneScreen extends TemplatePhoneScreens.PhoneScreen {
        protected PhoneScreen(String title, String shell) { super(title, shell); }
        protected void header(GuiGraphics g, String title) { page(g, title); }
    }

    public static final class Bluetooth extends PhoneScreen {
        public Bluetooth(String shell) { super("Bluetooth", shell); }
        @Override protected void m_7856_() { super.m_7856_(); PhoneExtrasNetwork.action("bluetooth_scan", ""); }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            super.m_88315_(g, mx, my, pt); taps.clear(); header(g, "Bluetooth");
            g.m_280056_(f_96547_, "Nearby phones", px + 12, py + 56, 0xFFF4F8FC, false);
            int y = py + 76;
            for (ClientExtraState.BluetoothPeer p : ClientExtraState.nearby) {
                // Peers already in contacts read as paired; the others invite a tap, which sends
                // that peer's uuid in a bluetooth_pair request.
                String sub = (p.contact() ? "Paired • " : "Tap to pair • ") + p.number();
                card(g, px + 10, y, pw - 20, 40, 2, p.name(), sub, () -> PhoneExtrasNetwork.action("bluetooth_pair", p.uuid()));
                y += 44;
                // Cards start at py+76 and step 44 px, so the loop stops after the card at py+208
                // and at most four peers are drawn.
                if (y > py + 244) break;
            }
            if (ClientExtraState.nearby.isEmpty()) g.m_280137_(f_96547_, "No nearby phones found", px + pw / 2, py + 125, 0xFFA8B7C4);
        }
    }

    public static final class Hack extends PhoneScreen {
        public Hack(String shell) { super("Hack", shell); }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            super.m_88315_(g, mx, my, pt); taps.clear(); header(g, "Hack");
            g.m_280137_(f_96547_, "Security Hacking", px + pw / 2, py + 82, 0xFFF4F8FC);
            g.m_280137_(f_96547_, "Use the phone against a valid target", px + pw / 2, py + 101, 0xFFA8B7C4);
            // This action goes through PhoneNetwork rather than PhoneExtrasNetwork, with the fixed
            // argument "target".
            card(g, px + 10, py + 128, pw - 20, 43, 8, "Hack Target", "Start security challenge", () -> PhoneNetwork.action("hack", "target"));
        }
    }
}
