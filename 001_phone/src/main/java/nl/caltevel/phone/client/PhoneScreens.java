/*
 * Client-side phone interface made of screens that share one drawing frame and talk to the server
 * only through PhoneNetwork.action calls that carry an action name and a string payload. PhoneBase
 * centres a 220 by 300 phone body, requests a "snapshot" each time a screen's setup runs, draws
 * the common frame, and passes movement keys through to the game. Home lays out a grid of app
 * buttons, each building its screen through a supplier. The app screens draw values read from the
 * static ClientPhoneState fields on every frame, so server replies show up without rebuilding
 * widgets. MiniGame runs its games locally and sends only the final score.
 */
package nl.caltevel.phone.client;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import nl.caltevel.phone.network.PhoneNetwork;

public final class PhoneScreens {

    /**
     * Common base for every phone screen; subclasses call super.m_7856_ first so px and py are set
     * before they place widgets relative to them.
     */
    public abstract static class PhoneBase extends Screen {
        /**
         * Theme name passed from screen to screen through back() and the app suppliers; a null
         * shell becomes "black".
         */
        protected final String shell;
        /**
         * px and py are the body's top-left corner, recomputed in m_7856_; pw and ph stay fixed
         * and every layout offset in the subclasses assumes 220 by 300.
         */
        protected int px, py, pw = 220, ph = 300;

        protected PhoneBase(String title, String shell) {
            super(Component.m_237113_(title));
            this.shell = shell == null ? "black" : shell;
        }

        @Override protected void m_7856_() {
            // Centres the body horizontally, for example f_96543_ = 480 gives px = (480 - 220) / 2
            // = 130.
            px = (this.f_96543_ - pw) / 2;
            // Clamped to at least 6, so on a 280-high area (280 - 300) / 2 = -10 becomes 6 and the
            // top stays visible while the bottom runs past the edge.
            py = Math.max(6, (this.f_96544_ - ph) / 2);
            // Every screen setup asks the server for fresh state, including each re-run of m_7856_
            // on the same screen.
            PhoneNetwork.action("snapshot", "");
        }

        @Override public boolean m_7043_() {
            return false; // don't pause the game while the phone is open
        }

        /**
         * Draws the outer shell, inner background, header bar, title and SIM number; subclasses
         * call it before super.m_88315_ so their buttons are painted on top of the body.
         */
        protected void chrome(GuiGraphics g, String title) {
            // phone body
            g.m_280509_(px, py, px + pw, py + ph, 0xF2090D13);
            g.m_280509_(px + 4, py + 4, px + pw - 4, py + ph - 4, BG);
            g.m_280509_(px + 8, py + 8, px + pw - 8, py + 34, PANEL);
            g.m_280056_(this.f_96547_, "▮▮▮", px + 14, py + 17, ACCENT, false);
            g.m_280137_(this.f_96547_, title, px + pw / 2, py + 16, TEXT);
            // Shows "NO SIM" while ClientPhoneState.number is blank.
            g.m_280056_(this.f_96547_, ClientPhoneState.number.isBlank() ? "NO SIM" : ClientPhoneState.number,
                    px + 12, py + ph - 18, MUTED, false);
        }

        /**
         * A two-tone box: PANEL fills the full rectangle and PANEL2 covers it inset by one pixel,
         * leaving a one-pixel border.
         */
        protected void panel(GuiGraphics g, int x, int y, int w, int h) {
            g.m_280509_(x, y, x + w, y + h, PANEL);
            g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, PANEL2);
        }

        /**
         * Builds a button whose press runs the given Runnable, registers it through m_142416_ and
         * returns the registered widget.
         */
        protected Button btn(String text, int x, int y, int w, int h, Runnable run) {
            return m_142416_(Button.m_253074_(Component.m_237113_(text), b -> run.run())
                .m_252987_(x, y, w, h).m_253136_());
        }

        /**
         * Places the back arrow in the header's left corner; it always opens a new Home with the
         * current shell, whatever screen came before.
         */
        protected Button back() {
            return btn("‹", px + 10, py + 10, 22, 20, () -> Minecraft.m_91087_().m_91152_(new Home(shell)));
        }

