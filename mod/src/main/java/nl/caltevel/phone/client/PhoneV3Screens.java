/*
 * Builds the phone's client-side interface as a set of screens that all extend Base. Base adds a
 * back-to-Home header, bordered panels, list rows and accent buttons on top of
 * TemplatePhoneScreens.PhoneScreen. A screen moves to another by building the next screen and
 * handing it to the Minecraft client, passing the same shell string each time. Each frame the
 * screens read their data from static client state such as ClientPhoneState, ClientCallState,
 * ClientExtraState, PhonePreferences and PhonePhotoClient, and they send requests through
 * PhoneNetwork, PhoneExtrasNetwork or PhonePhotoNetwork when they initialise or when a tap fires.
 * Every render clears taps first and then calls tap again while drawing. The static helpers at the
 * end draw icons from the atlas and draw the chosen wallpaper with a centre crop.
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

import nl.caltevel.phone.network.PhoneExtrasNetwork;
import nl.caltevel.phone.network.PhoneNetwork;
import nl.caltevel.phone.network.PhonePhotoNetwork;

public final class PhoneV3Screens {
    /**
     * Colours are ARGB ints. These text and accent colours use full alpha, so they draw fully
     * opaque.
     */
    private static final int WHITE = 0xFFF3F7FA, MUTED = 0xFF8EA2B3, CYAN = 0xFF42C8ED, GREEN = 0xFF59D694,
            RED = 0xFFFF5967, GOLD = 0xFFF0AA4B, PINK = 0xFFE73A71;
    /**
     * The two panel fills use alpha 0xED, so the wallpaper or background shows faintly through
     * them. LINE is opaque and draws the header divider.
     */
    private static final int PANEL = 0xED151F29, PANEL2 = 0xED1B2A36, LINE = 0xFF263743;
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * The English locale fixes day and month names regardless of the player's system locale.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("EEE, d MMM", Locale.ENGLISH);
    /**
     * icon() reads this atlas as a 256x128 texture of 32-pixel cells, eight across and four down,
     * which gives 32 cells.
     */
    private static final ResourceLocation ICONS =
            new ResourceLocation("caltevel_phone", "textures/gui/phone_icon_atlas.png");
    /**
     * The four built-in wallpapers are drawn through cover() with a 256x384 source size. wall()
     * picks one by the stored wallpaper id, and Settings shows previews of all four.
     */
    private static final ResourceLocation WALL_DEFAULT =
            new ResourceLocation("caltevel_phone", "textures/gui/phone_wallpaper.png");
    private static final ResourceLocation WALL_ASH =
            new ResourceLocation("caltevel_phone", "textures/gui/wall_ash.png");
    private static final ResourceLocation WALL_RADAR =
            new ResourceLocation("caltevel_phone", "textures/gui/wall_radar.png");
    private static final ResourceLocation WALL_DUSK =
            new ResourceLocation("caltevel_phone", "textures/gui/wall_dusk.png");

    /**
     * Shared drawing helpers for every phone screen. Subclasses call header or bezel at the start
     * of their render and then lay out content with panel, row and action.
     */
    public abstract static class Base extends TemplatePhoneScreens.PhoneScreen {
        protected Base(String title, String shell) { super(title, shell); }
        /**
         * The tap area around the arrow is 29x25 and always opens a fresh Home rather than the
         * previous screen, so going back from any depth lands on the home grid.
         */
        protected void header(GuiGraphics g, String title) {
            bezel(g); g.m_280056_(f_96547_, "<", px + 11, py + 35, WHITE, false);
            g.m_280056_(f_96547_, title, px + 29, py + 34, WHITE, false);
            g.m_280509_(px + 10, py + 48, px + pw - 10, py + 49, LINE);
            tap(px + 4, py + 27, 29, 25, () -> Minecraft.m_91087_().m_91152_(new Home(shell)));
        }
        /**
         * The second fill is inset by one pixel, which leaves a one-pixel PANEL border around a
         * PANEL2 body.
         */
        protected void panel(GuiGraphics g, int x, int y, int w, int h) {
            g.m_280509_(x, y, x + w, y + h, PANEL); g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, PANEL2);
        }
        /**
         * Rows are always 42 pixels tall, and callers step y by 45 or 46 to leave a gap. The
         * subtitle and value are drawn only when non-blank. The chevron and tap are added only
         * when run is non-null, so passing null gives an inert row, as Settings does for "NONE".
         */
        protected void row(GuiGraphics g, int y, int iconIndex, String title, String sub, String value, Runnable run) {
            int x = px + 9, w = pw - 18, h = 42; panel(g, x, y, w, h);
            PhoneV3Screens.icon(g, iconIndex, x + 7, y + 7, 27);
            g.m_280056_(f_96547_, TemplatePhoneScreens.cut(title, 18), x + 40, y + 7, WHITE, false);
            if (sub != null && !sub.isBlank()) g.m_280056_(f_96547_, TemplatePhoneScreens.cut(sub, 20), x + 40, y + 20, MUTED, false);
            if (value != null && !value.isBlank()) g.m_280056_(f_96547_, TemplatePhoneScreens.cut(value, 9), x + w - 57, y + 7, CYAN, false);
            if (run != null) { g.m_280056_(f_96547_, ">", x + w - 11, y + 17, MUTED, false); tap(x, y, w, h, run); }
        }
        /**
         * Buttons are 27 pixels tall with a 2-pixel accent strip along the bottom. A null run
         * draws the button without a tap, which is how callers show a disabled button.
         */
        protected void action(GuiGraphics g, int x, int y, int w, String text, int accent, Runnable run) {
            g.m_280509_(x, y, x + w, y + 27, 0xF0142731); g.m_280509_(x, y + 25, x + w, y + 27, accent);
            g.m_280137_(f_96547_, text, x + w / 2, y + 9, WHITE); if (run != null) tap(x, y, w, 27, run);
        }
    }

    /**
     * Passcode entry screen. Once four digits are entered it checks them against PhonePreferences
     * and opens Home on a match. It offers setup instead when no code is stored.
     */
    public static final class Lock extends Base {
        /**
         * entered holds at most four digit characters. badTicks counts down how long the
         * wrong-code warning stays visible.
         */
        private String entered = ""; private int badTicks;
        public Lock(String shell) { super("CalteVel Phone", shell); }
        /**
         * The countdown runs once per client tick, so the value 35 set by digit keeps the mask red
         * and the warning shown for 35 ticks.
         */
        @Override public void m_86600_() { if (badTicks > 0) badTicks--; }
        @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.m_88315_(g, mouseX, mouseY, partialTick); taps.clear(); bezel(g);
            // The wallpaper goes down first, then a 0x66 black overlay dims it so the clock and
            // text stay readable.
            PhoneV3Screens.wall(g, px + 1, py + 28, pw - 2, ph - 38);
            g.m_280509_(px + 1, py + 28, px + pw - 1, py + ph - 10, 0x66000000);
            g.m_280137_(f_96547_, LocalTime.now().format(CLOCK), px + pw / 2, py + 50, WHITE);
            g.m_280137_(f_96547_, LocalDate.now().format(DATE), px + pw / 2, py + 68, MUTED);
            // Without a stored code the screen shows only the setup button. The early return skips
            // the keypad, so no digits can be entered.
            if (!PhonePreferences.hasPasscode()) {
                g.m_280137_(f_96547_, "CREATE PHONE PASSCODE", px + pw / 2, py + 121, GOLD);
                action(g, px + 38, py + 171, pw - 76, "SET PASSCODE", CYAN,
                        () -> Minecraft.m_91087_().m_91152_(new PasscodeSetup(shell, true))); return;
            }
            g.m_280137_(f_96547_, "ENTER PASSCODE", px + pw / 2, py + 91, WHITE);
            // The mask shows one star per entered digit and dashes for the rest. For example, two
            // digits give "**--".
            g.m_280137_(f_96547_, "*".repeat(entered.length()) + "-".repeat(4 - entered.length()), px + pw / 2, py + 111,
                    badTicks > 0 ? RED : CYAN);
            keypad(g, py + 139);
            if (badTicks > 0) g.m_280137_(f_96547_, "WRONG PASSCODE", px + pw / 2, py + 294, RED);
        }
        /**
         * Digits 1 to 9 fill a 3x3 grid spaced 38 across and 36 down. For example, digit 5 has idx
         * 4, which is column 1 and row 1, so it sits at px+81, top+36. Zero sits under the middle
         * column and backspace under the right column.
         */
        private void keypad(GuiGraphics g, int top) {
            for (int n = 1; n <= 9; n++) {
                final int value = n; int idx = value - 1;
                int x = px + 43 + idx % 3 * 38, y = top + idx / 3 * 36;
                key(g, x, y, Integer.toString(value), () -> digit(Integer.toString(value)));
            }
            key(g, px + 81, top + 108, "0", () -> digit("0"));
            // Backspace drops the last digit and does nothing when the entry is empty.
            key(g, px + 119, top + 108, "<", () -> { if (!entered.isEmpty()) entered = entered.substring(0, entered.length() - 1); });
        }
        private void key(GuiGraphics g, int x, int y, String text, Runnable r) {
            g.m_280509_(x, y, x + 31, y + 27, 0xD5182934); g.m_280137_(f_96547_, text, x + 15, y + 9, WHITE); tap(x, y, 31, 27, r);
        }
        private void digit(String d) {
            // The length guard ignores extra presses. The fourth digit triggers verification, and
            // a wrong code clears the entry and starts the 35-tick warning.
            if (entered.length() >= 4) return; entered += d;
            if (entered.length() == 4) {
                if (PhonePreferences.verifyPasscode(entered)) Minecraft.m_91087_().m_91152_(new Home(shell));
                else { entered = ""; badTicks = 35; }
            }
        }
    }

    /**
     * Two-step passcode creation: the user chooses four digits, then enters them again, and only a
     * matching second entry is saved.
     */
    public static final class PasscodeSetup extends Base {
        /**
         * first decides where a successful setup leads. firstCode keeps the first entry while
         * confirm marks the re-entry step.
         */
        private final boolean first; private String firstCode = ""; private String entered = ""; private boolean confirm;
        public PasscodeSetup(String shell, boolean first) { super("Passcode", shell); this.first = first; }
        @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.m_88315_(g, mouseX, mouseY, partialTick); taps.clear(); header(g, "Passcode Lock");
            g.m_280137_(f_96547_, confirm ? "RE-ENTER NEW PASSCODE" : "CHOOSE 4 DIGITS", px + pw / 2, py + 72, WHITE);
            g.m_280137_(f_96547_, "*".repeat(entered.length()) + "-".repeat(4 - entered.length()), px + pw / 2, py + 94, CYAN);
            int top = py + 120;
            for (int n = 1; n <= 9; n++) {
                final int value = n; int idx = value - 1;
                int x = px + 43 + idx % 3 * 38, y = top + idx / 3 * 36;
                key(g, x, y, Integer.toString(value), () -> digit(Integer.toString(value)));
            }
            key(g, px + 81, top + 108, "0", () -> digit("0"));
            key(g, px + 119, top + 108, "<", () -> { if (!entered.isEmpty()) entered = entered.substring(0, entered.length() - 1); });
        }
        private void key(GuiGraphics g, int x, int y, String text, Runnable r) {
            g.m_280509_(x, y, x + 31, y + 27, 0xFF182934); g.m_280137_(f_96547_, text, x + 15, y + 9, WHITE); tap(x, y, 31, 27, r);
        }
        private void digit(String d) {
            // Digits collect until four are present. The rest of the method runs only on the
            // fourth digit.
            if (entered.length() >= 4) return; entered += d; if (entered.length() < 4) return;
            // The first full entry is stored and the display is cleared so the same keypad takes
            // the confirmation.
            if (!confirm) { firstCode = entered; entered = ""; confirm = true; }
            else if (entered.equals(firstCode)) {
                PhonePreferences.setPasscode(entered);
                // With first set, as when Lock found no code, setup continues to Home. Otherwise
                // it returns to Settings, where the change was started.
                Minecraft.m_91087_().m_91152_(first ? new Home(shell) : new Settings(shell));
            } else { entered = ""; firstCode = ""; confirm = false; }
        }
    }

    /**
     * Paged launcher grid of apps under a status strip, with a fixed dock of three shortcuts and
     * mouse-wheel paging.
     */
    public static final class Home extends Base {
        /**
         * The Supplier defers building the target screen until its icon is tapped. icon is a cell
         * index in the atlas.
         */
        private record App(String name, int icon, Supplier<Screen> screen) {}
        private int page;
        public Home(String shell) { super("CalteVel Phone", shell); }
        /**
         * The list is rebuilt on every call and holds 26 entries. Bluetooth opens the same
         * Contacts screen as Contacts, and many apps share CalteVelPhoneScreens.Core with a
         * different key and title.
         */
        private List<App> apps() {
            return List.of(
                    new App("Messages", 0, () -> new CalteVelPhoneScreens.Messages(shell)),
                    new App("Calls", 1, () -> new Calls(shell)),
                    new App("Contacts", 2, () -> new CalteVelPhoneScreens.Contacts(shell)),
                    new App("Camera", 3, () -> new Camera(shell)),
                    new App("Gallery", 4, () -> new CalteVelPhoneScreens.Gallery(shell)),
                    new App("Wallet", 5, () -> new CalteVelPhoneScreens.Wallet(shell)),
                    new App("Marketplace", 10, () -> new CalteVelPhoneScreens.Core(shell, "market", "Marketplace")),
                    new App("Jobs", 11, () -> new Jobs(shell)),
                    new App("Guilds", 12, () -> new CalteVelPhoneScreens.Core(shell, "guild", "Guilds")),
                    new App("GPS", 13, () -> new CalteVelPhoneScreens.Core(shell, "gps", "Map / GPS")),
                    new App("Bluetooth", 6, () -> new CalteVelPhoneScreens.Contacts(shell)),
                    new App("Games", 7, () -> new CalteVelPhoneScreens.Games(shell)),
                    new App("Hack", 8, () -> new Hack(shell)),
                    new App("InstaZero", 16, () -> new InstaZero(shell, false)),
                    new App("News", 9, () -> new CalteVelPhoneScreens.Core(shell, "news", "GZ News")),
                    new App("Quests", 14, () -> new CalteVelPhoneScreens.Core(shell, "quests", "Quests")),
                    new App("Town", 15, () -> new CalteVelPhoneScreens.Core(shell, "town", "Town")),
                    new App("Bounties", 17, () -> new CalteVelPhoneScreens.Core(shell, "bounties", "Bounties")),
                    new App("Police", 18, () -> new CalteVelPhoneScreens.Core(shell, "police", "Police")),
                    new App("Profile", 19, () -> new CalteVelPhoneScreens.Core(shell, "profile", "Profile")),
                    new App("Ranks", 20, () -> new CalteVelPhoneScreens.Core(shell, "ranks", "Ranks")),
                    new App("Alerts", 30, () -> new CalteVelPhoneScreens.Core(shell, "alerts", "Emergency Alerts")),
                    new App("Contracts", 31, () -> new CalteVelPhoneScreens.Core(shell, "contracts", "Contracts")),
                    new App("Dead Drop", 26, () -> new CalteVelPhoneScreens.Core(shell, "dead_drop", "Dead Drop")),
                    new App("Guide", 24, () -> new CalteVelPhoneScreens.Core(shell, "guide", "Survivor Guide")),
                    new App("Settings", 21, () -> new Settings(shell)));
        }
        @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.m_88315_(g, mouseX, mouseY, partialTick); taps.clear(); bezel(g);
            PhoneV3Screens.wall(g, px + 1, py + 29, pw - 2, ph - 39);
            g.m_280509_(px + 1, py + 29, px + pw - 1, py + 55, 0xA0071119);
            g.m_280056_(f_96547_, LocalTime.now().format(CLOCK), px + 10, py + 37, WHITE, false);
            // "NO SIM" replaces the number when ClientPhoneState.number is null or blank.
            g.m_280056_(f_96547_, ClientPhoneState.number == null || ClientPhoneState.number.isBlank() ? "NO SIM" :
                    TemplatePhoneScreens.cut(ClientPhoneState.number, 12), px + pw - 91, py + 37, MUTED, false);
            // The page count rounds up. For example, 26 apps at 12 per page give (26+11)/12 = 3
            // pages. The clamp keeps page in range even when pages is 0, because min gives -1 and
            // max raises it to 0.
            List<App> items = apps(); int per = 12, pages = (items.size() + per - 1) / per; page = Math.max(0, Math.min(page, pages - 1));
            int start = page * per;
            for (int n = 0; n < per && start + n < items.size(); n++) {
                // Each page is 3 columns 59 apart by 4 rows 51 apart. For example, n=7 is column 1
                // and row 2. The last page of 26 apps shows only items 24 and 25.
                int col = n % 3, row = n / 3, x = px + 17 + col * 59, y = py + 66 + row * 51; App app = items.get(start + n);
                PhoneV3Screens.icon(g, app.icon, x, y, 31); g.m_280137_(f_96547_, app.name, x + 15, y + 35, WHITE);
                // The tap box is a few pixels larger than the 31-pixel icon on every side, which
                // makes it easier to hit.
                tap(x - 4, y - 3, 39, 45, () -> Minecraft.m_91087_().m_91152_(app.screen.get()));
            }
            g.m_280509_(px + 18, py + ph - 46, px + pw - 18, py + ph - 17, 0xD0111B24);
            // Icons 1, 0 and 3 open Calls, Messages and Camera on every page.
            dock(g, 1, px + 34, () -> new Calls(shell)); dock(g, 0, px + 83, () -> new CalteVelPhoneScreens.Messages(shell));
            // The indicator is 1-based, for example "1 / 3".
            dock(g, 3, px + 132, () -> new Camera(shell)); g.m_280137_(f_96547_, (page + 1) + " / " + pages, px + pw / 2, py + ph - 60, MUTED);
        }
        private void dock(GuiGraphics g, int i, int x, Supplier<Screen> screen) {
            PhoneV3Screens.icon(g, i, x, py + ph - 42, 25); tap(x - 3, py + ph - 45, 31, 30, () -> Minecraft.m_91087_().m_91152_(screen.get()));
        }
        /**
         * A negative wheel delta moves to the next page and a positive one to the previous. The
         * page count uses the same rounding as render, and the result is clamped to the valid
         * range.
         */
        @Override public boolean m_6050_(double mouseX, double mouseY, double delta) {
            int pages = (apps().size() + 11) / 12; page = Math.max(0, Math.min(pages - 1, page + (delta < 0 ? 1 : -1))); taps.clear(); return true;
        }
    }

    /**
     * Camera screen: previews either a just-captured photo or the latest photo, and offers capture
     * buttons and a link to the gallery.
     */
    public static final class Camera extends Base {
        /**
         * captured carries a photo id handed in after a capture. A null value becomes an empty
         * string, so the isBlank checks never see null.
         */
        private final String captured;
        public Camera(String shell) { this(shell, ""); }
        public Camera(String shell, String captured) { super("Camera", shell); this.captured = captured == null ? "" : captured; }
        /**
         * Requesting the gallery on open gives PhonePhotoClient.latest() a chance to hold the
         * newest photo for the preview.
         */
        @Override protected void m_7856_() { super.m_7856_(); PhonePhotoNetwork.requestGallery(); }
        @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.m_88315_(g, mouseX, mouseY, partialTick); taps.clear(); cameraBezel(g);
            g.m_280056_(f_96547_, "CAM", px + 12, py + 34, RED, false);
            g.m_280137_(f_96547_, "CALTEVEL CAMERA", px + pw / 2, py + 34, WHITE);
            g.m_280056_(f_96547_, "GALLERY", px + pw - 49, py + 34, CYAN, false);
            g.m_280509_(px + 8, py + 49, px + pw - 8, py + 238, 0xFF10161C);
            // A captured photo takes priority and is labelled "PHOTO SAVED". Otherwise the latest
            // photo shows as "LAST PHOTO", and with neither the ready text appears.
            String preview = !captured.isBlank() ? captured : PhonePhotoClient.latest();
            if (!preview.isBlank()) {
                PhonePhotoClient.draw(g, preview, px + 12, py + 54, pw - 24, 177);
                g.m_280509_(px + 12, py + 210, px + pw - 12, py + 231, 0x99000000);
                g.m_280137_(f_96547_, !captured.isBlank() ? "PHOTO SAVED" : "LAST PHOTO", px + pw / 2, py + 217,
                        !captured.isBlank() ? GREEN : WHITE);
            } else {
                g.m_280137_(f_96547_, "CAMERA READY", px + pw / 2, py + 127, WHITE);
                g.m_280137_(f_96547_, "First person or front selfie", px + pw / 2, py + 146, MUTED);
            }
            String err = "";
            if (!err.isBlank()) g.m_280137_(f_96547_, TemplatePhoneScreens.cut(err, 28), px + pw / 2, py + 226, RED);
            // While ClientEvents.isCapturing() is true, both capture buttons get a null run, so
            // they draw without a tap and a second capture can't be started.
            action(g, px + 10, py + 250, 82, "FIRST PERSON", CYAN, ClientEvents.isCapturing() ? null :
                    () -> ClientEvents.requestNativePhoto(shell));
            action(g, px + 104, py + 250, 82, "SELFIE", PINK, ClientEvents.isCapturing() ? null :
                    () -> ClientEvents.requestNativePhoto(shell));
            g.m_280137_(f_96547_, "Captures the finished Minecraft world frame", px + pw / 2, py + 286, MUTED);
            action(g, px + 52, py + 302, 92, "GALLERY", MUTED, () -> Minecraft.m_91087_().m_91152_(new CalteVelPhoneScreens.Gallery(shell)));
        }
    }

    /**
     * Call screen: shows the active call with video and hang-up buttons, and lists paired contacts
     * four at a time to call.
     */
    public static final class Calls extends Base {
        private int scroll;
        public Calls(String shell) { super("Calls", shell); }
        /**
         * Each time the screen opens it sends a bluetooth_scan request to refresh
         * ClientExtraState.contacts.
         */
        @Override protected void m_7856_() { super.m_7856_(); PhoneExtrasNetwork.action("bluetooth_scan", ""); }
        @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.m_88315_(g, mouseX, mouseY, partialTick); taps.clear(); header(g, "Calls");
            // The connected-call panel appears only while ClientCallState.active, and hang-up
            // sends endcall with the peer's number.
            if (ClientCallState.active) {
                panel(g, px + 10, py + 58, pw - 20, 70); PhoneV3Screens.icon(g, 1, px + 18, py + 76, 28);
                g.m_280056_(f_96547_, "VOICE CONNECTED", px + 55, py + 68, GREEN, false);
                g.m_280056_(f_96547_, TemplatePhoneScreens.cut(ClientCallState.peerName, 20), px + 55, py + 86, WHITE, false);
                action(g, px + 14, py + 137, 80, "VIDEO", CYAN, () -> Minecraft.m_91087_().m_91152_(new VideoCall(shell)));
                action(g, px + 102, py + 137, 80, "HANG UP", RED, () -> PhoneNetwork.action("endcall", ClientCallState.peerNumber));
            }
            // The contact list starts below the call panel when a call is active and near the
            // header otherwise.
            int y = ClientCallState.active ? py + 178 : py + 61; List<ClientExtraState.BluetoothPeer> c = ClientExtraState.contacts;
            // The last start index keeps four rows filled. For example, 6 contacts give max 2, so
            // the list scrolls to show entries 2 to 5. The clamp also pulls scroll back when
            // contacts shrink.
            int max = Math.max(0, c.size() - 4); scroll = Math.min(scroll, max);
            for (int i = scroll; i < Math.min(c.size(), scroll + 4); i++) { var p = c.get(i);
                // Each row sends a call action with that contact's number.
                row(g, y, 1, p.name(), p.number(), "CALL", () -> PhoneNetwork.action("call", p.number())); y += 45; }
            if (c.isEmpty()) g.m_280137_(f_96547_, "Pair a contact first", px + pw / 2, py + 190, MUTED);
        }
        @Override public boolean m_6050_(double mouseX, double mouseY, double delta) {
            // The wheel moves one contact per notch, bounded by the same maximum that render uses.
            scroll = Math.max(0, Math.min(Math.max(0, ClientExtraState.contacts.size() - 4), scroll + (delta < 0 ? 1 : -1)));
            taps.clear(); return true;
        }
    }

    /**
     * Video call view: draws the peer's relayed photo frame or, failing that, their skin face. It
     * also periodically sends this player's latest photo as a frame.
     */
    public static final class VideoCall extends Base {
        private int relayTick;
        public VideoCall(String shell) { super("Video Call", shell); }
        /**
         * Because of the && short circuit, relayTick advances only during an active call. Every
         * 40th tick it sends the latest photo id as a video_frame, which is every two seconds at
         * the normal 20 ticks per second, and it skips sending when no photo exists.
         */
        @Override public void m_86600_() {
            if (ClientCallState.active && ++relayTick % 40 == 0) { String latest = PhonePhotoClient.latest();
                if (!latest.isBlank()) PhoneExtrasNetwork.action("video_frame", latest); }
        }
        @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.m_88315_(g, mouseX, mouseY, partialTick); taps.clear(); header(g, "Video Call");
            panel(g, px + 12, py + 59, pw - 24, 191);
            // Once the call ends, the early return leaves only the message and the header's back
            // arrow.
            if (!ClientCallState.active) { g.m_280137_(f_96547_, "CALL ENDED", px + pw / 2, py + 145, RED); return; }
            // draw returns whether it drew anything. A blank or undrawable peer frame falls back
            // to the skin face and the waiting label.
            boolean frame = !ClientCallState.peerVideoPhoto.isBlank() &&
                    PhonePhotoClient.draw(g, ClientCallState.peerVideoPhoto, px + 21, py + 69, pw - 42, 145);
            if (!frame) drawPeer(g, px + 47, py + 73, 102);
            g.m_280137_(f_96547_, ClientCallState.peerName, px + pw / 2, py + 219, WHITE);
            g.m_280137_(f_96547_, frame ? "REMOTE CAMERA FRAME" : "WAITING FOR REMOTE CAMERA", px + pw / 2, py + 235,
                    frame ? GREEN : MUTED);
            action(g, px + 9, py + 266, 86, "SEND PHOTO", CYAN, () -> {
                String latest = PhonePhotoClient.latest();
                if (!latest.isBlank()) PhoneExtrasNetwork.action("video_frame", latest);
            });
            action(g, px + 101, py + 266, 86, "HANG UP", RED, () -> PhoneNetwork.action("endcall", ClientCallState.peerNumber));
            action(g, px + 53, py + 300, 90, "CAMERA", PINK, () -> Minecraft.m_91087_().m_91152_(new Camera(shell)));
        }
        /**
         * The two calls draw the 8x8 face at (8,8) and the hat overlay at (40,8) of the standard
         * 64x64 skin texture, scaled to size. Any failure along the way draws icon 19 centred in
         * the box, at offset (102-32)/2 = 35.
         */
        private void drawPeer(GuiGraphics g, int x, int y, int size) {
            try {
                // The thrown exceptions jump straight to the fallback when there is no peer id or
                // the peer isn't in the player list.
                if (ClientCallState.peerId == null) throw new IllegalStateException();
                PlayerInfo info = Minecraft.m_91087_().m_91403_() == null ? null :
                        Minecraft.m_91087_().m_91403_().m_104949_(ClientCallState.peerId);
                if (info == null) throw new IllegalStateException(); ResourceLocation skin = info.m_105337_();
                g.m_280411_(skin, x, y, size, size, 8, 8, 8, 8, 64, 64);
                g.m_280411_(skin, x, y, size, size, 40, 8, 8, 8, 64, 64);
            } catch (Throwable e) { PhoneV3Screens.icon(g, 19, x + 35, y + 35, 32); }
        }
    }

    /**
     * Settings screen: wallpaper picker, photo wallpaper, passcode toggle, passcode change and a
     * shortcut to the camera.
     */
    public static final class Settings extends Base {
        public Settings(String shell) { super("Settings", shell); }
        @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.m_88315_(g, mouseX, mouseY, partialTick); taps.clear(); header(g, "Phone Settings");
            g.m_280056_(f_96547_, "WALLPAPER", px + 11, py + 59, MUTED, false);
            // The four previews are 38 wide and sit 44 pixels apart.
            preview(g, px + 11, py + 76, "default", WALL_DEFAULT); preview(g, px + 55, py + 76, "ash", WALL_ASH);
            preview(g, px + 99, py + 76, "radar", WALL_RADAR); preview(g, px + 143, py + 76, "dusk", WALL_DUSK);
            String latest = PhonePhotoClient.latest();
            // A photo wallpaper is stored as "photo:" plus the photo id, and wall() strips that
            // prefix again. With no photo the row is inert.
            row(g, py + 143, 4, "Latest photo", latest.isBlank() ? "Take a photo first" : "Use as wallpaper",
                    latest.isBlank() ? "NONE" : "SET", latest.isBlank() ? null : () -> PhonePreferences.setWallpaper("photo:" + latest));
            // enabled is read at render time, and the tap stores its opposite.
            boolean enabled = PhonePreferences.passcodeEnabled();
            row(g, py + 190, 21, "Passcode lock", enabled ? "Enabled for this player" : "Disabled", enabled ? "ON" : "OFF", () -> {
                PhonePreferences.setPasscodeEnabled(!enabled);
                // Turning the lock on with no stored code goes straight to setup with first false,
                // so finishing setup returns here.
                if (!enabled && !PhonePreferences.hasPasscode()) Minecraft.m_91087_().m_91152_(new PasscodeSetup(shell, false));
            });
            row(g, py + 237, 21, "Change passcode", PhonePreferences.hasPasscode() ? "4-digit code configured" : "No code configured", "EDIT", () ->
                    Minecraft.m_91087_().m_91152_(new PasscodeSetup(shell, false)));
            row(g, py + 284, 3, "Camera test", "First person + selfie capture", "OPEN", () -> Minecraft.m_91087_().m_91152_(new Camera(shell)));
        }
        /**
         * Each preview is 38x58. cover crops the 256x384 source to about 252 wide, starting at x
         * 2, before scaling. A 2-pixel cyan bar marks the wallpaper that is currently stored, and
         * tapping a preview stores its id.
         */
        private void preview(GuiGraphics g, int x, int y, String id, ResourceLocation tex) {
            PhoneV3Screens.cover(g, tex, x, y, 38, 58, 256, 384);
            if (id.equals(PhonePreferences.wallpaper())) g.m_280509_(x, y + 56, x + 38, y + 58, CYAN);
            tap(x, y, 38, 58, () -> PhonePreferences.setWallpaper(id));
        }
    }

    /**
     * Job launcher listing six job entries, five at a time, with wheel scrolling.
     */
    public static final class Jobs extends Base {
        private record Job(String title, String sub, int icon, Runnable open) {}
        private int scroll;
        public Jobs(String shell) { super("Jobs", shell); }
        /**
         * The list is rebuilt on every call, so the Corner Selling subtitle always shows the
         * current ClientPhoneState.corner. Corner Selling sends corner_open to the server, while
         * the other entries open screens.
         */
        private List<Job> jobs() { return List.of(
                new Job("Mechanic", "Duty, radio and repair calls", 11, () -> Minecraft.m_91087_().m_91152_(new CalteVelPhoneScreens.Core(shell, "jobs", "Mechanic"))),
                new Job("Farmer", "Contracts, levels and harvests", 24, () -> Minecraft.m_91087_().m_91152_(new CalteVelPhoneScreens.Core(shell, "farmer", "Farmer"))),
                new Job("Corner Selling", "Street selling level " + ClientPhoneState.corner, 25, () -> PhoneNetwork.action("corner_open", "")),
                new Job("Contracts", "Community contracts", 31, () -> Minecraft.m_91087_().m_91152_(new CalteVelPhoneScreens.Core(shell, "contracts", "Contracts"))),
                new Job("Quests", "Story and tutorial progression", 14, () -> Minecraft.m_91087_().m_91152_(new CalteVelPhoneScreens.Core(shell, "quests", "Quests"))),
                new Job("Police", "Police duty systems", 18, () -> Minecraft.m_91087_().m_91152_(new CalteVelPhoneScreens.Core(shell, "police", "Police")))); }
        @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.m_88315_(g, mouseX, mouseY, partialTick); taps.clear(); header(g, "Jobs"); List<Job> j = jobs();
            // With six jobs and five visible rows, scroll can reach at most 1.
            scroll = Math.min(scroll, Math.max(0, j.size() - 5)); int y = py + 61;
            for (int i = scroll; i < Math.min(j.size(), scroll + 5); i++) { Job job = j.get(i); row(g, y, job.icon, job.title, job.sub, "OPEN", job.open); y += 46; }
            g.m_280137_(f_96547_, "Scroll for more jobs", px + pw / 2, py + 304, MUTED);
        }
        @Override public boolean m_6050_(double mouseX, double mouseY, double delta) {
            // The wheel steps one job per notch and uses the same bound as render.
            scroll = Math.max(0, Math.min(Math.max(0, jobs().size() - 5), scroll + (delta < 0 ? 1 : -1))); taps.clear(); return true;
        }
    }

    /**
     * A scan result. id is sent back when a breach succeeds, tier gates access and sets
     * difficulty, and entity is true for vehicle scans.
     */
    private record Target(String id, int tier, String name, boolean entity) {}
    /**
     * Hack terminal: scans for security blocks or vehicles, lists the results, and opens a breach
     * minigame for targets within the player's tier.
     */
    public static final class Hack extends Base {
        /**
         * mode 1 lists security targets and mode 2 lists vehicles. Only the list matching the
         * current status prefix is shown.
         */
        private int scroll; private int mode = 1;
        public Hack(String shell) { super("Hack", shell); }
        @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.m_88315_(g, mouseX, mouseY, partialTick); taps.clear(); header(g, "Hack Terminal");
            // The upgrade label shows the next tier, capped at 5.
            int next = Math.min(5, ClientPhoneState.hackTier + 1);
            g.m_280056_(f_96547_, "HACK TIER " + ClientPhoneState.hackTier + "    " + ClientPhoneState.crypto + " ZED", px + 11, py + 59, RED, false);
            // Switching mode resets the scroll and asks the server for a fresh scan.
            action(g, px + 10, py + 78, 84, "SECURITY", mode == 1 ? RED : MUTED, () -> { mode = 1; scroll = 0; PhoneNetwork.action("security_scan", ""); });
            action(g, px + 102, py + 78, 84, "VEHICLES", mode == 2 ? CYAN : MUTED, () -> { mode = 2; scroll = 0; PhoneNetwork.action("vehicle_scan", ""); });
            // Three targets are visible at a time. This clamp also bounds the unbounded value set
            // by the wheel handler.
            List<Target> list = targets(); scroll = Math.min(scroll, Math.max(0, list.size() - 3)); int y = py + 113;
            for (int i = scroll; i < Math.min(list.size(), scroll + 3); i++) { Target t = list.get(i);
                row(g, y, t.entity ? 23 : 26, t.name, "Security T" + t.tier, t.entity ? "CAR" : "BREACH", () -> open(t)); y += 45; }
            if (list.isEmpty()) g.m_280137_(f_96547_, "Press SECURITY or VEHICLES to scan", px + pw / 2, py + 165, MUTED);
            row(g, py + 254, 22, "Upgrade Hack App", "Spend ZED to unlock higher tiers", "T" + next,
                    () -> PhoneNetwork.action("hack_upgrade", ""));
            g.m_280137_(f_96547_, "OP test: /gzphonecrypto add 1000", px + pw / 2, py + 304, GOLD);
        }
        /**
         * A target above the player's hack tier does nothing when tapped.
         */
        private void open(Target t) { if (ClientPhoneState.hackTier >= t.tier) Minecraft.m_91087_().m_91152_(new HackSequence(shell, t)); }
        // status holds "SCAN:" or "CARS:" followed by ';'-separated id^tier^name entries
        private List<Target> targets() {
            // A null status gives an empty list. As an example, "CARS:v1^2^Red Car" in vehicle
            // mode yields one Target with id v1, tier 2 and entity true. The split limit of 3
            // keeps any further '^' inside the name, entries with fewer than three fields are
            // skipped, and a non-numeric tier drops that entry.
            List<Target> out = new ArrayList<>(); String status = ClientPhoneState.status; if (status == null) return out;
            String prefix = mode == 2 ? "CARS:" : "SCAN:";
            if (!status.startsWith(prefix)) return out; String raw = status.substring(prefix.length()); if (raw.isBlank()) return out;
            for (String part : raw.split(";")) { String[] f = part.split("\\^", 3);
                if (f.length >= 3) try { out.add(new Target(f[0], Integer.parseInt(f[1]), f[2], mode == 2)); } catch (Exception ignored) {} }
            return out;
        }
        /**
         * There is no upper bound here; render clamps scroll to the list size.
         */
        @Override public boolean m_6050_(double mouseX, double mouseY, double delta) { scroll = Math.max(0, scroll + (delta < 0 ? 1 : -1)); taps.clear(); return true; }
    }

    /**
     * Memory minigame. Nodes of a 5x5 grid flash in order, and the player must tap the same path
     * before a timer runs out. Success sends the hack request for the target.
     */
    public static final class HackSequence extends Base {
        /**
         * showIndex -1 means nothing has flashed yet. phaseTicks 8 is the pause before the first
         * flash, and lastCorrect -1 means no node is lit green.
         */
        private final Target target; private final int[] sequence; private int showIndex = -1, inputIndex, ticksLeft, phaseTicks = 8, lastCorrect = -1;
        private boolean inputPhase, flashOn, failed, done;
        public HackSequence(String shell, Target target) { super("Breach", shell); this.target = target;
            // The path length is 6 plus the tier, capped at 12. For example, tier 2 gives 8 steps.
            // The seed mixes the current time with the target id, so retries get a new path.
            int len = Math.min(12, 6 + target.tier); sequence = new int[len]; Random rng = new Random(System.nanoTime() ^ target.id.hashCode());
            // Values 0 to 24 index the 5x5 grid. The do-while rejects a node equal to the previous
            // one, so consecutive flashes always land on different cells.
            for (int i = 0; i < len; i++) { int n; do n = rng.nextInt(25); while (i > 0 && n == sequence[i - 1]); sequence[i] = n; }
            // The timer is 20 ticks times max(14, 20 - 2*tier) seconds. Tier 1 gives 360 ticks (18
            // s), and tier 3 and above all give 280 ticks (14 s).
            ticksLeft = 20 * Math.max(14, 20 - target.tier * 2); }
        /**
         * In the show phase each step is lit for 14 ticks and then dark for 5. After the last step
         * the screen switches to the input phase. For 8 steps that takes 8 + 8*19 = 160 ticks. The
         * trace timer counts down only during input, and the whole method stops after failure or
         * success.
         */
        @Override public void m_86600_() {
            if (failed || done) return;
            if (!inputPhase) { if (--phaseTicks <= 0) {
                if (!flashOn) { showIndex++; if (showIndex >= sequence.length) { inputPhase = true; flashOn = false; showIndex = -1; phaseTicks = 12; return; }
                    flashOn = true; phaseTicks = 14; } else { flashOn = false; phaseTicks = 5; } }
            } else if (--ticksLeft <= 0) failed = true;
        }
        @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.m_88315_(g, mouseX, mouseY, partialTick); taps.clear(); header(g, "BREACH: " + TemplatePhoneScreens.cut(target.name, 14));
            g.m_280137_(f_96547_, inputPhase ? "YOUR TURN - REPEAT THE PATH" : "WATCH THE SIGNAL PATH", px + pw / 2, py + 62, inputPhase ? CYAN : GOLD);
            // A cell is highlighted only in the show phase, while a flash is on and showIndex is
            // in range.
            int ox = px + 26, oy = py + 88, cell = 29; int active = !inputPhase && flashOn && showIndex >= 0 && showIndex < sequence.length ? sequence[showIndex] : -1;
            for (int i = 0; i < 25; i++) {
                int x = ox + i % 5 * cell, y = oy + i / 5 * cell;
                // Gold marks the flashing node. Green marks the last correctly entered node,
                // during input only.
                int outer = i == active ? GOLD : inputPhase && i == lastCorrect ? GREEN : 0xFF13222C;
                int inner = i == active ? 0xFFF09B28 : inputPhase && i == lastCorrect ? 0xFF153E2A : 0xFF071219;
                g.m_280509_(x, y, x + 23, y + 23, outer); g.m_280509_(x + 2, y + 2, x + 21, y + 21, inner);
                // Grid taps exist only during input and before the game has ended, so a finished
                // game ignores presses.
                int idx = i; if (inputPhase && !failed && !done) tap(x, y, 23, 23, () -> press(idx));
            }
            // Seconds round up. For example, 281 ticks show 15 s and 280 show 14 s.
            String status = inputPhase ? "TRACE " + Math.max(0, (ticksLeft + 19) / 20) + "s   STEP " + inputIndex + " / " + sequence.length :
                    "SIGNAL " + Math.max(0, showIndex + 1) + " / " + sequence.length;
            g.m_280137_(f_96547_, status, px + pw / 2, py + 242, failed ? RED : GREEN);
            if (inputPhase && !failed && !done) g.m_280137_(f_96547_, "Correct nodes flash green as you enter them", px + pw / 2, py + 258, MUTED);
            // RETRY builds a fresh HackSequence, which rolls a new path and resets the timer.
            if (failed) { g.m_280137_(f_96547_, "TRACE DETECTED - ACCESS DENIED", px + pw / 2, py + 274, RED); action(g, px + 53, py + 296, 90, "RETRY", RED, () -> Minecraft.m_91087_().m_91152_(new HackSequence(shell, target))); }
            if (done) g.m_280137_(f_96547_, "ACCESS OVERRIDE SENT", px + pw / 2, py + 274, GREEN);
        }
        private void press(int i) {
            // Any wrong node fails immediately. There is no partial credit.
            if (i != sequence[inputIndex]) { failed = true; return; }
            lastCorrect = i; inputIndex++;
            // done removes the grid taps, so the entity or block hack request is sent only once
            // per game.
            if (inputIndex >= sequence.length) { done = true; if (target.entity) PhoneNetwork.action("hack_entity", target.id); else PhoneNetwork.action("hack_block", target.id); }
        }
    }

    /**
     * Photo feed and profile view. The feed shows up to four stories and one post at a time. The
     * profile shows a 3x2 grid of posts. Both are built from ClientExtraState.legacyRows.
     */
    public static final class InstaZero extends Base {
        private final boolean profile; private int scroll;
        public InstaZero(String shell, boolean profile) { super("InstaZero", shell); this.profile = profile; }
        /**
         * Opening the screen asks the server for either the profile or the feed data.
         */
        @Override protected void m_7856_() { super.m_7856_(); PhoneExtrasNetwork.action(profile ? "instazero_profile" : "instazero_open", ""); }
        @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.m_88315_(g, mouseX, mouseY, partialTick); taps.clear(); header(g, profile ? "InstaZero Profile" : "InstaZero");
            // The pink "+" box opens the post composer.
            g.m_280509_(px + pw - 38, py + 55, px + pw - 10, py + 80, PINK); g.m_280137_(f_96547_, "+", px + pw - 24, py + 63, WHITE);
            tap(px + pw - 38, py + 55, 28, 25, () -> Minecraft.m_91087_().m_91152_(new InstaComposer(shell)));
            // FEED and PROFILE build new screens, so switching views also resets scroll to 0.
            action(g, px + 11, py + 84, 82, "FEED", profile ? MUTED : CYAN, () -> Minecraft.m_91087_().m_91152_(new InstaZero(shell, false)));
            action(g, px + 103, py + 84, 82, "PROFILE", profile ? CYAN : MUTED, () -> Minecraft.m_91087_().m_91152_(new InstaZero(shell, true)));
            List<ClientExtraState.LegacyRow> stories = new ArrayList<>(), posts = new ArrayList<>();
            // Rows whose icon is "story", ignoring case, become stories, and all others become
            // posts.
            for (var r : ClientExtraState.legacyRows) ("story".equalsIgnoreCase(r.icon()) ? stories : posts).add(r);
            if (!profile) {
                g.m_280056_(f_96547_, "STORIES", px + 11, py + 118, MUTED, false); int sx = px + 13;
                // At most four stories are drawn, 42 pixels apart, each with its photo when one
                // exists.
                for (int i = 0; i < Math.min(4, stories.size()); i++) { var r = stories.get(i); g.m_280509_(sx, py + 132, sx + 34, py + 166, PINK);
                    if (r.value() != null && !r.value().isBlank()) PhonePhotoClient.draw(g, r.value(), sx + 3, py + 135, 28, 28);
                    g.m_280056_(f_96547_, TemplatePhoneScreens.cut(r.title(), 5), sx, py + 170, WHITE, false);
                    // The delete marker and its 15x15 tap appear only on stories whose action is
                    // instazero_story_delete, and tapping sends that story's arg.
                    if ("instazero_story_delete".equals(r.action())) { g.m_280056_(f_96547_, "x", sx + 27, py + 132, RED, false); tap(sx + 23, py + 128, 15, 15, () -> PhoneExtrasNetwork.action("instazero_story_delete", r.arg())); }
                    sx += 42; }
                // The feed shows one post at a time, so scroll is the post index. It is clamped to
                // the last post.
                scroll = Math.min(scroll, Math.max(0, posts.size() - 1));
                if (!posts.isEmpty()) { var r = posts.get(scroll); int y = py + 188; panel(g, px + 9, y, pw - 18, 124); PhoneV3Screens.icon(g, 16, px + 15, y + 7, 22);
                    g.m_280056_(f_96547_, TemplatePhoneScreens.cut(r.title(), 18), px + 43, y + 8, WHITE, false);
                    if ("instazero_delete".equals(r.action())) { g.m_280056_(f_96547_, "DELETE", px + pw - 55, y + 8, RED, false);
                        // After a delete the screen also sends instazero_open so the feed data is
                        // requested again.
                        tap(px + pw - 63, y + 3, 52, 20, () -> { PhoneExtrasNetwork.action("instazero_delete", r.arg()); PhoneExtrasNetwork.action("instazero_open", ""); }); }
                    if (r.value() != null && !r.value().isBlank()) PhonePhotoClient.draw(g, r.value(), px + 15, y + 31, pw - 30, 72);
                    g.m_280056_(f_96547_, TemplatePhoneScreens.cut(r.sub(), 29), px + 15, y + 108, WHITE, false);
                } else g.m_280137_(f_96547_, "No posts yet - press + to create one", px + pw / 2, py + 230, MUTED);
            } else {
                // The profile grid shows six posts, and scroll moves it by one post, shifting the
                // grid by a single cell. For example, 8 posts allow scroll up to 2.
                g.m_280056_(f_96547_, "POSTS", px + 11, py + 118, MUTED, false); scroll = Math.min(scroll, Math.max(0, posts.size() - 6));
                int start = scroll, y = py + 136;
                // The six visible posts fill 3 columns 59 apart and 2 rows 74 apart.
                for (int i = start; i < Math.min(posts.size(), start + 6); i++) { var r = posts.get(i); int n = i - start, col = n % 3, row = n / 3, x = px + 12 + col * 59, yy = y + row * 74;
                    panel(g, x, yy, 52, 66); if (r.value() != null && !r.value().isBlank()) PhonePhotoClient.draw(g, r.value(), x + 3, yy + 3, 46, 46);
                    if ("instazero_delete".equals(r.action())) { g.m_280056_(f_96547_, "DELETE", x + 4, yy + 53, RED, false); tap(x + 1, yy + 48, 50, 18, () -> PhoneExtrasNetwork.action("instazero_delete", r.arg())); } }
                if (posts.isEmpty()) g.m_280137_(f_96547_, "Your profile has no posts yet", px + pw / 2, py + 210, MUTED);
            }
            g.m_280137_(f_96547_, "Scroll to browse", px + pw / 2, py + 316, MUTED);
        }
        /**
         * There is no upper bound here; each render clamps scroll for the current view.
         */
        @Override public boolean m_6050_(double mouseX, double mouseY, double delta) { scroll = Math.max(0, scroll + (delta < 0 ? 1 : -1)); taps.clear(); return true; }
    }

    /**
     * Composer for a new post built from the latest photo, with an optional caption and three
     * destinations.
     */
    public static final class InstaComposer extends Base {
        private EditBox caption;
        public InstaComposer(String shell) { super("Create", shell); }
        /**
         * The caption box is created on init rather than in the constructor and is placed with the
         * same offsets that render draws around.
         */
        @Override protected void m_7856_() { super.m_7856_(); caption = new EditBox(f_96547_, px + 15, py + 75, pw - 30, 24, Component.m_237113_("Caption"));
            caption.m_94199_(140); caption.m_257771_(Component.m_237113_("Write a caption...")); m_142416_(caption); }
        @Override public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.m_88315_(g, mouseX, mouseY, partialTick); taps.clear(); header(g, "New InstaZero Post");
            String latest = PhonePhotoClient.latest(); panel(g, px + 12, py + 110, pw - 24, 82);
            if (!latest.isBlank()) PhonePhotoClient.draw(g, latest, px + 18, py + 116, 66, 66);
            g.m_280056_(f_96547_, latest.isBlank() ? "Take a photo first" : "Selected photo", px + 94, py + 127, latest.isBlank() ? RED : WHITE, false);
            g.m_280056_(f_96547_, "Caption is optional", px + 94, py + 145, MUTED, false);
            // Without a latest photo all three buttons get a null run and cannot be tapped.
            action(g, px + 12, py + 208, pw - 24, "POST TO FEED", PINK, latest.isBlank() ? null : () -> post("instazero_post"));
            action(g, px + 12, py + 242, pw - 24, "PROFILE ONLY", CYAN, latest.isBlank() ? null : () -> post("instazero_profile_post"));
            action(g, px + 12, py + 276, pw - 24, "STORY - 24 HOURS", GOLD, latest.isBlank() ? null : () -> post("instazero_story"));
        }
        /**
         * The caption is sent trimmed, or empty if the box was never created. Afterwards the
         * screen opens InstaZero in profile view only for profile_post, and that screen's init
         * requests fresh data.
         */
        private void post(String action) {
            PhoneExtrasNetwork.action(action, caption == null ? "" : caption.m_94155_().trim());
            Minecraft.m_91087_().m_91152_(new InstaZero(shell, action.equals("instazero_profile_post")));
        }
    }

    /**
     * The index is wrapped into the 32 atlas cells and mapped to 8 columns of 32 pixels. For
     * example, 19 gives u=96, v=64, and -1 wraps to 31, giving u=224, v=96. If the atlas resource
     * can't be found, the fallback draws a blue square with "?".
     */
    private static void icon(GuiGraphics g, int index, int x, int y, int size) {
        if (Minecraft.m_91087_().m_91098_().m_213713_(ICONS).isPresent()) {
            int safe = Math.floorMod(index, 32), u = safe % 8 * 32, v = safe / 8 * 32;
            g.m_280411_(ICONS, x, y, size, size, u, v, 32, 32, 256, 128); return;
        }
        g.m_280509_(x, y, x + size, y + size, 0xFF3498DB);
        g.m_280137_(Minecraft.m_91087_().f_91062_, "?", x + size / 2, y + size / 2 - 4, WHITE);
    }

    private static void wall(GuiGraphics g, int x, int y, int w, int h) {
        String id = PhonePreferences.wallpaper();
        // A photo id follows the 6-character "photo:" prefix. If that photo can't be drawn,
        // execution falls through to the switch, which sends the photo id to the default
        // wallpaper.
        if (id.startsWith("photo:")) { String photo = id.substring(6); if (PhonePhotoClient.draw(g, photo, x, y, w, h)) return; }
        ResourceLocation tex = switch (id) {
            case "ash" -> WALL_ASH;
            case "radar" -> WALL_RADAR;
            case "dusk" -> WALL_DUSK;
            default -> WALL_DEFAULT;
        };
        cover(g, tex, x, y, w, h, 256, 384);
    }

    // crops the texture centrally so it fills the area without stretching
    private static void cover(GuiGraphics g, ResourceLocation tex, int x, int y, int w, int h, int tw, int th) {
        // The source rectangle is cut to the target's aspect ratio before scaling. For a 38x58
        // target and a 256x384 source, src 0.667 exceeds dst 0.655, so sw = round(384*0.655) = 252
        // and sx = 2. A target wider than 2:3 trims rows from the top and bottom instead.
        double dst = (double) w / h, src = (double) tw / th; int sw = tw, sh = th, sx = 0, sy = 0;
        if (src > dst) { sw = (int) Math.round(th * dst); sx = (tw - sw) / 2; }
        else if (src < dst) { sh = (int) Math.round(tw / dst); sy = (th - sh) / 2; }
        g.m_280411_(tex, x, y, w, h, sx, sy, sw, sh, tw, th);
    }

    private PhoneV3Screens() {}
}
