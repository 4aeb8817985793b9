/*
 * Draws the Hustler app page from rows held in ClientExtraState and sends what is tapped back over
 * PhoneExtrasNetwork. Setup and the refresh button call legacyBegin for "corner" and send a
 * legacy_open request. Until ClientExtraState.legacyApp reads "corner", only a loading line is
 * drawn. Each frame then looks up rows by action or title, draws the corner-selling and laundering
 * cards, and registers tap areas. A row that is absent falls back to a fixed label and a fixed
 * action name.
 */
package nl.caltevel.phone.client;

import net.minecraft.client.gui.GuiGraphics;

import nl.caltevel.phone.network.PhoneExtrasNetwork;

public final class HustlerAppScreen extends TemplatePhoneScreens.PhoneScreen {
    public HustlerAppScreen(String shell) { super("Hustler", shell); }
    @Override protected void m_7856_() { super.m_7856_(); refresh(); }
    /**
     * Resets the client's state with legacyBegin before sending legacy_open with payload
     * "corner|1".
     */
    private void refresh() { ClientExtraState.legacyBegin("corner", "Hustler", "", 1); PhoneExtrasNetwork.action("legacy_open", "corner|1"); }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        // taps is cleared before any tap call, so only the regions registered in this frame
        // remain.
        taps.clear(); page(g, "Hustler");
        // The check ignores case, so a legacyApp of "Corner" also counts as loaded.
        if (!"corner".equalsIgnoreCase(ClientExtraState.legacyApp)) {
            g.m_280137_(f_96547_, "Loading CalteVelCore...", px+pw/2, py+150, 0xFF8EA2B3); super.m_88315_(g,mx,my,partialTick); return;
        }
        // Each lookup returns the first match or null, and the draw steps below treat null as "not
        // sent yet".
        ClientExtraState.LegacyRow corner=find("corner_toggle_native"), cornerInfo=findTitle("Corner Selling"), level=findTitle("Hustler Level"), launder=find("launder_contract"), deal=find("corner_deal_native");
        g.m_280509_(px+10, py+58, px+pw-10, py+143, 0xFF17231D);
        g.m_280056_(f_96547_, "CORNER SELLING", px+20, py+69, 0xFF59D694, false);
        g.m_280056_(f_96547_, TemplatePhoneScreens.cut(cornerInfo == null ? "CalteVelCore linked" : join(cornerInfo.sub(), cornerInfo.value()), 27), px+20, py+86, 0xFF8EA2B3, false);
        if (level != null) g.m_280056_(f_96547_, TemplatePhoneScreens.cut(join(level.title(), level.value()), 27), px+20, py+98, 0xFFF3F7FA, false);
        g.m_280509_(px+20, py+111, px+pw-20, py+135, 0xFF17633D);
        // The label reads STOP only when the "Corner Selling" row's value is ACTIVE in any case; a
        // missing row shows START.
        String toggle = cornerInfo != null && "ACTIVE".equalsIgnoreCase(cornerInfo.value()) ? "STOP SELLING" : "START SELLING";
        g.m_280137_(f_96547_, toggle, px+pw/2, py+119, 0xFFF3F7FA); tap(px+20, py+111, pw-40, 24, () -> run(corner, "corner_toggle_native"));
        g.m_280509_(px+10, py+151, px+pw-10, py+245, 0xFF201A24);
        g.m_280056_(f_96547_, "MONEY LAUNDERING", px+20, py+162, 0xFFF0AA4B, false);
        g.m_280056_(f_96547_, TemplatePhoneScreens.cut(launder == null ? "Get a contact and wash Illegal Cash" : join(launder.sub(), launder.value()), 27), px+20, py+179, 0xFF8EA2B3, false);
        g.m_280509_(px+20, py+196, px+pw-20, py+220, 0xFF725027); g.m_280137_(f_96547_, "START / CONTINUE CONTRACT", px+pw/2, py+204, 0xFFF3F7FA); tap(px+20, py+196, pw-40, 24, () -> run(launder, "launder_contract"));
        g.m_280509_(px+20, py+223, px+pw-20, py+239, 0xFF2C3544); g.m_280137_(f_96547_, "REFRESH STATUS", px+pw/2, py+227, 0xFFF3F7FA); tap(px+20, py+223, pw-40, 16, this::refresh);
        // The deal card and its tap area exist only while a row with action corner_deal_native is
        // present.
        if (deal != null) {
            g.m_280509_(px+10, py+251, px+pw-10, py+280, 0xFF4B3520); g.m_280056_(f_96547_, "STREET DEAL READY", px+18, py+258, 0xFFF0AA4B, false); g.m_280056_(f_96547_, TemplatePhoneScreens.cut(join(deal.sub(), deal.value()), 18), px+18, py+270, 0xFF8EA2B3, false); g.m_280056_(f_96547_, ">", px+pw-22, py+262, 0xFFF3F7FA, false); tap(px+10, py+251, pw-20, 29, () -> run(deal, "corner_deal_native"));
        }
        super.m_88315_(g,mx,my,partialTick);
    }

    /**
     * The action string is the receiver, so a row whose action is null just fails the match.
     */
    private ClientExtraState.LegacyRow find(String action) { for (ClientExtraState.LegacyRow r : ClientExtraState.legacyRows) if (action.equalsIgnoreCase(r.action())) return r; return null; }
    private ClientExtraState.LegacyRow findTitle(String title) { for (ClientExtraState.LegacyRow r : ClientExtraState.legacyRows) if (title.equalsIgnoreCase(r.title())) return r; return null; }
    /**
     * The row's action is used unless it is null or blank, and its arg is used unless null; with
     * no row and fallback "launder_contract" the payload is "launder_contract||".
     */
    private void run(ClientExtraState.LegacyRow row, String fallback) { String action = row != null && row.action() != null && !row.action().isBlank() ? row.action() : fallback; String arg = row != null && row.arg() != null ? row.arg() : ""; PhoneExtrasNetwork.action("legacy_action", action + "|" + arg + "|"); }
    /**
     * Nulls count as blank; join("Level", "3") gives "Level - 3", and join("", "3") gives "3".
     */
    private static String join(String a, String b) { a=a==null?"":a; b=b==null?"":b; return a.isBlank()?b:(b.isBlank()?a:a+" - "+b); }
}