        /**
         * Key presses go to the movement mappings only when the focused widget is not an EditBox,
         * so typing a number or message does not also drive those mappings.
         */
        @Override public boolean m_7933_(int key, int scan, int mods) {
            if (!(m_7222_() instanceof EditBox)) movement(key, scan, true);
            return super.m_7933_(key, scan, mods);
        }

        /**
         * Releases are always forwarded, even while typing, so a mapping pressed before focus
         * moved to a text box is not left held.
         */
        @Override public boolean m_7920_(int key, int scan, int mods) {
            movement(key, scan, false);
            return super.m_7920_(key, scan, mods);
        }

        /**
         * Checks the key against each of six key mappings in f_91066_ and sets the pressed state
         * of each one that matches to the given value.
         */
        private void movement(int key, int scan, boolean down) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91066_.f_92085_.m_90832_(key, scan)) mc.f_91066_.f_92085_.m_7249_(down);
            if (mc.f_91066_.f_92087_.m_90832_(key, scan)) mc.f_91066_.f_92087_.m_7249_(down);
            if (mc.f_91066_.f_92086_.m_90832_(key, scan)) mc.f_91066_.f_92086_.m_7249_(down);
            if (mc.f_91066_.f_92088_.m_90832_(key, scan)) mc.f_91066_.f_92088_.m_7249_(down);
            if (mc.f_91066_.f_92089_.m_90832_(key, scan)) mc.f_91066_.f_92089_.m_7249_(down);
            if (mc.f_91066_.f_92090_.m_90832_(key, scan)) mc.f_91066_.f_92090_.m_7249_(down);
        }

        /**
         * Clears all six mappings that movement can set before deferring to the superclass, so
         * none stays pressed once this runs; the ATM's Close button calls this method directly.
         */
        @Override public void m_7379_() {
            Minecraft mc = Minecraft.m_91087_();
            mc.f_91066_.f_92085_.m_7249_(false);
            mc.f_91066_.f_92087_.m_7249_(false);
            mc.f_91066_.f_92086_.m_7249_(false);
            mc.f_91066_.f_92088_.m_7249_(false);
            mc.f_91066_.f_92089_.m_7249_(false);
            mc.f_91066_.f_92090_.m_7249_(false);
            super.m_7379_();
        }
    }

    public static final class Home extends PhoneBase {
        /**
         * Nine entries in a fixed order; each supplier builds a new screen on every press and
         * passes on this screen's shell.
         */
        private final List<App> apps = List.of(
            new App("Calls", "☎", () -> new Social(shell)),
            new App("Camera", "▣", () -> new Camera(shell)),
            new App("Wallet", "$", () -> new Wallet(shell)),
            new App("Jobs", "⚒", () -> new Jobs(shell)),
            new App("Guild", "♜", () -> new Guild(shell)),
            new App("Corner", "◆", () -> new Corner(shell)),
            new App("Arcade", "★", () -> new Arcade(shell)),
            new App("Hack", "⌁", () -> new Hack(shell)),
            new App("Status", "i", () -> new Status(shell))
        );

        public Home(String shell) { super("CalteVel", shell); }

        @Override protected void m_7856_() {
            super.m_7856_();
            int i = 0;
            for (App a : apps) {
                // Three columns, so index 4 gives col 1 and row 1, placing the button at px + 80,
                // py + 114; the nine apps fill three rows.
                int col = i % 3, row = i / 3;
                int x = px + 14 + col * 66, y = py + 52 + row * 62;
                // The icon and name are joined with a newline into one button label.
                btn(a.icon + "\n" + a.name, x, y, 58, 48,
                    () -> Minecraft.m_91087_().m_91152_(a.screen.get()));
                i++;
            }
        }

        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            chrome(g, "CalteVel Phone");
            super.m_88315_(g, mx, my, pt);
            g.m_280056_(this.f_96547_, "Native OS • " + shell.toUpperCase(Locale.ROOT), px + 13, py + 38, MUTED, false);
            // The server status line is drawn only when non-blank.
            if (!ClientPhoneState.status.isBlank()) g.m_280137_(this.f_96547_, ClientPhoneState.status, px + pw / 2, py + 245, GREEN);
        }

        /**
         * Pairs a label and icon with the supplier that builds the target screen.
         */
        private record App(String name, String icon, Supplier<Screen> screen) {}
    }

    public static final class Wallet extends PhoneBase {
        public Wallet(String s) { super("Wallet", s); }
        @Override protected void m_7856_() {
            super.m_7856_();
            back();
            // Each button sends a fixed payload: Refresh and Upgrade Hack send an empty string,
            // and the ZED buttons always trade exactly "1".
            btn("Refresh", px + 154, py + 10, 55, 20, () -> PhoneNetwork.action("wallet", ""));
            btn("Buy 1 ZED", px + 14, py + 187, 88, 20, () -> PhoneNetwork.action("crypto_buy", "1"));
            btn("Sell 1 ZED", px + 116, py + 187, 88, 20, () -> PhoneNetwork.action("crypto_sell", "1"));
            btn("Upgrade Hack", px + 14, py + 219, 190, 22, () -> PhoneNetwork.action("hack_upgrade", ""));
        }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            chrome(g, "Wallet"); super.m_88315_(g, mx, my, pt);
            panel(g, px + 14, py + 48, 190, 50);
            g.m_280056_(this.f_96547_, "BANK", px + 24, py + 59, MUTED, false);
            // Locale.ROOT fixes the separators, so 1234.5 shows as "$1,234.50" whatever the
            // player's locale.
            g.m_280056_(this.f_96547_, String.format(Locale.ROOT, "$%,.2f", ClientPhoneState.money), px + 24, py + 76, TEXT, false);
            panel(g, px + 14, py + 108, 90, 62);
            g.m_280056_(this.f_96547_, "RACE TOKENS", px + 22, py + 119, MUTED, false);
            g.m_280056_(this.f_96547_, String.valueOf(ClientPhoneState.raceTokens), px + 22, py + 141, ACCENT, false);
            panel(g, px + 114, py + 108, 90, 62);
            g.m_280056_(this.f_96547_, "ZED CRYPTO", px + 122, py + 119, MUTED, false);
            g.m_280056_(this.f_96547_, ClientPhoneState.crypto + " ZED", px + 122, py + 137, GREEN, false);
            g.m_280056_(this.f_96547_, "$" + ClientPhoneState.cryptoPrice + " / ZED", px + 122, py + 151, MUTED, false);
            g.m_280056_(this.f_96547_, "Hack Tier T" + ClientPhoneState.hackTier, px + 16, py + 252, ACCENT, false);
        }
    }

    public static final class Atm extends PhoneBase {
        /**
         * The ATM always uses the "black" shell and has no back button; Close is its only way out.
         */
        public Atm() { super("ATM", "black"); }
        @Override protected void m_7856_() {
            super.m_7856_();
            // Amounts are fixed strings per button; the balance shown comes from
            // ClientPhoneState.money once the server answers.
            btn("Deposit $10", px + 14, py + 116, 88, 22, () -> PhoneNetwork.action("atm_deposit", "10"));
            btn("Deposit $100", px + 116, py + 116, 88, 22, () -> PhoneNetwork.action("atm_deposit", "100"));
            btn("Deposit $1000", px + 14, py + 148, 88, 22, () -> PhoneNetwork.action("atm_deposit", "1000"));
            btn("Withdraw $100", px + 116, py + 148, 88, 22, () -> PhoneNetwork.action("atm_withdraw", "100"));
            btn("Withdraw $1000", px + 14, py + 180, 190, 22, () -> PhoneNetwork.action("atm_withdraw", "1000"));
            // Close calls this screen's own m_7379_, which also releases the movement keys.
            btn("Close", px + 72, py + 235, 76, 22, this::m_7379_);
        }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            chrome(g, "GZ BANK ATM"); super.m_88315_(g, mx, my, pt);
            panel(g, px + 14, py + 52, 190, 48);
            g.m_280056_(this.f_96547_, "AVAILABLE BALANCE", px + 24, py + 63, MUTED, false);
            g.m_280056_(this.f_96547_, String.format(Locale.ROOT, "$%,.2f", ClientPhoneState.money), px + 24, py + 80, GREEN, false);
            g.m_280137_(this.f_96547_, "Insert/hold Bank Card • Physical cash supported", px + pw / 2, py + 214, MUTED);
        }
    }

    public static final class Social extends PhoneBase {
        /**
         * Both boxes are created in m_7856_ and read when a button is pressed, so their current
         * text is what gets sent.
         */
        private EditBox number, msg;
        public Social(String s) { super("Calls & Messages", s); }
        @Override protected void m_7856_() {
            super.m_7856_();
            back();
            number = new EditBox(this.f_96547_, px + 14, py + 52, 190, 20, Component.m_237113_("Number"));
            number.m_257771_(Component.m_237113_("06-00000000")); m_142416_(number);
            msg = new EditBox(this.f_96547_, px + 14, py + 82, 190, 20, Component.m_237113_("Message"));
            msg.m_257771_(Component.m_237113_("Message...")); m_142416_(msg);
            // Message and Photo send "number|message" with a pipe as separator; Call, Load Chat
            // and End Call send only the number.
            btn("Message", px + 14, py + 112, 58, 20, () -> PhoneNetwork.action("message", number.m_94155_() + "|" + msg.m_94155_()));
            btn("Photo", px + 80, py + 112, 58, 20, () -> PhoneNetwork.action("message_photo", number.m_94155_() + "|" + msg.m_94155_()));
            btn("Call", px + 146, py + 112, 58, 20, () -> PhoneNetwork.action("call", number.m_94155_()));
            btn("Load Chat", px + 14, py + 142, 90, 20, () -> PhoneNetwork.action("conversation", number.m_94155_()));
            btn("End Call", px + 114, py + 142, 90, 20, () -> PhoneNetwork.action("endcall", number.m_94155_()));
        }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            chrome(g, "Calls & Messages"); super.m_88315_(g, mx, my, pt);
            panel(g, px + 14, py + 174, 190, 90);
            // Messages arrive as one string, with entries separated by "~" and fields within an
            // entry separated by "^".
            String raw = ClientPhoneState.messages; int y = py + 181;
            // A blank string shows a placeholder and skips the rest of the drawing.
            if (raw.isBlank()) { g.m_280056_(this.f_96547_, "No conversation loaded", px + 23, y, MUTED, false); return; }
            for (String line : raw.split("~")) {
                // At most four fields are split off and the third is shown, so "a^b^hello^x" draws
                // "hello", and an entry with fewer than three fields draws an empty row.
                String[] a = line.split("\\^", 4); String t = a.length > 2 ? a[2] : "";
                g.m_280056_(this.f_96547_, cut(t, 29), px + 22, y, TEXT, false); y += 12;
                // Rows start at py + 181 and step by 12, so at most seven rows (181 through 253)
                // fit before the loop stops.
                if (y > py + 254) break;
            }
        }
    }

    public static final class Camera extends PhoneBase {
        private UUID photo;
        public Camera(String s) { super("Camera & Gallery", s); }
        @Override protected void m_7856_() {
            super.m_7856_();
            back();
            // Both buttons only send an action with an empty payload; the drawn text is fixed.
            btn("Take Photo", px + 14, py + 52, 90, 22, () -> PhoneNetwork.action("camera", ""));
            btn("Import Offhand", px + 114, py + 52, 90, 22, () -> PhoneNetwork.action("import_offhand_photo", ""));
        }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            chrome(g, "Camera & Gallery"); super.m_88315_(g, mx, my, pt);
            panel(g, px + 24, py + 88, 172, 150);
            g.m_280137_(this.f_96547_, "PictureCam linked", px + pw / 2, py + 98, ACCENT);
            g.m_280137_(this.f_96547_, "Phone shots are real PictureCam images", px + pw / 2, py + 116, MUTED);
            g.m_280137_(this.f_96547_, "Import an image in your offhand,", px + pw / 2, py + 148, TEXT);
            g.m_280137_(this.f_96547_, "then send it directly in Messages.", px + pw / 2, py + 161, TEXT);
            g.m_280137_(this.f_96547_, "No image bytes are spammed through phone packets.", px + pw / 2, py + 201, MUTED);
        }
    }

    public static final class Jobs extends PhoneBase {
        public Jobs(String s) { super("Jobs", s); }
        @Override protected void m_7856_() {
            super.m_7856_();
            back();
            // Each button sends a fixed action with an empty payload, leaving the work to the
            // server.
            btn("Open Job Hub", px + 14, py + 112, 190, 22, () -> PhoneNetwork.action("job_open", ""));
            btn("Start Mechanic", px + 14, py + 148, 90, 22, () -> PhoneNetwork.action("job_start", ""));
            btn("Stop Shift", px + 114, py + 148, 90, 22, () -> PhoneNetwork.action("job_stop", ""));
        }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            chrome(g, "Jobs"); super.m_88315_(g, mx, my, pt);
            panel(g, px + 14, py + 52, 190, 42);
            g.m_280056_(this.f_96547_, "CURRENT", px + 24, py + 62, MUTED, false);
            // Shows a fixed fallback text while ClientPhoneState.job is blank.
            g.m_280056_(this.f_96547_, ClientPhoneState.job.isBlank() ? "CalteVel Core bridge" : ClientPhoneState.job, px + 24, py + 77, TEXT, false);
            g.m_280056_(this.f_96547_, "Mechanic controls call your existing Skript backend.", px + 18, py + 195, MUTED, false);
        }
    }

    public static final class Guild extends PhoneBase {
        public Guild(String s) { super("Guild", s); }
        @Override protected void m_7856_() {
            super.m_7856_();
            back();
            // The only action here opens the guild view on the server; the screen just shows
            // ClientPhoneState.guild.
            btn("Open Guild", px + 14, py + 112, 190, 24, () -> PhoneNetwork.action("guild_open", ""));
        }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            chrome(g, "Guild"); super.m_88315_(g, mx, my, pt);
            panel(g, px + 14, py + 52, 190, 42);
            g.m_280056_(this.f_96547_, "YOUR GUILD", px + 24, py + 62, MUTED, false);
            // Shows a fixed fallback text while ClientPhoneState.guild is blank.
            g.m_280056_(this.f_96547_, ClientPhoneState.guild.isBlank() ? "Synced through CalteVel Core" : ClientPhoneState.guild, px + 24, py + 78, TEXT, false);
            g.m_280137_(this.f_96547_, "Native UI migration can happen without deleting Guild Skript.", px + pw / 2, py + 170, MUTED);
        }
    }

    public static final class Corner extends PhoneBase {
        public Corner(String s) { super("Corner Selling", s); }
        @Override protected void m_7856_() {
            super.m_7856_();
            back();
            // Sends only the open request; the level shown below is ClientPhoneState.corner as it
            // is.
            btn("Open Corner Selling", px + 14, py + 128, 190, 24, () -> PhoneNetwork.action("corner_open", ""));
        }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            chrome(g, "Corner Selling"); super.m_88315_(g, mx, my, pt);
            panel(g, px + 14, py + 52, 190, 56);
            g.m_280056_(this.f_96547_, "STREET REP", px + 24, py + 63, MUTED, false);
            g.m_280056_(this.f_96547_, "Level " + ClientPhoneState.corner, px + 24, py + 83, GREEN, false);
            g.m_280137_(this.f_96547_, "The native deal UI can replace the chest GUI while", px + pw / 2, py + 180, MUTED);
            g.m_280137_(this.f_96547_, "keeping your existing customer/deal logic authoritative.", px + pw / 2, py + 193, MUTED);
        }
    }

    public static final class Status extends PhoneBase {
        public Status(String s) { super("System Status", s); }
        @Override protected void m_7856_() { super.m_7856_(); back(); }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            chrome(g, "System Status"); super.m_88315_(g, mx, my, pt);
            // The integrations list is drawn inside this fixed box with no row limit.
            panel(g, px + 14, py + 52, 190, 180);
            g.m_280056_(this.f_96547_, "INTEGRATIONS", px + 24, py + 64, ACCENT, false);
            int y = py + 84;
            // Strips braces and splits on commas, so "{a=1, b=2}" shows "a=1" and "b=2"; an empty
            // string still yields one empty row.
            for (String x : ClientPhoneState.integrations.replace("{", "").replace("}", "").split(",")) {
                g.m_280056_(this.f_96547_, cut(x.trim(), 30), px + 24, y, TEXT, false); y += 15;
            }
            g.m_280056_(this.f_96547_, "No global scans • request/response sync", px + 24, py + 246, GREEN, false);
        }
    }

    public static final class Arcade extends PhoneBase {
        public Arcade(String s) { super("Arcade", s); }
        @Override protected void m_7856_() {
            super.m_7856_();
            back();
            // Each game opens a new MiniGame with its mode string; the Top buttons ask the server
            // for that game's leaderboard.
            btn("Snake", px + 14, py + 62, 58, 38, () -> Minecraft.m_91087_().m_91152_(new MiniGame(shell, "snake")));
            btn("Tetris", px + 81, py + 62, 58, 38, () -> Minecraft.m_91087_().m_91152_(new MiniGame(shell, "tetris")));
            btn("Flappy", px + 148, py + 62, 58, 38, () -> Minecraft.m_91087_().m_91152_(new MiniGame(shell, "flappy")));
            btn("Snake Top", px + 14, py + 120, 58, 20, () -> PhoneNetwork.action("leaderboard", "snake"));
            btn("Tetris Top", px + 81, py + 120, 58, 20, () -> PhoneNetwork.action("leaderboard", "tetris"));
            btn("Flappy Top", px + 148, py + 120, 58, 20, () -> PhoneNetwork.action("leaderboard", "flappy"));
        }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            chrome(g, "Arcade"); super.m_88315_(g, mx, my, pt);
            panel(g, px + 14, py + 154, 190, 100);
            g.m_280056_(this.f_96547_, "LEADERBOARD", px + 24, py + 164, ACCENT, false);
            int y = py + 182;
            // Leaderboard rows are pipe-separated and blank rows are skipped, so "A 50||B 30"
            // draws two lines.
            for (String row : ClientPhoneState.leaderboard.split("\\|")) if (!row.isBlank()) {
                g.m_280056_(this.f_96547_, row, px + 24, y, TEXT, false); y += 13;
            }
        }
    }

    public static final class MiniGame extends PhoneBase {
        /**
         * game selects which branch in ticking, input and drawing is active; over freezes ticking
         * and makes finish send at most once.
         */
        private final String game; private int score, tick; private boolean over;
        /**
         * Snake state on an 18 by 16 grid (x 0..17, y 0..15) that matches the 180 by 160 board at
         * 10 pixels per cell.
         */
        private int snakeX = 4, snakeY = 4, foodX = 9, foodY = 7, dirX = 1, dirY = 0;
        /**
         * Flappy uses birdY and vel in cells with the pipe at column pipeX; the slider game uses
         * blockX sweeping by move and stack counting drops.
         */
        private double birdY = 7, vel; private int gap = 7, pipeX = 18; private int stack = 0, blockX = 5, move = 1;
        public MiniGame(String s, String game) { super(game.toUpperCase(Locale.ROOT), s); this.game = game; }
        @Override protected void m_7856_() { super.m_7856_(); back(); }
        /**
         * Returns early once over is set, so no game state changes after finish.
         */
        @Override public void m_86600_() {
            if (over) return; tick++;
            // Snake moves one cell every fifth tick; leaving the grid ends the game, and reaching
            // food adds 10.
            if (game.equals("snake") && tick % 5 == 0) {
                snakeX += dirX; snakeY += dirY;
                if (snakeX < 0 || snakeX > 17 || snakeY < 0 || snakeY > 15) finish();
                else if (snakeX == foodX && snakeY == foodY) { score += 10; foodX = (foodX * 7 + 3) % 18; foodY = (foodY * 5 + 1) % 16; }
            }
            if (game.equals("flappy")) {
                // Gravity adds 0.08 to vel each tick and the pipe moves one column per tick.
                vel += 0.08; birdY += vel; pipeX--;
                // When the pipe leaves the left edge it restarts at 18, scores 1, and gets a new
                // gap, e.g. (7*3+4) % 10 + 3 = 8; gap always lies in 3..12.
                if (pipeX < 0) { pipeX = 18; gap = (gap * 3 + 4) % 10 + 3; score++; }
                // The pipe is checked only when it is in column 3, where the bird is drawn; the
                // opening covers gap - 2 to gap + 2.
                if (birdY < 0 || birdY > 15 || (pipeX == 3 && (birdY < gap - 2 || birdY > gap + 2))) finish();
            }
            // The block moves one cell every fourth tick and reverses when it reaches 0 or 16.
            if (game.equals("tetris") && tick % 4 == 0) { blockX += move; if (blockX <= 0 || blockX >= 16) move = -move; }
        }
        @Override public boolean m_7933_(int k, int sc, int mods) {
            if (game.equals("snake")) {
                // GLFW arrow codes up, down, left and right; a turn is accepted only across the
                // current axis, so the snake cannot reverse onto itself.
                if (k == 265 && dirY == 0) { dirX = 0; dirY = -1; }
                if (k == 264 && dirY == 0) { dirX = 0; dirY = 1; }
                if (k == 263 && dirX == 0) { dirX = -1; dirY = 0; }
                if (k == 262 && dirX == 0) { dirX = 1; dirY = 0; }
            }
            // Space sets an upward speed of -0.7, which gravity brings back to zero after about
            // nine ticks.
            if (game.equals("flappy") && k == 32) vel = -0.7;
            if (game.equals("tetris") && k == 32 && !over) {
                // Points fall off with distance from column 8: blockX = 6 gives quality 3 and adds
                // 30, and four or more cells away adds nothing.
                int center = 8, quality = Math.max(0, 5 - Math.abs(blockX - center));
                // The fourteenth drop ends the game.
                score += quality * 10; stack++; if (stack >= 14) finish();
            }
            return super.m_7933_(k, sc, mods);
        }
        /**
         * Sends "game:score", for example "snake:30"; the over guard keeps a second call from
         * sending again.
         */
        private void finish() { if (!over) { over = true; PhoneNetwork.action("score", game + ":" + score); } }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            chrome(g, game.toUpperCase(Locale.ROOT)); super.m_88315_(g, mx, my, pt);
            // Board origin and 10-pixel cells; every game draws in grid units scaled by cell.
            int ox = px + 20, oy = py + 52, cell = 10;
            g.m_280509_(ox, oy, ox + 180, oy + 160, 0xFF070B11);
            if (game.equals("snake")) {
                g.m_280509_(ox + snakeX * cell, oy + snakeY * cell, ox + snakeX * cell + 9, oy + snakeY * cell + 9, GREEN);
                g.m_280509_(ox + foodX * cell, oy + foodY * cell, ox + foodX * cell + 9, oy + foodY * cell + 9, RED);
            }
            if (game.equals("flappy")) {
                // birdY is cast to int before scaling, so the bird moves one whole cell at a time
                // on screen.
                g.m_280509_(ox + 30, oy + (int) birdY * cell, ox + 38, oy + (int) birdY * cell + 8, 0xFFFFD54F);
                // Draws the pipe in every row outside the opening, using the same gap bounds as
                // the collision check.
                for (int y = 0; y < 16; y++) if (y < gap - 2 || y > gap + 2) g.m_280509_(ox + pipeX * cell, oy + y * cell, ox + pipeX * cell + 8, oy + y * cell + 10, GREEN);
            }
            if (game.equals("tetris")) {
                // Each drop adds one bar, stacked upward from the bottom of the board.
                for (int y = 0; y < stack; y++) g.m_280509_(ox + 70, oy + 150 - y * 10, ox + 100, oy + 159 - y * 10, ACCENT);
                g.m_280509_(ox + blockX * cell, oy + 20, ox + blockX * cell + 20, oy + 29, 0xFFFFAA55);
                g.m_280137_(this.f_96547_, "SPACE to drop", px + pw / 2, py + 220, MUTED);
            }
            g.m_280056_(this.f_96547_, "Score " + score, px + 16, py + 218, TEXT, false);
            if (over) g.m_280137_(this.f_96547_, "GAME OVER • score submitted", px + pw / 2, py + 246, RED);
        }
    }

    public static final class Hack extends PhoneBase {
        /**
         * seq is the code to enter and at is how many buttons have been matched so far; done
         * blocks further input once the code is complete.
         */
        private final int[] seq = {1, 4, 2, 3}; private int at; private boolean done;
        public Hack(String s) { super("Hack", s); }
        @Override protected void m_7856_() {
            super.m_7856_();
            back();
            // n is copied into a final local so each lambda keeps its own button number from 1 to
            // 4.
            for (int i = 0; i < 4; i++) { final int n = i + 1; btn(String.valueOf(n), px + 22 + i * 47, py + 128, 40, 32, () -> press(n)); }
            btn("Upgrade with Race Tokens", px + 22, py + 181, 176, 22, () -> PhoneNetwork.action("hack_upgrade", ""));
        }
        private void press(int n) {
            if (done) return;
            // A correct press advances at and a wrong one resets it to 0, so after 1, 4 a press of
            // 1 does not count as a restart and 1 must be pressed again.
            if (seq[at] == n) { at++; if (at >= seq.length) { done = true; sendHack(); } } else at = 0;
        }
        private void sendHack() {
            // Reads the target at the moment the code is completed, not when the screen opened.
            HitResult h = Minecraft.m_91087_().f_91077_;
            // An entity target sends its numeric id, a block target sends "x,y,z", and any other
            // hit sends no action.
            if (h instanceof EntityHitResult e) PhoneNetwork.action("hack_entity", String.valueOf(e.m_82443_().m_19879_()));
            else if (h instanceof BlockHitResult b) {
                BlockPos p = b.m_82425_(); PhoneNetwork.action("hack_block", p.m_123341_() + "," + p.m_123342_() + "," + p.m_123343_());
            }
        }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            chrome(g, "Hack T" + ClientPhoneState.hackTier); super.m_88315_(g, mx, my, pt);
            panel(g, px + 14, py + 52, 190, 56);
            g.m_280056_(this.f_96547_, "TARGET", px + 24, py + 63, MUTED, false);
            HitResult h = Minecraft.m_91087_().f_91077_;
            // Shows the hit type's enum name, or "None" when there is no hit result.
            String target = h == null ? "None" : h.m_6662_().name();
            g.m_280056_(this.f_96547_, target + " • range checked server-side", px + 24, py + 82, TEXT, false);
            g.m_280137_(this.f_96547_, "Sequence: 1 • 4 • 2 • 3", px + pw / 2, py + 116, ACCENT);
            // Progress is counted out of 4, the length of seq.
            g.m_280137_(this.f_96547_, done ? "ACCESS REQUEST SENT" : "Progress " + at + "/4", px + pw / 2, py + 166, done ? GREEN : MUTED);
            g.m_280137_(this.f_96547_, "Cars T1+ • SecurityCraft doors T2+", px + pw / 2, py + 221, MUTED);
        }
    }

    /**
     * Cuts over-long text to n - 1 characters plus an ellipsis, so cut("abcdef", 4) gives "abc…";
     * Math.max keeps at least one character when n is 1, and null becomes "".
     */
    private static String cut(String s, int n) { return s == null ? "" : s.length() <= n ? s : s.substring(0, Math.max(1, n - 1)) + "…"; }

    /**
     * ARGB colours; the E6 alpha byte makes the background and panels slightly see-through, while
     * FF values are opaque.
     */
    private static final int BG = 0xE610141C, PANEL = 0xE6222934, PANEL2 = 0xE62C3544, ACCENT = 0xFF45D9FF;
    private static final int GREEN = 0xFF55EE99, RED = 0xFFFF657A, TEXT = 0xFFF1F5F9, MUTED = 0xFF94A3B8;
    private PhoneScreens() {}
}
