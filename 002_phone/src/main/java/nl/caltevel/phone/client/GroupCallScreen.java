/*
 * Lets the player pick up to seven contacts from the client's peer list and start a group call
 * with them. Setup sends a bluetooth_scan action, each render redraws up to five rows from the
 * scroll offset and re-registers their tap areas, and START sends the comma-joined selected uuids
 * before returning to the calls screen.
 */
package nl.caltevel.phone.client;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import nl.caltevel.phone.network.GroupCallNetwork;
import nl.caltevel.phone.network.PhoneExtrasNetwork;

public final class GroupCallScreen extends TemplatePhoneScreens.PhoneScreen {
    /**
     * Insertion order is kept, so start() sends uuids in the order they were tapped.
     */
    private final Set<String> selected = new LinkedHashSet<>();
    private int scroll;

    public GroupCallScreen(String shell) { super("Group Call", shell); }

    @Override protected void m_7856_() { super.m_7856_(); PhoneExtrasNetwork.action("bluetooth_scan", ""); }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        // Tap areas are rebuilt every frame, so rows scrolled out of view stop responding.
        super.m_88315_(g, mx, my, partialTick); taps.clear();
        page(g, "Group Call");
        g.m_280056_(f_96547_, "Select contacts", px + 12, py + 58, 0xFFF3F7FA, false);
        g.m_280056_(f_96547_, selected.size() + " / 7 selected", px + pw - 82, py + 58, 0xFF8EA2B3, false);
        List<ClientExtraState.BluetoothPeer> contacts = ClientExtraState.contacts;
        // Clamps against a shrunken list: with 8 contacts and scroll 6, start becomes 3 and rows 3
        // to 7 show.
        int start = Math.min(scroll, Math.max(0, contacts.size() - 5)), y = py + 76;
        for (int i = start; i < Math.min(contacts.size(), start + 5); i++) {
            ClientExtraState.BluetoothPeer p = contacts.get(i); boolean on = selected.contains(p.uuid());
            g.m_280509_(px + 10, y, px + pw - 10, y + 39, on ? 0xFF173E2B : 0xFF14212B);
            g.m_280056_(f_96547_, p.name(), px + 18, y + 7, 0xFFF3F7FA, false);
            g.m_280056_(f_96547_, p.number(), px + 18, y + 22, 0xFF8EA2B3, false);
            g.m_280056_(f_96547_, on ? "✓" : "+", px + pw - 27, y + 13, on ? 0xFF59D694 : 0xFF42C8ED, false);
            // Each row is 39 px tall with a 4 px gap before the next.
            tap(px + 10, y, pw - 20, 39, () -> toggle(p.uuid())); y += 43;
        }
        if (contacts.isEmpty()) g.m_280137_(f_96547_, "No paired online contacts", px + pw / 2, py + 135, 0xFF8EA2B3);
        g.m_280509_(px + 12, py + 286, px + 90, py + 310, 0xFF293640); g.m_280137_(f_96547_, "BACK", px + 51, py + 294, 0xFFF3F7FA);
        g.m_280509_(px + 106, py + 286, px + 184, py + 310, selected.isEmpty() ? 0xFF283038 : 0xFF17633D); g.m_280137_(f_96547_, "START", px + 145, py + 294, selected.isEmpty() ? 0xFF8EA2B3 : 0xFFF3F7FA);
        tap(px + 12, py + 286, 78, 24, () -> Minecraft.m_91087_().m_91152_(new CallsScreen(shell)));
        // START has no tap area while nothing is selected.
        if (!selected.isEmpty()) tap(px + 106, py + 286, 78, 24, this::start);
    }

    /**
     * Removal always works, but an eighth uuid is ignored.
     */
    private void toggle(String uuid) { if (selected.contains(uuid)) selected.remove(uuid); else if (selected.size() < 7) selected.add(uuid); }
    private void start() { StringJoiner j = new StringJoiner(","); selected.forEach(j::add); GroupCallNetwork.action("start", j.toString()); Minecraft.m_91087_().m_91152_(new CallsScreen(shell)); }
    /**
     * Each wheel step moves one row, downward for negative delta, clamped to 0 through size minus
     * 5.
     */
    @Override public boolean m_6050_(double mx,double my,double delta){ int max=Math.max(0, ClientExtraState.contacts.size()-5); scroll=Math.max(0,Math.min(max,scroll+(delta<0?1:-1))); return true; }
}
