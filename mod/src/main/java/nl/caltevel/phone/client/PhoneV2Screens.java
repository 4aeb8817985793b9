/*
 * Builds the phone's client screens: a lock screen that opens a paged home grid, which in turn
 * opens camera, calls, video call, settings, a hack terminal with a memory challenge, and a photo
 * feed. Screens move by constructing the next screen and switching to it, passing the shell string
 * along. Each screen redraws its whole layout every frame from shared client state such as the
 * phone number, call state, scan status and extra rows. It clears its tap list and registers new
 * tap regions during that same draw, so what can be tapped matches what was drawn. Actions go out
 * through the phone network helpers as an action name plus one argument string.
 */
package nl.caltevel.phone.client;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import nl.caltevel.phone.config.PhoneClientConfig;
import nl.caltevel.phone.network.PhoneExtrasNetwork;
import nl.caltevel.phone.network.PhoneNetwork;
import nl.caltevel.phone.network.PhonePhotoNetwork;

/** Phone screens for the lock screen, home, media, calls, hacking and settings. */
public final class PhoneV2Screens {
    private static final int WHITE = 0xFFF3F7FA;
    private static final int MUTED = 0xFF8EA2B3;
    private static final int CYAN = 0xFF42C8ED;
    private static final int GREEN = 0xFF59D694;
    private static final int RED = 0xFFFF5967;
    private static final int GOLD = 0xFFF0AA4B;
    private static final int PANEL = 0xE616222D;
    private static final int PANEL2 = 0xE61B2A36;
    private static final int LINE = 0xFF263743;
    /**
     * CLOCK gives a 24-hour time. DATE is fixed to English so the weekday and month names do not
     * follow the system locale.
     */
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("EEE, d MMM", Locale.ENGLISH);

    /**
     * Built-in wallpapers are drawn by drawWallpaper and by the Settings previews, both with a 256
     * by 384 texture size.
     */
    private static final ResourceLocation WALL_DEFAULT =
            new ResourceLocation("caltevel_phone", "textures/gui/phone_wallpaper.png");
    private static final ResourceLocation WALL_ASH =
            new ResourceLocation("caltevel_phone", "textures/gui/wall_ash.png");
    private static final ResourceLocation WALL_RADAR =
            new ResourceLocation("caltevel_phone", "textures/gui/wall_radar.png");
    private static final ResourceLocation WALL_DUSK =
            new ResourceLocation("caltevel_phone", "textures/gui/wall_dusk.png");

    // sprite sheet icon indices
    private static final int I_MSG = 0, I_CALL = 1, I_CONTACTS = 2, I_CAMERA = 3, I_CAM_OFF = 4,
            I_WALLET = 5, I_BLUETOOTH = 6, I_GAMES = 7, I_HACK = 8, I_NEWS = 9,
            I_MARKET = 10, I_JOBS = 11, I_GUILD = 12, I_GPS = 13, I_QUESTS = 14, I_TOWN = 15,
            I_STORY = 16, I_BOUNTY = 17, I_POLICE = 18, I_PROFILE = 19, I_RANKS = 20,
            I_SETTINGS = 21, I_CHIP = 22, I_VEHICLE = 23, I_HACKEDVEHICLE = 26;

    /**
     * Shared layout helpers for screens with a title bar. All positions are relative to the frame
     * origin px, py and the width pw, so a change to the frame moves every row and button
     * together.
     */
    public abstract static class Base extends TemplatePhoneScreens.PhoneScreen {
        protected Base(String title, String shell) {
            super(title, shell);
        }

        /**
         * Draws bezel first so the title bar sits over the frame. The back tap covers the arrow
         * and title start, and it always opens a fresh Home rather than the screen the user came
         * from.
         */
        protected void header(GuiGraphics g, String title) {
            bezel(g);
            g.m_280056_(f_96547_, "<", px + 11, py + 35, WHITE, false);
            g.m_280056_(f_96547_, title, px + 29, py + 34, WHITE, false);
            g.m_280509_(px + 10, py + 48, px + pw - 10, py + 49, LINE);
            tap(px + 4, py + 27, 29, 25, () -> Minecraft.m_91087_().m_91152_(new Home(shell)));
        }

        /**
         * The outer PANEL rectangle shows only as a 1-pixel border around the inner PANEL2 fill.
         */
        protected void panel(GuiGraphics g, int x, int y, int w, int h) {
            g.m_280509_(x, y, x + w, y + h, PANEL);
            g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, PANEL2);
        }

        /**
         * Lays out a 42-pixel-high list entry that spans the frame less 9 pixels on each side.
         * Callers step y by 45, which leaves a 3-pixel gap between rows. Title, subtitle and value
         * are cut to 19, 21 and 10 characters. A null or blank sub or value is skipped. A null run
         * leaves the row untappable and without the arrow.
         */
        protected void row(GuiGraphics g, int y, int icon, String title, String sub, String value, Runnable run) {
            int x = px + 9;
            int w = pw - 18;
            int h = 42;
            panel(g, x, y, w, h);
            TemplatePhoneScreens.sprite(g, icon, x + 7, y + 7, 27);
            g.m_280056_(f_96547_, TemplatePhoneScreens.cut(title, 19), x + 40, y + 7, WHITE, false);
            if (sub != null && !sub.isBlank()) {
                g.m_280056_(f_96547_, TemplatePhoneScreens.cut(sub, 21), x + 40, y + 20, MUTED, false);
            }
            if (value != null && !value.isBlank()) {
                g.m_280056_(f_96547_, TemplatePhoneScreens.cut(value, 10), x + w - 61, y + 7, CYAN, false);
            }
            if (run != null) {
                g.m_280056_(f_96547_, ">", x + w - 11, y + 17, MUTED, false);
                tap(x, y, w, h, run);
            }
        }

