/*
 * Home screen of the phone: a status row showing the number or NO SIM, a date and weather card, an
 * app search box, a paged 4x4 grid of app icons and a three-icon dock. allApps builds the app list
 * anew on each call. visibleApps filters that list by the search text, and both drawing and wheel
 * scrolling work out the page count from the filtered list. Each icon registers a tap target
 * during drawing. Its Runnable opens a dedicated screen, or TemplatePhoneScreens.Core after
 * openCore has called ClientExtraState.legacyBegin.
 */
package nl.caltevel.phone.client;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public final class PhoneHomeV4 extends TemplatePhoneScreens.PhoneScreen {
    private EditBox search;
    /**
     * Zero-based page of the app grid; clamped while drawing and scrolling.
     */
    private int page;

    public PhoneHomeV4(String shell) { super("CalteVel Phone", shell); }

    @Override protected void m_7856_() {
        super.m_7856_();
        search = new EditBox(f_96547_, px + 34, py + 94, pw - 52, 17, Component.m_237113_("Search apps"));
        search.m_257771_(Component.m_237113_("Search apps..."));
        search.m_94182_(false);
        search.m_94202_(0xFFF3F7FA);
        search.m_94205_(0xFF8EA2B3);
        search.m_94199_(32);
        // The callback passed to m_94151_ sets page to 0 for each value it receives, so a new
        // search starts on the first page.
        search.m_94151_(value -> page = 0);
        m_142416_(search);
    }

    /**
     * Rebuilt on each call, which means every frame and every wheel event. Icon numbers repeat:
     * Guilds and Dead Drop use 12, GPS and Guide use 13, Quests and Contracts use 14.
     */
    private List<App> allApps() {
        List<App> apps = new ArrayList<>();
        apps.add(new App("Messages", 0, () -> Minecraft.m_91087_().m_91152_(new MessagesScreen(shell))));
        apps.add(new App("Calls", 1, () -> Minecraft.m_91087_().m_91152_(new CallsScreen(shell))));
        // Contacts opens the same Bluetooth screen as the Bluetooth entry below.
        apps.add(new App("Contacts", 2, () -> Minecraft.m_91087_().m_91152_(new TemplatePhoneScreens.Bluetooth(shell))));
        apps.add(new App("Camera", 3, () -> ClientEvents.openCamera(shell)));
        apps.add(new App("Gallery", 4, () -> Minecraft.m_91087_().m_91152_(new TemplatePhoneScreens.Gallery(shell))));
        apps.add(new App("Wallet", 5, () -> Minecraft.m_91087_().m_91152_(new WalletScreen(shell))));
        apps.add(new App("Marketplace", 10, () -> Minecraft.m_91087_().m_91152_(new MarketplaceScreen(shell))));
        apps.add(new App("Hustler", 25, () -> Minecraft.m_91087_().m_91152_(new HustlerAppScreen(shell))));
        apps.add(new App("Jobs", 11, () -> Minecraft.m_91087_().m_91152_(new TemplatePhoneScreens.Jobs(shell))));
        apps.add(new App("Guilds", 12, () -> openCore("guild", "Guilds")));
        apps.add(new App("GPS", 13, () -> openCore("gps", "Map / GPS")));
        apps.add(new App("Bluetooth", 6, () -> Minecraft.m_91087_().m_91152_(new TemplatePhoneScreens.Bluetooth(shell))));
        apps.add(new App("Games", 7, () -> Minecraft.m_91087_().m_91152_(new TemplatePhoneScreens.Games(shell))));
        apps.add(new App("Hack", 8, () -> Minecraft.m_91087_().m_91152_(new TemplatePhoneScreens.Hack(shell))));
        apps.add(new App("InstaZero", 16, () -> Minecraft.m_91087_().m_91152_(new InstaZeroScreen(shell))));
        apps.add(new App("News", 9, () -> openCore("news", "GZ News")));
        apps.add(new App("Quests", 14, () -> openCore("quests", "Quests")));
        apps.add(new App("Town", 15, () -> openCore("town", "Town")));
        apps.add(new App("Bounties", 17, () -> openCore("bounties", "Bounties")));
        apps.add(new App("Police", 18, () -> openCore("police", "Police")));
        apps.add(new App("Profile", 19, () -> openCore("profile", "Profile")));
        apps.add(new App("Ranks", 20, () -> openCore("ranks", "Ranks")));
        apps.add(new App("Alerts", 22, () -> openCore("alerts", "Emergency Alerts")));
        apps.add(new App("Contracts", 14, () -> openCore("contracts", "Contracts")));
        apps.add(new App("Dead Drop", 12, () -> openCore("dead_drop", "Dead Drop")));
        apps.add(new App("Guide", 13, () -> openCore("guide", "Survivor Guide")));
        apps.add(new App("Settings", 21, () -> openCore("settings", "Settings")));
        return apps;
    }

    private void openCore(String app, String title) {
        // legacyBegin runs before the Core screen is constructed and shown.
        ClientExtraState.legacyBegin(app, title, "", 1);
        Minecraft.m_91087_().m_91152_(new TemplatePhoneScreens.Core(shell, app, title));
    }

    private List<App> visibleApps() {
        // Query and names are both lowercased with Locale.ROOT, so matching is a case-insensitive
        // substring test. A null box, before m_7856_ runs, means no filter.
        String query = search == null ? "" : search.m_94155_().trim().toLowerCase(Locale.ROOT);
        if (query.isBlank()) return allApps();
        List<App> out = new ArrayList<>();
        for (App app : allApps()) if (app.name.toLowerCase(Locale.ROOT).contains(query)) out.add(app);
        return out;
    }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // This override draws its own bezel and wallpaper rather than calling page(), and it calls
        // super.m_88315_ only at the end.
        taps.clear();
        bezel(g);
        wallpaper(g);
        g.m_280056_(f_96547_, "GZ", px + 10, py + 34, 0xFFF3F7FA, false);
        String number = ClientPhoneState.number != null && !ClientPhoneState.number.isBlank() ? TemplatePhoneScreens.cut(ClientPhoneState.number, 15) : "NO SIM";
        // x is chosen so the text ends 10 pixels from the right edge, using the width that
        // m_92895_ returns.
        g.m_280056_(f_96547_, number, px + pw - 10 - f_96547_.m_92895_(number), py + 34, 0xFF8EA2B3, false);

        int wx = px + 10, wy = py + 48, ww = pw - 20, wh = 38;
        rounded(g, wx, wy, ww, wh, 0xEA142634);
        drawSun(g, wx + 11, wy + 10);
        g.m_280056_(f_96547_, LocalDate.now().format(DateTimeFormatter.ofPattern("EEE, MMM dd")), wx + 34, wy + 7, 0xFFF3F7FA, false);
        String weather = "Clear";
        Minecraft mc = Minecraft.m_91087_();
        // Falls back to Clear when no level is loaded; a storm is checked first, so it wins over
        // rain.
        if (mc.f_91073_ != null) weather = mc.f_91073_.m_46470_() ? "Storm" : mc.f_91073_.m_46471_() ? "Rain" : "Clear";
        g.m_280056_(f_96547_, "CalteVel  •  " + weather, wx + 34, wy + 21, 0xFF8EA2B3, false);

        rounded(g, px + 10, py + 91, pw - 20, 25, 0xF01A2B3B);
        drawSearchIcon(g, px + 19, py + 99);
        List<App> apps = visibleApps();
        int cols = 4, maxRows = 4, appsPerPage = cols * maxRows;
        // Ceiling division with at least one page: the full list of 27 apps gives 2 pages, and an
        // empty search result gives 1.
        int pages = Math.max(1, (apps.size() + appsPerPage - 1) / appsPerPage);
        // Re-clamped every frame, because a narrower search can leave page past the last page.
        page = Math.max(0, Math.min(page, pages - 1));
        int startY = py + 121, startIndex = page * appsPerPage;
        for (int row = 0; row < maxRows; row++) for (int col = 0; col < cols; col++) {
            int i = startIndex + row * cols + col;
            // break leaves only the column loop, but every later row breaks at once too, since i
            // only grows.
            if (i >= apps.size()) break;
            drawApp(g, apps.get(i), px + 8 + col * 46, startY + row * 39);
        }
        if (apps.isEmpty()) g.m_280137_(f_96547_, "No apps found", px + pw / 2, py + 168, 0xFF8EA2B3);

        // Dots are 3 pixels wide on an 8-pixel pitch and centred: 2 pages give totalW 16 and sx =
        // px + (pw - 16) / 2.
        int current = Math.min(page, pages - 1), totalW = pages * 8, sx = px + (pw - totalW) / 2;
        for (int i = 0; i < pages; i++) g.m_280509_(sx + i * 8, py + 278, sx + i * 8 + 3, py + 281, i == current ? 0xFFF3F7FA : 0xFF536471);

        rounded(g, px + 12, py + 287, pw - 24, 27, 0xE51A2A38);
        // The dock entries repeat the Messages, Calls and Settings actions with fixed positions.
        dock(g, 0, px + 33, py + 289, () -> Minecraft.m_91087_().m_91152_(new MessagesScreen(shell)));
        dock(g, 1, px + 85, py + 289, () -> Minecraft.m_91087_().m_91152_(new CallsScreen(shell)));
        dock(g, 21, px + 137, py + 289, () -> openCore("settings", "Settings"));
        super.m_88315_(g, mx, my, pt);
    }

    private void wallpaper(GuiGraphics g) {
        g.m_280509_(px + 1, py + 29, px + pw - 1, py + ph - 10, 0xFF07151F);
        // Twelve building heights on a 16-pixel pitch; even-indexed buildings also get a small lit
        // window.
        int[] heights = {48, 72, 55, 88, 62, 101, 70, 93, 53, 79, 64, 108};
        for (int i = 0; i < heights.length; i++) {
            int bx = px + 2 + i * 16;
            g.m_280509_(bx, py + ph - 68 - heights[i], bx + 13, py + ph - 68, 0xFF0A1016);
            if (i % 2 == 0) g.m_280509_(bx + 4, py + ph - 60 - heights[i], bx + 6, py + ph - 56 - heights[i], 0xFF8D5D39);
        }
    }

    /**
     * Draws three overlapping rectangles inset by (5,0), (0,5) and (3,2) to leave stepped corners.
     */
    private void rounded(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x + 5, y, x + w - 5, y + h, color);
        g.m_280509_(x, y + 5, x + w, y + h - 5, color);
        g.m_280509_(x + 3, y + 2, x + w - 3, y + h - 2, color);
    }

    private void drawSun(GuiGraphics g, int x, int y) {
        int c = 0xFFFFD13D;
        g.m_280509_(x + 4, y + 4, x + 10, y + 10, c); g.m_280509_(x + 6, y, x + 8, y + 3, c);
        g.m_280509_(x + 6, y + 11, x + 8, y + 14, c); g.m_280509_(x, y + 6, x + 3, y + 8, c);
        g.m_280509_(x + 11, y + 6, x + 14, y + 8, c);
    }

    private void drawSearchIcon(GuiGraphics g, int x, int y) {
        g.m_280509_(x, y, x + 7, y + 1, 0xFF8EA2B3); g.m_280509_(x, y + 1, x + 1, y + 7, 0xFF8EA2B3);
        g.m_280509_(x + 6, y + 1, x + 7, y + 7, 0xFF8EA2B3); g.m_280509_(x + 1, y + 6, x + 7, y + 7, 0xFF8EA2B3);
        g.m_280509_(x + 7, y + 7, x + 10, y + 9, 0xFF8EA2B3);
    }

    private void drawApp(GuiGraphics g, App app, int x, int y) {
        PhoneIconRenderer.draw(g, app.icon, x + 7, y, 26);
        g.m_280137_(f_96547_, TemplatePhoneScreens.cut(app.name, 9), x + 20, y + 28, 0xFFF3F7FA);
        // The 43x37 tap area starts 1 left of and 3 above the cell origin, which fits inside the
        // 46x39 cell pitch.
        tap(x - 1, y - 3, 43, 37, app.open);
    }

    private void dock(GuiGraphics g, int icon, int x, int y, Runnable run) {
        PhoneIconRenderer.draw(g, icon, x, y, 24);
        // The tap area extends 5 pixels left and 4 above the 24-pixel icon.
        tap(x - 5, y - 4, 34, 31, run);
    }

    @Override public boolean m_6050_(double mx, double my, double d) {
        int cols = 4, rows = 4;
        // Uses the same filtered page count as drawing. A negative d goes to the next page,
        // clamped to 0..pages-1.
        int pages = Math.max(1, (visibleApps().size() + cols * rows - 1) / (cols * rows));
        int max = pages - 1;
        if (d < 0) page = Math.min(max, page + 1);
        else if (d > 0) page = Math.max(0, page - 1);
        // Wheel events are always consumed.
        return true;
    }

    private record App(String name, int icon, Runnable open) {}
}
