/*
 * Draws a market listing fed by rows in ClientExtraState. On init it starts the "market" legacy
 * app and asks the server for page 1 with legacy_open. Each frame it filters legacyRows into
 * listings, category and page links. Category changes, searches, purchases and paging are sent as
 * legacy_action messages shaped "verb|arg|". The screen itself keeps only the category, quantity
 * and scroll position. Until legacyApp reads "market" it shows only the search row and a loading
 * message.
 */
package nl.caltevel.phone.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import nl.caltevel.phone.network.PhoneExtrasNetwork;

public final class MarketplaceScreen extends TemplatePhoneScreens.PhoneScreen {
    private static final int WHITE = -460036, MUTED = -7035976, CYAN = -12199425, GOLD = -605101, GREEN = -11145575;
    /**
     * The array order sets the cycling order; server category names match entries
     * case-insensitively.
     */
    private static final String[] CATEGORIES = {"All", "Weapons", "Gear", "Tools", "Food", "Medical", "Resources", "Farming", "Blocks", "Misc", "Modded"};
    /**
     * quantity stays within 1..64; scroll is the index of the first visible listing.
     */
    private EditBox search; private String category = "All"; private int quantity = 1; private int scroll;
    public MarketplaceScreen(String shell) { super("Marketplace", shell); }

