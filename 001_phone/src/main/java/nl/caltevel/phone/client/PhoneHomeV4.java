/*
 * Draws the phone home screen: a wallpaper, a status bar with the clock and phone number, a paged
 * three-by-four grid of app icons and a three-icon dock, and turns scrolling into page changes.
 * Each frame the draw method clears the inherited tap list and registers one tap area per visible
 * icon, so clicks match what was just drawn. Drawing and scrolling share the page field, and both
 * clamp it against the page count of the app list. Tapping an app plays a click and switches the
 * client to that app's screen, while Camera starts the camera mode instead.
 */
package nl.caltevel.phone.client;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

public final class PhoneHomeV4 extends TemplatePhoneScreens.PhoneScreen {
    private static final int WHITE = 0xFFF3F7FA, MUTED = 0xFF8EA2B3;
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    private static final ResourceLocation ICONS = new ResourceLocation("caltevel_phone", "textures/gui/phone_icon_atlas.png");
    private static final ResourceLocation WALL_DEFAULT = new ResourceLocation("caltevel_phone", "textures/gui/phone_wallpaper.png");

    private static final ResourceLocation WALL_ASH = new ResourceLocation("caltevel_phone", "textures/gui/wall_ash.png");
    private static final ResourceLocation WALL_RADAR = new ResourceLocation("caltevel_phone", "textures/gui/wall_radar.png");
    private static final ResourceLocation WALL_DUSK = new ResourceLocation("caltevel_phone", "textures/gui/wall_dusk.png");
    /**
     * Zero-based index of the shown grid page; it is kept across frames and clamped to the valid
     * range by both drawing and scrolling.
     */
    private int page;
    /**
     * The icon value is a cell index into the 8 by 4 icon atlas, and open runs when the app's tap
     * area is hit.
     */
    private record App(String name, int icon, Runnable open) {}
    public PhoneHomeV4(String shell) { super("CalteVel Phone", shell); }
    /**
     * The list is rebuilt on every call and holds 27 apps, which fill three pages of 12: 12, 12
     * and 3.
     */
    private List<App> apps() { return List.of(
        new App("Messages", 0, () -> open(new CalteVelPhoneScreens.Messages(shell))), new App("Calls", 1, () -> open(new CallsV2Screen(shell))),
        new App("Contacts", 2, () -> open(new CalteVelPhoneScreens.Contacts(shell))), new App("Camera", 3, this::camera),
        new App("Gallery", 4, () -> open(new CalteVelPhoneScreens.Gallery(shell))), new App("Wallet", 5, () -> open(new CalteVelPhoneScreens.Wallet(shell))),
        new App("Marketplace", 10, () -> open(new MarketplaceV2Screen(shell))), new App("Hustler", 26, () -> open(new CalteVelPhoneScreens.Core(shell, "corner", "Hustler"))),
        new App("Jobs", 11, () -> open(new CalteVelPhoneScreens.Core(shell, "jobs", "Jobs"))), new App("Guilds", 12, () -> open(new CalteVelPhoneScreens.Core(shell, "guild", "Guilds"))),
        new App("GPS", 13, () -> open(new CalteVelPhoneScreens.Core(shell, "gps", "Map / GPS"))), new App("Bluetooth", 6, () -> open(new CalteVelPhoneScreens.Contacts(shell))),
        new App("Games", 7, () -> open(new CalteVelPhoneScreens.Games(shell))), new App("Hack", 8, () -> open(new HackV4Screen(shell))),
        new App("InstaZero", 16, () -> open(new InstaZeroV2Screen(shell, false))), new App("News", 9, () -> open(new CalteVelPhoneScreens.Core(shell, "news", "GZ News"))),
        new App("Quests", 14, () -> open(new CalteVelPhoneScreens.Core(shell, "quests", "Quests"))), new App("Town", 15, () -> open(new CalteVelPhoneScreens.Core(shell, "town", "Town"))),
        new App("Bounties", 17, () -> open(new CalteVelPhoneScreens.Core(shell, "bounties", "Bounties"))), new App("Police", 18, () -> open(new CalteVelPhoneScreens.Core(shell, "police", "Police"))),
        new App("Profile", 19, () -> open(new CalteVelPhoneScreens.Core(shell, "profile", "Profile"))), new App("Ranks", 20, () -> open(new CalteVelPhoneScreens.Core(shell, "ranks", "Ranks"))),
        new App("Alerts", 30, () -> open(new CalteVelPhoneScreens.Core(shell, "alerts", "Emergency Alerts"))), new App("Contracts", 31, () -> open(new CalteVelPhoneScreens.Core(shell, "contracts", "Contracts"))),
        new App("Dead Drop", 26, () -> open(new CalteVelPhoneScreens.Core(shell, "dead_drop", "Dead Drop"))), new App("Guide", 24, () -> open(new CalteVelPhoneScreens.Core(shell, "guide", "Survivor Guide"))),
        new App("Settings", 21, () -> open(new PhoneV3Screens.Settings(shell)))); }
    /**
     * Plays the click before replacing the current screen with s.
     */
    private void open(Screen s) { PhoneSounds.click(); Minecraft.m_91087_().m_91152_(s); }
    private void camera() { PhoneSounds.click(); ClientEvents.startCamera(shell, false); }
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) { super.m_88315_(g, mx, my, pt); taps.clear(); bezel(g);
        // Wallpaper fills the screen; a translucent status bar sits on top of it.
        wallpaper(g, px + 1, py + 29, pw - 2, ph - 39); g.m_280509_(px + 1, py + 29, px + pw - 1, py + 55, 0xA0071119);
        g.m_280056_(f_96547_, LocalTime.now().format(CLOCK), px + 10, py + 37, WHITE, false);
        g.m_280056_(f_96547_, (ClientPhoneState.number != null && !ClientPhoneState.number.isBlank() ? TemplatePhoneScreens.cut(ClientPhoneState.number, 12) : "NO SIM"), px + pw - 91, py + 37, MUTED, false);
        // The page count is a ceiling division: with 27 apps, (27 + 11) / 12 = 3 pages. Clamping
        // here keeps page valid if the list shrinks.
        List<App> items = apps(); int per = 12, pages = (items.size() + per - 1) / per; page = Math.max(0, Math.min(page, pages - 1)); int start = page * per;
        // Cell n sits at column n % 3 and row n / 3, 59 px apart across and 51 px apart down. The
        // tap box runs a few pixels past each side of the 31 px icon, so the label below it also
        // counts.
        for (int n = 0; n < per && start + n < items.size(); n++) { int col = n % 3, row = n / 3; int x = px + 17 + col * 59, y = py + 66 + row * 51; App app = items.get(start + n); icon(g, app.icon, x, y, 31); g.m_280137_(f_96547_, app.name, x + 15, y + 35, WHITE); tap(x - 4, y - 3, 44, 46, app.open); }
        // Three fixed shortcuts open Calls, Messages and the camera, and a one-based page number
        // is shown above the dock.
        g.m_280509_(px + 18, py + ph - 46, px + pw - 18, py + ph - 17, 0xD0111B24); dock(g, 1, px + 34, () -> open(new CallsV2Screen(shell))); dock(g, 0, px + 83, () -> open(new CalteVelPhoneScreens.Messages(shell))); dock(g, 3, px + 132, this::camera); g.m_280137_(f_96547_, (page + 1) + " / " + pages, px + pw / 2, py + ph - 60, MUTED); }
    private void wallpaper(GuiGraphics g, int x, int y, int w, int h) {
        String id = PhonePreferences.wallpaper();
        // The six-character prefix "photo:" is stripped. If the photo draw returns false, the code
        // falls through to the built-in wallpapers, where any unmatched id gets the default.
        if (id.startsWith("photo:") && PhonePhotoClient.draw(g, id.substring(6), x, y, w, h)) return;
        ResourceLocation tex = switch (id) { case "ash" -> WALL_ASH; case "radar" -> WALL_RADAR; case "dusk" -> WALL_DUSK; default -> WALL_DEFAULT; };
        // Built-in wallpapers are taken to be 256 by 384 textures.
        cover(g, tex, x, y, w, h, 256, 384);
    }
    /**
     * Fills the w by h box without stretching by cropping the texture's centre to the box's aspect
     * ratio.
     */
    private void cover(GuiGraphics g, ResourceLocation tex, int x, int y, int w, int h, int tw, int th) {
        double dst = w / (double) h, src = tw / (double) th; int sw = tw, sh = th, sx = 0, sy = 0;
        // For example, a 256 by 384 texture in a 180 by 240 box gives src 0.667 < dst 0.75, so sh
        // = round(256 / 0.75) = 341 and sy = (384 - 341) / 2 = 21.
        if (src > dst) { sw = (int) Math.round(th * dst); sx = (tw - sw) / 2; } else if (src < dst) { sh = (int) Math.round(tw / dst); sy = (th - sh) / 2; }
        g.m_280411_(tex, x, y, w, h, sx, sy, sw, sh, tw, th);
    }
    /**
     * The tap box is a few pixels larger than the 25 px icon on each side.
     */
    private void dock(GuiGraphics g, int i, int x, Runnable r) { icon(g, i, x, py + ph - 42, 25); tap(x - 3, py + ph - 45, 33, 31, r); }
    /**
     * floorMod maps any index, even a negative one, into the atlas's 32 cells. For example, index
     * 26 gives u = 2 * 32 = 64 and v = 3 * 32 = 96, and index -1 gives cell 31.
     */
    private void icon(GuiGraphics g, int index, int x, int y, int size) { int safe = Math.floorMod(index, 32); int u = (safe % 8) * 32, v = (safe / 8) * 32; g.m_280411_(ICONS, x, y, size, size, u, v, 32, 32, 256, 128); }
    /**
     * A negative scroll delta moves to the next page and a positive one to the previous, clamped
     * to the page range. Taps are cleared so areas of the old page cannot fire before the next
     * draw.
     */
    @Override public boolean m_6050_(double mx,double my,double d){int pages=(apps().size()+11)/12;page=Math.max(0,Math.min(pages-1,page+(d<0?1:-1)));taps.clear();return true;}
}
