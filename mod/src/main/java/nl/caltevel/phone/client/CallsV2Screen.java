/*
 * Draws the phone's Calls page, choosing its layout each frame from the shared client call phase:
 * incoming, outgoing, connected, or a contact list when no call is in progress. Each button sends
 * a network action carrying the peer number, except accept, which sends the peer id. The contact
 * list reads shared client contact state and shows at most four rows, starting at a scroll offset
 * that is clamped while drawing.
 */
package nl.caltevel.phone.client;

import java.util.List;
import java.util.StringJoiner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import nl.caltevel.phone.network.PhoneExtrasNetwork;
import nl.caltevel.phone.network.PhoneNetwork;

public final class CallsV2Screen extends PhoneV3Screens.Base {
    private static final int WHITE = 0xFFF3F7FA, MUTED = 0xFF8EA2B3, CYAN = 0xFF42C8ED;
    private static final int GREEN = 0xFF59D694, RED = 0xFFFF5967, GOLD = 0xFFF0AA4B;
    private int scroll;
    public CallsV2Screen(String shell) { super("Calls", shell); }
    /**
     * After the base setup, a bluetooth_scan action with an empty argument is sent each time this
     * screen is set up.
     */
    @Override protected void m_7856_() { super.m_7856_(); PhoneExtrasNetwork.action("bluetooth_scan", ""); }
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // The taps list is cleared before drawing the layout, so taps collected earlier do not
        // carry over into this frame.
        super.m_88315_(g, mx, my, pt); taps.clear(); header(g, "Calls");
        // Any phase other than the three listed falls through to the contact list.
        switch (ClientCallState.phase) {
            case INCOMING -> incoming(g);
            case OUTGOING -> outgoing(g);
            case ACTIVE -> connected(g);
            default -> contacts(g);
        }
    }
    private void incoming(GuiGraphics g) {
        panel(g, px + 10, py + 62, pw - 20, 112);
        g.m_280137_(f_96547_, "INCOMING CALL", px + pw / 2, py + 76, GOLD);
        g.m_280137_(f_96547_, ClientCallState.peerName.isBlank() ? "Unknown" : ClientCallState.peerName, px + pw / 2, py + 101, WHITE);
        g.m_280137_(f_96547_, ClientCallState.peerNumber, px + pw / 2, py + 118, MUTED);
        action(g, px + 14, py + 190, 80, "DECLINE", RED, () -> PhoneNetwork.action("endcall", ClientCallState.peerNumber));
        // Accept sends nothing while peerId is null, whereas decline only needs the peer number.
        action(g, px + 102, py + 190, 80, "ACCEPT", GREEN, () -> { if (ClientCallState.peerId != null) PhoneExtrasNetwork.action("call_accept", ClientCallState.peerId.toString()); });
        g.m_280137_(f_96547_, "Accept to connect voice / video", px + pw / 2, py + 235, MUTED);
    }
    private void outgoing(GuiGraphics g) {
        panel(g, px + 10, py + 62, pw - 20, 112);
        g.m_280137_(f_96547_, "CALLING...", px + pw / 2, py + 78, CYAN);
        g.m_280137_(f_96547_, ClientCallState.peerName.isBlank() ? "Unknown" : ClientCallState.peerName, px + pw / 2, py + 102, WHITE);
        g.m_280137_(f_96547_, ClientCallState.peerNumber, px + pw / 2, py + 119, MUTED);
        action(g, px + 54, py + 190, 88, "CANCEL", RED, () -> PhoneNetwork.action("endcall", ClientCallState.peerNumber));
        g.m_280137_(f_96547_, "Waiting for answer", px + pw / 2, py + 235, MUTED);
    }
    private void connected(GuiGraphics g) {
        panel(g, px + 10, py + 62, pw - 20, 104);
        g.m_280137_(f_96547_, "VOICE CONNECTED", px + pw / 2, py + 76, GREEN);
        g.m_280137_(f_96547_, ClientCallState.peerName, px + pw / 2, py + 101, WHITE);
        g.m_280137_(f_96547_, ClientCallState.peerNumber, px + pw / 2, py + 118, MUTED);
        // VIDEO replaces this screen with a video call screen built on the same shell string.
        action(g, px + 14, py + 183, 80, "VIDEO", CYAN, () -> Minecraft.m_91087_().m_91152_(new PhoneV3Screens.VideoCall(shell)));
        action(g, px + 102, py + 183, 80, "HANG UP", RED, () -> PhoneNetwork.action("endcall", ClientCallState.peerNumber));
        g.m_280137_(f_96547_, "Call remains active until either player hangs up", px + pw / 2, py + 226, MUTED);
    }
    private void contacts(GuiGraphics g) {
        g.m_280056_(f_96547_, "YOUR NUMBER", px + 11, py + 60, MUTED, false);
        g.m_280056_(f_96547_, ClientPhoneState.number != null && !ClientPhoneState.number.isBlank() ? ClientPhoneState.number : "NO SIM", px + 11, py + 74, WHITE, false);
        action(g, px + 10, py + 94, pw - 20, "GROUP CALL", CYAN, this::startGroup);
        List<ClientExtraState.BluetoothPeer> c = ClientExtraState.contacts;
        // With 6 contacts, max is 2, so scroll stays within 0 to 2 and the last window shows
        // contacts 2 to 5. With 3 contacts, max is 0 and scroll resets to 0. Rows start 132 below
        // the top and are 45 apart.
        int max = Math.max(0, c.size() - 4); scroll = Math.min(scroll, max); int y = py + 132;
        for (int i = scroll; i < Math.min(c.size(), scroll + 4); i++) { var p = c.get(i); row(g, y, 1, p.name(), p.number(), "CALL", () -> PhoneNetwork.action("call", p.number())); y += 45; }
        if (c.isEmpty()) g.m_280137_(f_96547_, "Pair contacts through Bluetooth first", px + pw / 2, py + 180, MUTED);
    }
    /**
     * Only non-blank numbers are joined, with commas, so "12", "" and "34" give "12,34". If no
     * number qualifies, no action is sent.
     */
    private void startGroup() { StringJoiner s = new StringJoiner(","); for (var p : ClientExtraState.contacts) if (p.number() != null && !p.number().isBlank()) s.add(p.number()); if (s.length() > 0) PhoneNetwork.action("groupcall_start", s.toString()); }
    /**
     * A negative delta moves down one row and any other delta moves up one. Only the lower bound
     * is enforced here; the upper clamp happens in contacts on the next draw.
     */
    @Override public boolean m_6050_(double mx, double my, double d) { scroll = Math.max(0, scroll + (d < 0 ? 1 : -1)); taps.clear(); return true; }
}