    /**
     * legacyBegin is called before the open request so the loading check has a state to compare
     * against.
     */
    @Override protected void m_7856_() { super.m_7856_(); ClientExtraState.legacyBegin("market", "Marketplace", "", 1); search = new EditBox(f_96547_, px + 15, py + 58, pw - 57, 18, Component.m_237113_("Search items")); search.m_257771_(Component.m_237113_("Search items...")); search.m_94199_(48); search.m_94182_(false); search.m_94202_(WHITE); search.m_94205_(MUTED); m_142416_(search); PhoneExtrasNetwork.action("legacy_open", "market|1"); }
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) { taps.clear(); page(g, "Marketplace"); // Search row.
        g.m_280509_(px + 10, py + 54, px + pw - 10, py + 80, -15260367); g.m_280056_(f_96547_, "GO", px + pw - 35, py + 63, CYAN, false); tap(px + pw - 43, py + 55, 31, 24, this::submitSearch);
        // While loading it returns early, but still calls super so the search box is drawn.
        if (!"market".equalsIgnoreCase(ClientExtraState.legacyApp)) { g.m_280137_(f_96547_, "Loading Marketplace...", px + pw / 2, py + 150, MUTED); super.m_88315_(g, mx, my, pt); return; }
        // Each frame the category is overwritten by any "Categories" row naming a known category.
        // The left and right quarters of the bar are the tap targets.
        syncCategoryFromCore(); int catY = py + 84; g.m_280509_(px + 10, catY, px + pw - 10, catY + 25, -15457747); g.m_280056_(f_96547_, "<", px + 18, catY + 8, WHITE, false); g.m_280137_(f_96547_, category, px + pw / 2, catY + 8, GOLD); g.m_280056_(f_96547_, ">", px + pw - 24, catY + 8, WHITE, false); tap(px + 10, catY, pw / 4, 25, () -> cycleCategory(-1)); tap(px + pw - (pw / 4) - 10, catY, pw / 4, 25, () -> cycleCategory(1));
        int qy = py + 113; g.m_280056_(f_96547_, "QTY", px + 13, qy + 7, MUTED, false); g.m_280509_(px + 49, qy, px + 71, qy + 21, -14272701); g.m_280137_(f_96547_, "-", px + 60, qy + 6, WHITE); g.m_280137_(f_96547_, Integer.toString(quantity), px + 99, qy + 6, GREEN); g.m_280509_(px + 127, qy, px + 149, qy + 21, -14272701); g.m_280137_(f_96547_, "+", px + 138, qy + 6, WHITE); g.m_280056_(f_96547_, "CLEAR", px + 153, qy + 7, CYAN, false); tap(px + 49, qy, 22, 21, () -> quantity = Math.max(1, quantity - 1)); tap(px + 127, qy, 22, 21, () -> quantity = Math.min(64, quantity + 1)); tap(px + 151, qy, 37, 21, this::clearSearch);
        // Up to three rows are shown, and scroll is clamped so the last view stays full: 5
        // listings with scroll 4 gives start = min(4, 2) = 2. Tapping anywhere on a row buys it.
        List<ClientExtraState.LegacyRow> listings = listings(); int visible = 3; int start = Math.min(scroll, Math.max(0, listings.size() - visible)); int y = py + 140; for (int i = start; i < Math.min(listings.size(), start + visible); i++) { ClientExtraState.LegacyRow r = listings.get(i); g.m_280509_(px + 10, y, px + pw - 10, y + 47, -15326419); g.m_280509_(px + 11, y + 1, px + pw - 11, y + 46, -14930888); g.m_280056_(f_96547_, cutText(r.title(), 23), px + 18, y + 7, WHITE, false); g.m_280056_(f_96547_, cutText(rowText(r.sub(), r.value()), 27), px + 18, y + 21, MUTED, false); String buy = "BUY x" + quantity; g.m_280056_(f_96547_, buy, px + pw - 18 - f_96547_.m_92895_(buy), y + 34, GREEN, false); tap(px + 10, y, pw - 20, 47, () -> buy(r)); y += 51; }
        if (listings.isEmpty()) g.m_280137_(f_96547_, "No marketplace items found", px + pw / 2, py + 177, MUTED);
        // Prev and next links appear only when the server sent a market_page row below or above
        // the current page.
        ClientExtraState.LegacyRow prev = findPage(false), next = findPage(true); if (prev != null) { g.m_280056_(f_96547_, "< PREV", px + 16, py + 296, CYAN, false); tap(px + 10, py + 288, 55, 25, () -> activate(prev)); } g.m_280137_(f_96547_, "Page " + ClientExtraState.legacyPage, px + pw / 2, py + 296, MUTED); if (next != null) { g.m_280056_(f_96547_, "NEXT >", px + pw - 55, py + 296, CYAN, false); tap(px + pw - 64, py + 288, 55, 25, () -> activate(next)); } super.m_88315_(g, mx, my, pt); }
    /**
     * Only rows whose action is market_buy1 count as listings.
     */
    private List<ClientExtraState.LegacyRow> listings() { List<ClientExtraState.LegacyRow> out = new ArrayList<>(); for (ClientExtraState.LegacyRow r : ClientExtraState.legacyRows) if ("market_buy1".equalsIgnoreCase(r.action())) out.add(r); return out; }
    private void syncCategoryFromCore() { for (ClientExtraState.LegacyRow r : ClientExtraState.legacyRows) if ("Categories".equalsIgnoreCase(r.title()) && r.value() != null && !r.value().isBlank()) for (String c : CATEGORIES) if (c.equalsIgnoreCase(r.value())) { category = c; return; } }
    /**
     * floorMod wraps both ways: from "All" (index 0) stepping -1 gives index 10, "Modded". Scroll
     * resets to the top.
     */
    private void cycleCategory(int dir) { int idx = 0; for (int i = 0; i < CATEGORIES.length; i++) if (CATEGORIES[i].equalsIgnoreCase(category)) { idx = i; break; } idx = Math.floorMod(idx + dir, CATEGORIES.length); category = CATEGORIES[idx]; scroll = 0; PhoneExtrasNetwork.action("legacy_action", "market_category|" + category + "|"); }
    /**
     * A blank query sends a clear instead of an empty search.
     */
    private void submitSearch() { String q = search == null ? "" : search.m_94155_().trim(); scroll = 0; if (q.isBlank()) PhoneExtrasNetwork.action("legacy_action", "market_clear||"); else PhoneExtrasNetwork.action("legacy_action", "market_search|" + q + "|"); }
    private void clearSearch() { if (search != null) search.m_94144_(""); scroll = 0; PhoneExtrasNetwork.action("legacy_action", "market_clear||"); }
    /**
     * One market_buy1 message is sent per unit, so quantity 5 sends five messages. Rows without an
     * arg are ignored.
     */
    private void buy(ClientExtraState.LegacyRow row) { if (row == null || row.arg() == null || row.arg().isBlank()) return; int count = Math.max(1, Math.min(64, quantity)); for (int i = 0; i < count; i++) PhoneExtrasNetwork.action("legacy_action", "market_buy1|" + row.arg() + "|"); }
    /**
     * It returns the first qualifying row in list order, not necessarily the adjacent page;
     * non-numeric args are skipped.
     */
    private ClientExtraState.LegacyRow findPage(boolean next) { for (ClientExtraState.LegacyRow r : ClientExtraState.legacyRows) if ("market_page".equalsIgnoreCase(r.action())) try { int p = Integer.parseInt(r.arg()); if (next ? p > ClientExtraState.legacyPage : p < ClientExtraState.legacyPage) return r; } catch (Exception ignored) {} return null; }
    private void activate(ClientExtraState.LegacyRow row) { if (row != null) PhoneExtrasNetwork.action("legacy_action", row.action() + "|" + row.arg() + "|"); }
    private String rowText(String a, String b) { String x = a == null ? "" : a, y = b == null ? "" : b; if (x.isBlank()) return y; if (y.isBlank()) return x; return x + " - " + y; }
    /**
     * It keeps n - 1 characters plus an ellipsis, so the result is n long: "abcdef" with n = 4
     * becomes "abc…".
     */
    private static String cutText(String s, int n) { if (s == null) return ""; return s.length() <= n ? s : s.substring(0, Math.max(0, n - 1)) + "\u2026"; }
    /**
     * Each wheel event moves one row whatever its size; negative delta scrolls down, clamped to
     * size - 3.
     */
    @Override public boolean m_6050_(double mx, double my, double delta) { int max = Math.max(0, listings().size() - 3); scroll = Math.max(0, Math.min(max, scroll + (delta < 0 ? 1 : -1))); return true; }
    /**
     * 257 is GLFW Enter; it submits only while the search box has focus.
     */
    @Override public boolean m_7933_(int key, int scan, int mods) { if (key == 257 && search != null && search.m_93696_()) { submitSearch(); return true; } return super.m_7933_(key, scan, mods); }
}
