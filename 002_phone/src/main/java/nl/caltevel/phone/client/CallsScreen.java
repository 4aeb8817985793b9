/*
 * Draws the phone's Calls page and sends call actions from its tap regions. The page shows the SIM
 * number, then either an incoming-call banner with accept and decline or a card that opens the
 * group call screen. Below that it lists up to three paired contacts as cards that start a direct
 * call, and a status bar with an end button while a call is active or ringing out. Accept, decline
 * and end go to the group or the direct call network, depending on ClientCallState.groupCall.
 */
package nl.caltevel.phone.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import nl.caltevel.phone.network.DirectCallNetwork;
import nl.caltevel.phone.network.GroupCallNetwork;
import nl.caltevel.phone.network.PhoneExtrasNetwork;

public final class CallsScreen extends TemplatePhoneScreens.PhoneScreen {
    /**
     * Index of the first contact shown. The scroll handler keeps it in 0..size-3, and drawing
     * clamps it again in case the list has shrunk.
     */
    private int scroll;
    public CallsScreen(String shell) { super("Calls", shell); }
    /**
     * Each time this hook runs it sends a bluetooth_scan action with an empty argument.
     */
    @Override protected void m_7856_() { super.m_7856_(); PhoneExtrasNetwork.action("bluetooth_scan", ""); }
    /**
     * The tap list is cleared before any control is drawn, so only controls drawn in this pass can
     * be tapped.
     */
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) { super.m_88315_(g, mx, my, pt); taps.clear();
        page(g, "Calls");
        g.m_280509_(px + 10, py + 57, px + pw - 10, py + 99, -15717833);
        g.m_280056_(f_96547_, "YOUR NUMBER", px + 19, py + 67, -7429453, false);
        g.m_280056_(f_96547_, ClientPhoneState.number != null && !ClientPhoneState.number.isBlank() ? ClientPhoneState.number : "NO SIM", px + 19, py + 82, -788486, false);

        if (ClientCallState.incoming()) {
            g.m_280509_(px + 10, py + 107, px + pw - 10, py + 166, -13100510);
            g.m_280137_(f_96547_, ClientCallState.groupCall ? "INCOMING GROUP CALL" : "INCOMING CALL", px + pw / 2, py + 117, -788486);
            g.m_280137_(f_96547_, ClientCallState.peerName, px + pw / 2, py + 133, -1004981);
            g.m_280509_(px + 18, py + 145, px + 91, py + 162, -15244483); g.m_280137_(f_96547_, "ACCEPT", px + 54, py + 150, -788486);
            g.m_280509_(px + 105, py + 145, px + 178, py + 162, -8771789); g.m_280137_(f_96547_, "DECLINE", px + 141, py + 150, -788486);
            // The 73 by 17 hit box matches the ACCEPT rectangle (91-18 wide, 162-145 tall).
            tap(px + 18, py + 145, 73, 17, this::accept);
            tap(px + 105, py + 145, 73, 17, this::decline);
        } else card(g, px + 10, py + 107, pw - 20, 40, 6, "Group Call", "Choose up to 7 paired contacts", () -> Minecraft.m_91087_().m_91152_(new GroupCallScreen(shell)));

        int y = py + 174;
        List<ClientExtraState.BluetoothPeer> contacts = ClientExtraState.contacts;
        // With 5 contacts and scroll 4, the start index is min(4, 2) = 2, so contacts 2 to 4 are
        // shown.
        int start = Math.min(scroll, Math.max(0, contacts.size() - 3));
        // Each card captures its own peer, so a tap starts a call to that contact's number. Rows
        // sit 43 pixels apart.
        for (int i = start; i < Math.min(contacts.size(), start + 3); i++) { ClientExtraState.BluetoothPeer p = contacts.get(i); card(g, px + 10, y, pw - 20, 39, 2, p.name(), p.number(), () -> DirectCallNetwork.action("start", p.number())); y += 43; }
        if (contacts.isEmpty()) g.m_280137_(f_96547_, "Pair contacts through Bluetooth first", px + pw / 2, py + 210, -7429453);

        if (ClientCallState.connected() || ClientCallState.outgoing()) {
            String state = ClientCallState.connected() ? "ACTIVE" : "CALLING";
            g.m_280137_(f_96547_, state + ": " + ClientCallState.peerName, px + pw / 2, py + 294, ClientCallState.connected() ? -10889580 : -1004981);
            g.m_280509_(px + 48, py + 302, px + 148, py + 319, -8771789); g.m_280137_(f_96547_, "END CALL", px + 98, py + 307, -788486); tap(px + 48, py + 302, 100, 17, this::endCall);
        }
    }
    /**
     * A null peerId is sent as an empty string.
     */
    private void accept() { String peer = ClientCallState.peerId == null ? "" : ClientCallState.peerId.toString(); if (ClientCallState.groupCall) GroupCallNetwork.action("accept", peer); else DirectCallNetwork.action("accept", peer); }
    private void decline() { if (ClientCallState.groupCall) GroupCallNetwork.action("decline", ""); else DirectCallNetwork.action("decline", ""); }
    private void endCall() { if (ClientCallState.groupCall) GroupCallNetwork.action("end", ""); else DirectCallNetwork.action("end", ""); }
    /**
     * Rolling the wheel down (a negative delta) moves the list one contact further, clamped to the
     * last full window of three. The method always returns true.
     */
    @Override public boolean m_6050_(double mx, double my, double d) { int max = Math.max(0, ClientExtraState.contacts.size() - 3); scroll = Math.max(0, Math.min(max, scroll + (d < 0 ? 1 : -1))); return true; }
}