        /**
         * Draws a 27-pixel-high button whose bottom two pixels carry the accent colour. The text
         * is centred on x + w/2, and the whole button is the tap area.
         */
        protected void action(GuiGraphics g, int x, int y, int w, String text, int accent, Runnable run) {
            g.m_280509_(x, y, x + w, y + 27, 0xEE14313A);
            g.m_280509_(x, y + 25, x + w, y + 27, accent);
            g.m_280137_(f_96547_, text, x + w / 2, y + 9, WHITE);
            tap(x, y, w, 27, run);
        }
    }

    public static final class Lock extends TemplatePhoneScreens.PhoneScreen {
        public Lock(String shell) { super("CalteVel Phone", shell); }

        @Override
        public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            super.m_88315_(g, mx, my, pt);
            // Clears the regions from earlier frames before this frame's tap calls, so only the
            // area drawn below stays active.
            taps.clear();
            bezel(g);
            // The wallpaper is inset 1 pixel inside the frame. The overlay on the next line covers
            // exactly the same rectangle, from py+28 to py+ph-10, to darken it behind the text.
            drawWallpaper(g, px + 1, py + 28, pw - 2, ph - 38);
            g.m_280509_(px + 1, py + 28, px + pw - 1, py + ph - 10, 0x55000000);
            // Time and date are read on every frame, so the clock updates while the screen stays
            // open.
            g.m_280137_(f_96547_, LocalTime.now().format(CLOCK), px + pw / 2, py + 90, WHITE);
            g.m_280137_(f_96547_, LocalDate.now().format(DATE), px + pw / 2, py + 110, MUTED);
            g.m_280137_(f_96547_, "CALTEVEL", px + pw / 2, py + 154, CYAN);
            g.m_280137_(f_96547_, "TAP TO UNLOCK", px + pw / 2, py + 278, WHITE);
            // Almost the whole screen below the top bar is one tap area that unlocks to Home.
            tap(px, py + 30, pw, ph - 42, () -> Minecraft.m_91087_().m_91152_(new Home(shell)));
        }
    }

    /**
     * Launcher with 12 apps per page, laid out 3 columns by 4 rows, paged with the scroll wheel,
     * plus a fixed three-icon dock.
     */
    public static final class Home extends TemplatePhoneScreens.PhoneScreen {
        /**
         * This page index is clamped on every render and every scroll, so it stays valid if the
         * app list shrinks.
         */
        private int page;

        /**
         * Holds a supplier instead of a screen, so a target screen is built only when its icon is
         * tapped.
         */
        private record App(String name, int icon, Supplier<Screen> screen) {}

        public Home(String shell) { super("CalteVel Phone", shell); }

        /**
         * The list is rebuilt on each call. Its order sets the page placement: with these 26
         * entries there are 3 pages, and the third holds only Guide and Settings.
         */
        private List<App> apps() {
            return List.of(
                    new App("Messages", I_MSG, () -> new CalteVelPhoneScreens.Messages(shell)),
                    new App("Calls", I_CALL, () -> new Calls(shell)),
                    new App("Contacts", I_CONTACTS, () -> new CalteVelPhoneScreens.Contacts(shell)),
                    new App("Camera", I_CAMERA, () -> new Camera(shell)),
                    new App("Gallery", I_CAM_OFF, () -> new CalteVelPhoneScreens.Gallery(shell)),
                    new App("Wallet", I_WALLET, () -> new CalteVelPhoneScreens.Wallet(shell)),
                    new App("Marketplace", I_MARKET, () -> new CalteVelPhoneScreens.Core(shell, "market", "Marketplace")),
                    new App("Jobs", I_JOBS, () -> new CalteVelPhoneScreens.Jobs(shell)),
                    new App("Guilds", I_GUILD, () -> new CalteVelPhoneScreens.Core(shell, "guild", "Guilds")),
                    new App("GPS", I_GPS, () -> new CalteVelPhoneScreens.Core(shell, "gps", "Map / GPS")),
                    new App("Bluetooth", I_BLUETOOTH, () -> new CalteVelPhoneScreens.Contacts(shell)),
                    new App("Games", I_GAMES, () -> new CalteVelPhoneScreens.Games(shell)),
                    new App("Hack", I_HACK, () -> new Hack(shell)),
                    new App("InstaZero", I_STORY, () -> new InstaZero(shell, false)),
                    new App("News", I_NEWS, () -> new CalteVelPhoneScreens.Core(shell, "news", "GZ News")),
                    new App("Quests", I_QUESTS, () -> new CalteVelPhoneScreens.Core(shell, "quests", "Quests")),
                    new App("Town", I_TOWN, () -> new CalteVelPhoneScreens.Core(shell, "town", "Town")),
                    new App("Bounties", I_BOUNTY, () -> new CalteVelPhoneScreens.Core(shell, "bounties", "Bounties")),
                    new App("Police", I_POLICE, () -> new CalteVelPhoneScreens.Core(shell, "police", "Police")),
                    new App("Profile", I_PROFILE, () -> new CalteVelPhoneScreens.Core(shell, "profile", "Profile")),
                    new App("Ranks", I_RANKS, () -> new CalteVelPhoneScreens.Core(shell, "ranks", "Ranks")),
                    new App("Alerts", 30, () -> new CalteVelPhoneScreens.Core(shell, "alerts", "Emergency Alerts")),
                    new App("Contracts", 31, () -> new CalteVelPhoneScreens.Core(shell, "contracts", "Contracts")),
                    new App("Dead Drop", I_HACK, () -> new CalteVelPhoneScreens.Core(shell, "dead_drop", "Dead Drop")),
                    new App("Guide", I_QUESTS, () -> new CalteVelPhoneScreens.Core(shell, "guide", "Survivor Guide")),
                    new App("Settings", I_SETTINGS, () -> new Settings(shell))
            );
        }

        @Override
        public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            super.m_88315_(g, mx, my, pt);
            taps.clear();
            bezel(g);
            drawWallpaper(g, px + 1, py + 29, pw - 2, ph - 39);
            g.m_280509_(px + 1, py + 29, px + pw - 1, py + 55, 0xA0071119);
            g.m_280056_(f_96547_, LocalTime.now().format(CLOCK), px + 10, py + 37, WHITE, false);
            // Shows NO SIM when the number is null or blank; otherwise the number, cut to 12
            // characters.
            g.m_280056_(f_96547_, ClientPhoneState.number == null || ClientPhoneState.number.isBlank()
                            ? "NO SIM" : TemplatePhoneScreens.cut(ClientPhoneState.number, 12),
                    px + pw - 91, py + 37, MUTED, false);
            List<App> list = apps();
            int per = 12;
            // Ceiling division: 26 apps gives (26 + 11) / 12 = 3 pages.
            int pages = (list.size() + per - 1) / per;
            // With an empty list pages is 0, so min gives -1 and max brings the page back to 0.
            page = Math.max(0, Math.min(page, pages - 1));
            int start = page * per;
            // Stops at the end of the list, so the last page can be partly filled.
            for (int n = 0; n < per && start + n < list.size(); n++) {
                int col = n % 3;
                int row = n / 3;
                // For example, n = 7 gives column 1 and row 2, so the icon sits at px+76, py+168.
                int x = px + 17 + col * 59;
                int y = py + 66 + row * 51;
                App app = list.get(start + n);
                TemplatePhoneScreens.sprite(g, app.icon, x, y, 31);
                g.m_280137_(f_96547_, app.name, x + 15, y + 35, WHITE);
                // The tap area reaches 6 pixels left and 5 above the 31-pixel icon and is 50 by
                // 48, so it also covers the label under the icon.
                tap(x - 6, y - 5, 50, 48, () -> Minecraft.m_91087_().m_91152_(app.screen.get()));
            }
            g.m_280509_(px + 18, py + ph - 46, px + pw - 18, py + ph - 17, 0xD0111B24);
            dock(g, I_CALL, px + 34, () -> new Calls(shell));
            dock(g, I_MSG, px + 83, () -> new CalteVelPhoneScreens.Messages(shell));
            dock(g, I_CAMERA, px + 132, () -> new Camera(shell));
            // page + 1 is added as a number before the string join, so the second page shows "2 /
            // 3".
            g.m_280137_(f_96547_, page + 1 + " / " + pages, px + pw / 2, py + ph - 60, MUTED);
        }

        /**
         * Dock icons share one row near the bottom. Each tap area is slightly larger than the
         * 25-pixel icon.
         */
        private void dock(GuiGraphics g, int icon, int x, Supplier<Screen> s) {
            TemplatePhoneScreens.sprite(g, icon, x, py + ph - 42, 25);
            tap(x - 5, py + ph - 47, 36, 34, () -> Minecraft.m_91087_().m_91152_(s.get()));
        }

        @Override
        public boolean m_6050_(double mx, double my, double d) {
            int pages = (apps().size() + 11) / 12;
            // A negative wheel delta moves to the next page and a positive one to the previous
            // page, clamped to the valid range. Returning true marks the scroll as handled.
            page = Math.max(0, Math.min(pages - 1, page + (d < 0 ? 1 : -1)));
            return true;
        }
    }

    public static final class Camera extends Base {
        public Camera(String shell) { super("Camera", shell); }

        /**
         * Runs the parent's version, then requests gallery data, which the thumbnail below reads
         * through PhonePhotoClient.latest.
         */
        @Override protected void m_7856_() { super.m_7856_(); PhonePhotoNetwork.requestGallery(); }
        @Override
        public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            super.m_88315_(g, mx, my, pt);
            taps.clear();
            // This screen draws no header, so no back tap region is registered here.
            cameraBezel(g);
            g.m_280056_(f_96547_, "LIVE", px + 12, py + 34, RED, false);
            g.m_280137_(f_96547_, "CAMERA", px + pw / 2, py + 34, WHITE);
            g.m_280056_(f_96547_, "GALLERY", px + pw - 49, py + 34, CYAN, false);
            g.m_280509_(px + 8, py + 49, px + pw - 8, py + 245, 0x10000000);
            g.m_280137_(f_96547_, "WORLD CAMERA PREVIEW", px + pw / 2, py + 232, MUTED);
            String latest = PhonePhotoClient.latest();
            // The thumbnail is drawn only when a latest photo id exists.
            if (!latest.isBlank()) PhonePhotoClient.draw(g, latest, px + 13, py + 275, 34, 28);
            // The shutter button is three nested squares.
            g.m_280509_(px + 74, py + 268, px + 122, py + 316, WHITE);
            g.m_280509_(px + 80, py + 274, px + 116, py + 310, 0xFF071019);
            g.m_280509_(px + 86, py + 280, px + 110, py + 304, WHITE);
            // The shutter tap area is a little larger than the 48-pixel drawn button and asks
            // ClientEvents to take a photo for this shell.
            tap(px + 70, py + 265, 56, 54, () -> ClientEvents.requestNativePhoto(shell));
            // The thumbnail corner opens the Gallery whether or not a photo exists yet.
            tap(px + 8, py + 268, 48, 42, () -> Minecraft.m_91087_().m_91152_(new CalteVelPhoneScreens.Gallery(shell)));
        }
    }

    public static final class Calls extends Base {
        private int scroll;
        public Calls(String shell) { super("Calls", shell); }

        /**
         * On setup, also asks for a bluetooth scan, whose results are expected in
         * ClientExtraState.contacts, the list drawn below.
         */
        @Override protected void m_7856_() { super.m_7856_(); PhoneExtrasNetwork.action("bluetooth_scan", ""); }
        @Override
        public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            super.m_88315_(g, mx, my, pt);
            taps.clear();
            header(g, "Calls");
            if (ClientCallState.active) {
                panel(g, px + 10, py + 58, pw - 20, 68);
                TemplatePhoneScreens.sprite(g, I_CALL, px + 18, py + 72, 28);
                g.m_280056_(f_96547_, "CONNECTED", px + 56, py + 67, GREEN, false);
                g.m_280056_(f_96547_, TemplatePhoneScreens.cut(ClientCallState.peerName, 20), px + 56, py + 84, WHITE, false);
                action(g, px + 14, py + 134, 80, "VIDEO", CYAN, () -> Minecraft.m_91087_().m_91152_(new VideoCall(shell)));
                // Ends the call by sending the current peer number, read when the button is tapped
                // rather than when it was drawn.
                action(g, px + 102, py + 134, 80, "HANG UP", RED, () -> PhoneNetwork.action("endcall", ClientCallState.peerNumber));
            }
            // The contact list starts 110 pixels lower while the active-call panel occupies the
            // top.
            int y = ClientCallState.active ? py + 171 : py + 61;
            List<ClientExtraState.BluetoothPeer> peers = ClientExtraState.contacts;
            // Keeps the last view full: 6 peers allow a scroll of at most 2, showing peers 2 to 5.
            // With 4 or fewer peers the scroll is always 0.
            scroll = Math.min(scroll, Math.max(0, peers.size() - 4));
            for (int i = scroll; i < Math.min(peers.size(), scroll + 4); i++) {
                ClientExtraState.BluetoothPeer peer = peers.get(i);
                row(g, y, I_CALL, peer.name(), peer.number(), "CALL",
                        () -> PhoneNetwork.action("call", peer.number()));
                y += 45;
            }
            if (peers.isEmpty()) g.m_280137_(f_96547_, "Pair a phone through Contacts first", px + pw / 2, py + 190, MUTED);
        }
        /**
         * Only the lower bound is applied here. The upper bound is applied at the next render,
         * against the list size at that time.
         */
        @Override public boolean m_6050_(double mx, double my, double d) { scroll = Math.max(0, scroll + (d < 0 ? 1 : -1)); return true; }
    }

    /** Shows the peer's skin face and call controls while a call is active. */
    public static final class VideoCall extends Base {
        public VideoCall(String shell) { super("Video Call", shell); }

        @Override
        public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            super.m_88315_(g, mx, my, pt);
            taps.clear();
            header(g, "Video Call");
            panel(g, px + 12, py + 59, pw - 24, 186);
            // Once the call is no longer active, only the ended message and a BACK button are
            // drawn. The early return skips the face and the hang-up button.
            if (!ClientCallState.active) {
                g.m_280137_(f_96547_, "CALL ENDED", px + pw / 2, py + 138, RED);
                action(g, px + 47, py + 265, 102, "BACK", CYAN, () -> Minecraft.m_91087_().m_91152_(new Calls(shell)));
                return;
            }
            drawPeerFace(g, px + 62, py + 84, 72);
            g.m_280137_(f_96547_, ClientCallState.peerName, px + pw / 2, py + 171, WHITE);
            g.m_280137_(f_96547_, "VOICECHAT CONNECTED", px + pw / 2, py + 190, GREEN);
            g.m_280137_(f_96547_, "VIDEO PROFILE FEED", px + pw / 2, py + 206, MUTED);
            TemplatePhoneScreens.sprite(g, I_CAMERA, px + 83, py + 218, 30);
            action(g, px + 15, py + 267, 77, "CAMERA", CYAN, () -> Minecraft.m_91087_().m_91152_(new Camera(shell)));
            action(g, px + 103, py + 267, 77, "HANG UP", RED, () -> PhoneNetwork.action("endcall", ClientCallState.peerNumber));
        }

        /**
         * Draws the peer's face from their skin: the 8 by 8 region at (8, 8) of the 64 by 64 skin,
         * then the region at (40, 8) on top, which is the standard skin layout's face and its
         * overlay layer. Both are scaled to size.
         */
        private void drawPeerFace(GuiGraphics g, int x, int y, int size) {
            try {
                // A missing peer id or player entry is thrown so that it takes the same fallback
                // path as any rendering error.
                if (ClientCallState.peerId == null) throw new IllegalStateException();
                PlayerInfo info = Minecraft.m_91087_().m_91403_() == null ? null
                        : Minecraft.m_91087_().m_91403_().m_104949_(ClientCallState.peerId);
                if (info == null) throw new IllegalStateException();
                ResourceLocation skin = info.m_105337_();
                g.m_280411_(skin, x, y, size, size, 8.0f, 8.0f, 8, 8, 64, 64);
                g.m_280411_(skin, x, y, size, size, 40.0f, 8.0f, 8, 8, 64, 64);
            } catch (Throwable ignored) {
                TemplatePhoneScreens.sprite(g, I_PROFILE, x + 20, y + 20, 32);
            }
        }
    }

    public static final class Settings extends Base {
        public Settings(String shell) { super("Settings", shell); }

        @Override
        public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            super.m_88315_(g, mx, my, pt);
            taps.clear();
            header(g, "Phone Settings");
            g.m_280056_(f_96547_, "WALLPAPER", px + 11, py + 59, MUTED, false);
            // The four previews sit 44 pixels apart, and each is 38 pixels wide.
            preview(g, px + 11, py + 76, "default", WALL_DEFAULT);
            preview(g, px + 55, py + 76, "ash", WALL_ASH);
            preview(g, px + 99, py + 76, "radar", WALL_RADAR);
            preview(g, px + 143, py + 76, "dusk", WALL_DUSK);
            String latest = PhonePhotoClient.latest();
            // With no photo the value reads NONE and run is null, so the row has no arrow and
            // cannot be tapped.
            row(g, py + 143, I_CAM_OFF, "Use latest photo",
                    latest.isBlank() ? "Take a photo first" : "Set gallery photo as wallpaper",
                    latest.isBlank() ? "NONE" : "SET", latest.isBlank() ? null
                            : () -> setWall("photo:" + latest));
            // The toggles read the config on every frame, so the Enabled or Disabled label flips
            // as soon as a tap changes it.
            row(g, py + 190, I_SETTINGS, "Animations",
                    PhoneClientConfig.UI_ANIMATIONS.get() ? "Enabled" : "Disabled", "TOGGLE",
                    () -> PhoneClientConfig.UI_ANIMATIONS.set(!PhoneClientConfig.UI_ANIMATIONS.get()));
            row(g, py + 237, I_BLUETOOTH, "Move while open",
                    PhoneClientConfig.ALLOW_MOVEMENT_WHILE_OPEN.get() ? "Enabled" : "Disabled", "TOGGLE",
                    () -> PhoneClientConfig.ALLOW_MOVEMENT_WHILE_OPEN.set(!PhoneClientConfig.ALLOW_MOVEMENT_WHILE_OPEN.get()));
            // Shows the resolved wallpaper id, which is either a built-in name or the full photo:
            // id, cut to 20 characters.
            g.m_280137_(f_96547_, "Wallpaper: " + TemplatePhoneScreens.cut(wallId(), 20), px + pw / 2, py + 295, CYAN);
        }

        /**
         * Shows the top-left 38 by 58 corner of the texture. The thin cyan bar under the preview
         * marks the wallpaper currently in use.
         */
        private void preview(GuiGraphics g, int x, int y, String id, ResourceLocation tex) {
            g.m_280163_(tex, x, y, 0.0f, 0.0f, 38, 58, 256, 384);
            if (id.equals(wallId())) {
                g.m_280509_(x, y + 56, x + 38, y + 58, CYAN);
            }
            tap(x, y, 38, 58, () -> setWall(id));
        }

        private void setWall(String id) {
            // The config holds only the built-in wallpapers; a photo is kept in the phone's preferences.
            PhonePreferences.setWallpaper(id);
            // For a built-in id the config stores its position in WALL_IDS, so "radar" stores 2. A
            // photo id leaves the config index unchanged.
            if (WALL_IDS.contains(id)) PhoneClientConfig.WALLPAPER.set(WALL_IDS.indexOf(id));
        }
    }

    public static final class Hack extends Base {
        private int scroll;
        public Hack(String shell) { super("Hack", shell); }

        @Override
        public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            super.m_88315_(g, mx, my, pt);
            taps.clear();
            header(g, "Hack Terminal");
            // Shows the player's current hack tier, which openChallenge compares with each
            // target's required tier.
            g.m_280056_(f_96547_, "PHONE HACK T" + ClientPhoneState.hackTier, px + 11, py + 59, RED, false);
            action(g, px + 10, py + 78, 84, "SECURITY", RED, () -> PhoneNetwork.action("security_scan", ""));
            action(g, px + 102, py + 78, 84, "VEHICLES", CYAN, () -> PhoneNetwork.action("vehicle_scan", ""));
            // Targets are parsed again from the status string on every frame, so a new scan result
            // replaces the list at once.
            List<Target> list = parseTargets();
            int y = py + 113;
            // Shows up to 4 targets, clamped the same way as the Calls list.
            scroll = Math.min(scroll, Math.max(0, list.size() - 4));
            for (int i = scroll; i < Math.min(list.size(), scroll + 4); i++) {
                Target target = list.get(i);
                // Vehicle targets get the vehicle icon and a CAR label. Block targets get the
                // other icon and a DEVICE label.
                row(g, y, target.entity ? I_VEHICLE : I_HACKEDVEHICLE, target.name,
                        "Required T" + target.tier, target.entity ? "CAR" : "DEVICE",
                        () -> openChallenge(target));
                y += 45;
            }
            if (list.isEmpty()) g.m_280137_(f_96547_, "Scan for nearby hackable targets", px + pw / 2, py + 164, MUTED);
            // Shows the next tier, capped at 5: tier 2 shows T3, and tier 5 still shows T5.
            row(g, py + 289, I_CHIP, "Upgrade Hack App", "Uses ZED crypto",
                    "T" + Math.min(5, ClientPhoneState.hackTier + 1), () -> PhoneNetwork.action("hack_upgrade", ""));
        }

        private void openChallenge(Target t) {
            // A tap on a target above the player's tier does nothing and shows no message.
            if (ClientPhoneState.hackTier < t.tier) return;
            Minecraft.m_91087_().m_91152_(new HackChallenge(shell, t));
        }

        /**
         * Reads ClientPhoneState.status. A SCAN: prefix gives block targets and a CARS: prefix
         * gives vehicle targets; any other status gives an empty list. Entries are separated by
         * ';' and each is id^tier^name. For example, "CARS:v1^2^Van" gives id v1, tier 2, name
         * Van, vehicle. The split limit of 3 keeps any further '^' inside the name. Entries with
         * fewer than three parts are skipped.
         */
        private List<Target> parseTargets() {
            List<Target> out = new ArrayList<>();
            String s = ClientPhoneState.status;
            if (s == null) return out;
            if (s.startsWith("SCAN:")) {
                String raw = s.substring(5);
                if (!raw.isBlank()) for (String entry : raw.split(";")) {
                    String[] p = entry.split("\\^", 3);
                    if (p.length >= 3) out.add(new Target(p[0], parse(p[1]), p[2], false));
                }
            } else if (s.startsWith("CARS:")) {
                String raw = s.substring(5);
                if (!raw.isBlank()) for (String entry : raw.split(";")) {
                    String[] p = entry.split("\\^", 3);
                    if (p.length >= 3) out.add(new Target(p[0], parse(p[1]), p[2], true));
                }
            }
            return out;
        }
        @Override public boolean m_6050_(double mx, double my, double d) { scroll = Math.max(0, scroll + (d < 0 ? 1 : -1)); return true; }
    }

    /**
     * A memory round: a random route over a 4 by 4 grid is shown one cell at a time, then the
     * player must tap the same cells in order before the timer runs out. Only a full correct route
     * sends the hack action.
     */
    public static final class HackChallenge extends Base {
        private final Target target;
        /**
         * The route as cell indices 0 to 15, one per step.
         */
        private final int[] seq;
        /**
         * Counts ticks during the reveal phase; each route cell stays lit for 9 ticks.
         */
        private int revealTick;
        private int step;
        /**
         * The countdown for the input phase, decreased once per tick.
         */
        private int ticksLeft;
        private boolean input;
        private boolean failed;
        private boolean done;

        public HackChallenge(String shell, Target target) {
            super("Hack Challenge", shell);
            this.target = target;
            // The route length grows with tier: tier 1 gives 6 cells, tier 3 gives 8, and tier 6
            // or higher is capped at 11. A tier of 0 or below still gives 6.
            int len = Math.min(11, 6 + Math.max(0, target.tier - 1));
            seq = new int[len];
            // Mixing the target id hash with nanoTime gives a different route each time the
            // challenge is opened.
            Random rng = new Random(target.id.hashCode() ^ System.nanoTime());
            for (int i = 0; i < len; i++) seq[i] = rng.nextInt(16);
            // Less time at higher tiers: tier 1 gets 260 ticks, or 13 seconds at 20 ticks per
            // second, and tier 5 or higher gets 180 ticks, or 9 seconds.
            ticksLeft = 20 * (14 - Math.min(5, target.tier));
        }

        @Override
        public void m_86600_() {
            // Once the round is won or lost, ticking stops, so the timer freezes on the result.
            if (done || failed) return;
            if (!input) {
                revealTick++;
                // The reveal lasts 9 ticks per cell plus 12: a 6-cell route switches to input
                // after 66 ticks.
                if (revealTick >= seq.length * 9 + 12) input = true;
            } else if (--ticksLeft <= 0) {
                failed = true;
            }
        }

        @Override
        public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            super.m_88315_(g, mx, my, pt);
            taps.clear();
            header(g, "BREACH: " + TemplatePhoneScreens.cut(target.name, 15));
            g.m_280137_(f_96547_, input ? "REPEAT THE ROUTE" : "MEMORIZE SIGNAL", px + pw / 2, py + 62, input ? RED : GOLD);
            // The lit cell is revealTick / 9, capped at the last index, so tick 20 lights cell 2
            // and the last cell stays lit during the extra 12 ticks. During input this is -1, and
            // the !input test on the next lines stops it from being used as an index.
            int current = input ? -1 : Math.min(seq.length - 1, revealTick / 9);
            int ox = px + 31;
            int oy = py + 88;
            int cell = 34;
            for (int i = 0; i < 16; i++) {
                // Cells are 27 pixels wide on a 34-pixel step, which leaves 7-pixel gaps.
                int x = ox + (i % 4) * cell;
                int y = oy + (i / 4) * cell;
                boolean lit = !input && seq[current] == i;
                g.m_280509_(x, y, x + 27, y + 27, lit ? 0xFFFF4D5A : 0xFF14232C);
                g.m_280509_(x + 2, y + 2, x + 25, y + 25, lit ? 0xFF6F141C : 0xFF071219);
                int idx = i;
                // Cells can be tapped only during input and while the round is unresolved.
                if (input && !failed && !done) tap(x, y, 27, 27, () -> press(idx));
            }
            if (input) {
                // Rounds seconds up: 181 ticks shows 10, 180 shows 9, and 1 shows 1.
                int sec = Math.max(0, (ticksLeft + 19) / 20);
                g.m_280137_(f_96547_, "TIME " + sec + "s    STEP " + step + "/" + seq.length,
                        px + pw / 2, py + 235, failed ? RED : GREEN);
            } else {
                // The reveal counter is 1-based and capped at the route length.
                g.m_280137_(f_96547_, "Signal " + Math.min(seq.length, revealTick / 9 + 1) + " / " + seq.length, px + pw / 2, py + 235, MUTED);
            }
            if (failed) g.m_280137_(f_96547_, "ACCESS DENIED", px + pw / 2, py + 260, RED);
            if (done) g.m_280137_(f_96547_, "ACCESS GRANTED", px + pw / 2, py + 260, GREEN);
        }

        private void press(int i) {
            // A wrong cell fails the round at once, with no retry. Each correct cell moves step on
            // by one.
            if (i != seq[step]) { failed = true; return; }
            step++;
            if (step >= seq.length) {
                done = true;
                // A completed route sends hack_entity for vehicles or hack_block for devices, with
                // the target id.
                if (target.entity) PhoneNetwork.action("hack_entity", target.id);
                else PhoneNetwork.action("hack_block", target.id);
            }
        }
    }

    public static final class InstaZero extends Base {
        /**
         * True shows the player's own posts with delete buttons; false shows the feed.
         */
        private final boolean profile;
        private EditBox caption;
        private int scroll;
        public InstaZero(String shell, boolean profile) { super("InstaZero", shell); this.profile = profile; }

        @Override
        protected void m_7856_() {
            super.m_7856_();
            // Requests the profile or feed rows for this mode; the screen below draws them from
            // ClientExtraState.legacyRows. It also sets up the caption field with a limit of 140
            // characters and adds it as a widget.
            PhoneExtrasNetwork.action(profile ? "instazero_profile" : "instazero_open", "");
            caption = new EditBox(f_96547_, px + 12, py + 56, pw - 64, 18, Component.m_237113_("Caption"));
            caption.m_94182_(false);
            caption.m_257771_(Component.m_237113_("Write a caption..."));
            caption.m_94199_(140);
            m_142416_(caption);
        }

        @Override
        public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            super.m_88315_(g, mx, my, pt);
            taps.clear();
            header(g, "InstaZero");
            g.m_280509_(px + pw - 47, py + 55, px + pw - 10, py + 76, 0xFFE73A71);
            g.m_280137_(f_96547_, "POST", px + pw - 28, py + 62, WHITE);
            tap(px + pw - 47, py + 55, 37, 21, this::post);
            // Each tab opens a new InstaZero instance in that mode. The active tab's accent is
            // cyan and the other is muted.
            action(g, px + 11, py + 82, 82, "FEED", profile ? MUTED : CYAN, () -> Minecraft.m_91087_().m_91152_(new InstaZero(shell, false)));
            action(g, px + 103, py + 82, 82, "PROFILE", profile ? CYAN : MUTED, () -> Minecraft.m_91087_().m_91152_(new InstaZero(shell, true)));

            g.m_280056_(f_96547_, "STORIES", px + 11, py + 116, MUTED, false);
            int sx = px + 13;
            // Rows whose icon is "story", compared without case, become story tiles 42 pixels
            // apart. The loop stops once the next tile would start past px+pw-42, so the tiles
            // stay clear of the add button at px+pw-41.
            for (ClientExtraState.LegacyRow entry : ClientExtraState.legacyRows) {
                if (!"story".equalsIgnoreCase(entry.icon())) continue;
                g.m_280509_(sx, py + 130, sx + 34, py + 164, 0xFFE73A71);
                if (entry.value() != null && !entry.value().isBlank()) PhonePhotoClient.draw(g, entry.value(), sx + 3, py + 133, 28, 28);
                g.m_280056_(f_96547_, TemplatePhoneScreens.cut(entry.title(), 5), sx, py + 168, WHITE, false);
                sx += 42;
                if (sx > px + pw - 42) break;
            }
            g.m_280509_(px + pw - 41, py + 128, px + pw - 11, py + 158, 0xFF23313A);
            g.m_280137_(f_96547_, "+", px + pw - 26, py + 139, WHITE);
            // Posting a story sends the caption text untrimmed and, unlike post, does not clear
            // the field.
            tap(px + pw - 41, py + 128, 30, 30, () -> PhoneExtrasNetwork.action("instazero_story", caption == null ? "" : caption.m_94155_()));

            List<ClientExtraState.LegacyRow> posts = new ArrayList<>();
            // Every row that is not a story counts as a post.
            for (ClientExtraState.LegacyRow entry : ClientExtraState.legacyRows)
                if (!"story".equalsIgnoreCase(entry.icon())) posts.add(entry);
            // Two posts fit on screen, so the scroll stops when the last two are shown.
            scroll = Math.min(scroll, Math.max(0, posts.size() - 2));
            int y = py + 187;
            for (int i = scroll; i < Math.min(posts.size(), scroll + 2); i++) {
                ClientExtraState.LegacyRow post = posts.get(i);
                panel(g, px + 9, y, pw - 18, 55);
                TemplatePhoneScreens.sprite(g, I_STORY, px + 15, y + 7, 22);
                g.m_280056_(f_96547_, TemplatePhoneScreens.cut(post.title(), 18), px + 43, y + 7, WHITE, false);
                g.m_280056_(f_96547_, TemplatePhoneScreens.cut(post.sub(), 23), px + 15, y + 34, MUTED, false);
                if (post.value() != null && !post.value().isBlank()) PhonePhotoClient.draw(g, post.value(), px + 132, y + 6, 39, 31);
                // The delete cross appears only in profile mode and only on rows whose action is
                // instazero_delete. It sends that row's arg.
                if (profile && "instazero_delete".equals(post.action())) {
                    g.m_280056_(f_96547_, "X", px + 173, y + 7, RED, false);
                    tap(px + 166, y, 18, 20, () -> PhoneExtrasNetwork.action("instazero_delete", post.arg()));
                }
                y += 59;
            }
            if (posts.isEmpty()) g.m_280137_(f_96547_, "No posts yet - take a photo and post", px + pw / 2, py + 218, MUTED);
        }

        private void post() {
            // Sends the trimmed caption, even an empty one, then clears the field.
            String c = caption == null ? "" : caption.m_94155_().trim();
            PhoneExtrasNetwork.action("instazero_post", c);
            if (caption != null) caption.m_94144_("");
        }
        @Override public boolean m_6050_(double mx, double my, double d) { scroll = Math.max(0, scroll + (d < 0 ? 1 : -1)); return true; }
    }

    /**
     * id is the argument of the hack action, tier is the minimum hack tier required, and entity
     * chooses between the vehicle and the block action.
     */
    private record Target(String id, int tier, String name, boolean entity) {}
    /**
     * The list order matches the wallpaper index stored in the config: default 0, ash 1, radar 2,
     * dusk 3.
     */
    private static final List<String> WALL_IDS = List.of("default", "ash", "radar", "dusk");
    /**
     * A photo: wallpaper in the preferences wins. Otherwise the config index picks the built-in
     * name, so index 3 gives "dusk".
     */
    private static String wallId() { String p = PhonePreferences.wallpaper(); return p.startsWith("photo:") ? p : WALL_IDS.get(PhoneClientConfig.WALLPAPER.get()); }

    /**
     * Any text that is not a number becomes tier 1, so "x" is treated as tier 1.
     */
    private static int parse(String s) { try { return Integer.parseInt(s); } catch (Exception ex) { return 1; } }

    /**
     * Strips the 6-character photo: prefix and draws that photo. If the photo draw reports
     * failure, the photo id falls through to the default texture, as a null id also does.
     */
    private static void drawWallpaper(GuiGraphics g, int x, int y, int w, int h) {
        String id = wallId();
        if (id != null && id.startsWith("photo:")) {
            String p = id.substring(6);
            if (PhonePhotoClient.draw(g, p, x, y, w, h)) return;
        }
        ResourceLocation tex = switch (id == null ? "default" : id) {
            case "ash" -> WALL_ASH;
            case "radar" -> WALL_RADAR;
            case "dusk" -> WALL_DUSK;
            default -> WALL_DEFAULT;
        };
        g.m_280163_(tex, x, y, 0.0f, 0.0f, w, h, 256, 384);
    }

    /**
     * Not instantiated; the class only groups the nested screens and the shared helpers.
     */
    private PhoneV2Screens() {}
}
