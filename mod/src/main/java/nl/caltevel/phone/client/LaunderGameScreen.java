/*
 * Runs one minigame per screen, chosen at random among an invaders shooter, a road crossing and a
 * colour-matching game. The constructor reads the payload and resets the chosen game. The per-tick
 * update m_86600_ then advances it, m_7933_ moves the player, and m_88315_ draws it and registers
 * Simon's click regions through tap. Whichever of success or fail runs first sets finished, sends
 * a launder result tagged with spot, and closes the screen. The finished guard means only one
 * result is ever reported.
 */
package nl.caltevel.phone.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import nl.caltevel.phone.network.PhoneUiNetwork;

public final class LaunderGameScreen extends TemplatePhoneScreens.PhoneScreen {
    private enum Game { SPACE_INVADERS, CROSS_ROAD, SIMON_SAYS }
    /**
     * amount and rate are only shown in the header; spot is sent back unchanged with the result.
     */
    private final int amount, rate; private final String spot;
    private final Game game; private final Random random = new Random();
    /**
     * progress means different things per game: invaders destroyed, best row climbed on the road,
     * or correct Simon picks.
     */
    private boolean finished; private int ticks; private int progress;
    // Space invaders
    private int shipX = 7, invaderDir = 1; private final List<Enemy> enemies = new ArrayList<>(); private final List<Shot> shots = new ArrayList<>();
    private static final int INVADER_LIMIT = 600;
    // Crossing
    private int roadX = 7, roadY = 9, roadLives = 3; private final int[] carX = {0, 11, 4, 14, 7}; private final int[] carDir = {1, -1, 1, -1, 1};
    private static final int ROAD_LIMIT = 500;
    // Simon
    private int simonTarget; private int simonFailTicks;
    private static final int SIMON_COUNTDOWN = 36; // 1.8s at 20 TPS.
    private static final int SIMON_ROUNDS = 8;
    public LaunderGameScreen(String shell, String payload) {
        // The split limit of 3 keeps any further '|' inside spot. Example: "500|85|dock" gives
        // amount 500, rate 85, spot "dock". A null payload gives [""], so amount 0, rate 90, spot
        // "".
        super("Money Laundering", shell); String[] p = (payload == null ? "" : payload).split("\\|", 3);
        amount = parse(p, 0, 0); rate = parse(p, 1, 90); spot = p.length > 2 ? p[2] : "";
        // The game is picked once per screen; the separate random field only drives Simon targets.
        game = Game.values()[ThreadLocalRandom.current().nextInt(Game.values().length)];
        resetGame();
    }
    @Override protected void m_7856_() { super.m_7856_(); }
    /**
     * Any parse failure, including overflow, falls back to the default.
     */
    private static int parse(String[] p, int i, int fallback) { try { return i < p.length ? Integer.parseInt(p[i]) : fallback; } catch (Exception e) { return fallback; } }
    private void resetGame() {
        // Car positions and directions are not reset here, only the player, shots and enemies.
        progress = 0; ticks = 0; shipX = 7; invaderDir = 1; roadX = 7; roadY = 9; roadLives = 3; shots.clear(); enemies.clear();
        // Twelve invaders: rows y = 1 and 3, columns x = 2, 4, ..., 12, matching the "Targets /
        // 12" counter.
        if (game == Game.SPACE_INVADERS) for (int y = 0; y < 2; y++) for (int x = 0; x < 6; x++) enemies.add(new Enemy(2 + x * 2, 1 + y * 2));
        if (game == Game.SIMON_SAYS) newSimonRound();
    }
    /**
     * After the first hit a repeated colour is shifted by 1 + r with r in 0..4, so the offset is
     * 1..5 mod 6 and never repeats. Example: target 3, draw 3, r = 4 gives (3 + 1 + 4) % 6 = 2.
     */
    private void newSimonRound() { int next = random.nextInt(6); if (progress > 0 && next == simonTarget) next = (next + 1 + random.nextInt(5)) % 6; simonTarget = next; simonFailTicks = SIMON_COUNTDOWN; }
    @Override public void m_86600_() {
        // After a result the screen may still tick until it closes; this return keeps the game
        // frozen.
        if (finished) return; ticks++;
        if (game == Game.SPACE_INVADERS) tickInvaders(); else if (game == Game.CROSS_ROAD) tickRoad(); else tickSimon();
    }
    private void tickInvaders() {
        if (ticks >= INVADER_LIMIT) { fail(); return; }
        // Shots climb one row every second tick and are dropped above row 0. A hit needs the exact
        // cell after the move, and each shot removes at most one enemy.
        if (ticks % 2 == 0) for (Iterator<Shot> it = shots.iterator(); it.hasNext();) { Shot s = it.next(); s.y--; if (s.y < 0) { it.remove(); continue; } boolean hit = false; for (Iterator<Enemy> ei = enemies.iterator(); ei.hasNext();) { Enemy e = ei.next(); if (e.x == s.x && e.y == s.y) { ei.remove(); progress++; hit = true; break; } } if (hit) it.remove(); }
        // Every 8 ticks the formation shifts sideways. If any enemy would leave columns 1..14, the
        // whole group instead reverses direction and drops one row.
        if (ticks % 8 == 0 && !enemies.isEmpty()) { boolean edge = false; for (Enemy e : enemies) if (e.x + invaderDir < 1 || e.x + invaderDir > 14) { edge = true; break; } if (edge) { invaderDir = -invaderDir; for (Enemy e : enemies) e.y++; } else for (Enemy e : enemies) e.x += invaderDir; }
        // An enemy reaching row 10, the ship's row, ends the game as a loss.
        for (Enemy e : enemies) if (e.y >= 10) { fail(); return; }
        if (enemies.isEmpty()) success();
    }
    private void tickRoad() {
        if (ticks >= ROAD_LIMIT) { fail(); return; }
        // Lane i moves one cell every 2 + i % 3 ticks, so lanes 0..4 step every 2, 3, 4, 2 and 3
        // ticks. A car passing -2 reappears at 16, and the reverse.
        for (int i = 0; i < carX.length; i++) { int cadence = 2 + (i % 3); if (ticks % cadence == 0) { carX[i] += carDir[i]; if (carX[i] < -2) carX[i] = 16; if (carX[i] > 16) carX[i] = -2; } }
        // A collision costs a life and sends the player back to row 9 with progress 0; losing the
        // third life fails. The break limits each tick to one hit.
        for (int lane = 0; lane < carX.length; lane++) { int y = 8 - lane; if (roadY == y && roadX >= carX[lane] && roadX <= carX[lane] + 1) { roadLives--; roadX = 7; roadY = 9; progress = 0; if (roadLives <= 0) { fail(); return; } break; } }
        // Reaching row 0 is also checked in the key handler, so winning does not wait for the next
        // tick.
        if (roadY <= 0) success();
    }
    /**
     * simonFailTicks restarts at 36 on every new round, so each colour must be picked within that
     * window or the game fails.
     */
    private void tickSimon() { if (simonFailTicks > 0) simonFailTicks--; if (simonFailTicks <= 0) fail(); }
    @Override public boolean m_7933_(int key, int scan, int mods) {
        // Once finished, keys go to the base screen.
        if (finished) return super.m_7933_(key, scan, mods);
        // While the game runs every key is consumed; space fires only while fewer than 3 shots are
        // airborne. Keys 263/262/32 are GLFW left/right/space.
        if (game == Game.SPACE_INVADERS) { if (key == 263) shipX = Math.max(0, shipX - 1); else if (key == 262) shipX = Math.min(15, shipX + 1); else if (key == 32 && shots.size() < 3) shots.add(new Shot(shipX, 10)); return true; }
        // progress keeps the best row reached: stepping up to row 4 gives 9 - 4 = 5, and moving
        // back down never lowers it. 265/264 are GLFW up/down.
        if (game == Game.CROSS_ROAD) { if (key == 263) roadX = Math.max(0, roadX - 1); else if (key == 262) roadX = Math.min(15, roadX + 1); else if (key == 265) { roadY = Math.max(0, roadY - 1); progress = Math.max(progress, 9 - roadY); } else if (key == 264) roadY = Math.min(9, roadY + 1); if (roadY <= 0) success(); return true; }
        // Simon takes no keys; it is played only by clicking.
        return super.m_7933_(key, scan, mods);
    }
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Tap regions are rebuilt every frame, so stale ones are cleared first.
        super.m_88315_(g, mx, my, pt); taps.clear(); page(g, "Money Laundering");
        g.m_280509_(px + 10, py + 54, px + pw - 10, py + 82, -15656415); g.m_280056_(f_96547_, "ILLEGAL $" + amount, px + 17, py + 61, -788486, false); g.m_280056_(f_96547_, "RETURN " + rate + "%", px + pw - 75, py + 61, -10889580, false); g.m_280137_(f_96547_, title(), px + pw / 2, py + 88, -1004981);
        if (game == Game.SPACE_INVADERS) renderInvaders(g); else if (game == Game.CROSS_ROAD) renderRoad(g); else renderSimon(g);
        if (!finished) g.m_280137_(f_96547_, hint(), px + pw / 2, py + 300, -7429453);
    }
    private String title(){ return switch (game) { case SPACE_INVADERS -> "SPACE INVADERS"; case CROSS_ROAD -> "CROSS THE ROAD"; case SIMON_SAYS -> "SIMON SAYS"; }; }
    private String hint(){ return switch (game) { case SPACE_INVADERS -> "← → move   SPACE shoot"; case CROSS_ROAD -> "Arrow keys - reach the green zone"; case SIMON_SAYS -> "Click the color as soon as it lights up"; }; }
    /**
     * Cells are 10 px; the ship is drawn at a fixed height just under row 10.
     */
    private void renderInvaders(GuiGraphics g){ int ox=px+18, oy=py+103, cell=10; g.m_280509_(ox-3,oy-3,ox+163,oy+123,-16644341); g.m_280509_(ox-2,oy-2,ox+162,oy-1,-14924203); for(Enemy e:enemies){ g.m_280509_(ox+e.x*cell,oy+e.y*cell,ox+e.x*cell+8,oy+e.y*cell+6,-42649); g.m_280509_(ox+e.x*cell+2,oy+e.y*cell+2,ox+e.x*cell+3,oy+e.y*cell+3,-788486); g.m_280509_(ox+e.x*cell+5,oy+e.y*cell+2,ox+e.x*cell+6,oy+e.y*cell+3,-788486);} for(Shot s:shots) g.m_280509_(ox+s.x*cell+3,oy+s.y*cell,ox+s.x*cell+5,oy+s.y*cell+6,-120); g.m_280509_(ox+shipX*cell,oy+105,ox+shipX*cell+9,oy+113,-12400403); g.m_280509_(ox+shipX*cell+3,oy+101,ox+shipX*cell+6,oy+106,-12400403); g.m_280056_(f_96547_,"Targets "+progress+" / 12",px+18,py+231,-788486,false); drawTimer(g, INVADER_LIMIT-ticks, py+247); }
    /**
     * Cars are drawn 18 px wide to cover the two cells used for collisions; shown progress is
     * capped at 9.
     */
    private void renderRoad(GuiGraphics g){ int ox=px+18, oy=py+103, cell=10; g.m_280509_(ox-3,oy-3,ox+163,oy+103,-16314343); for(int lane=0; lane<5; lane++){ int y=8-lane; g.m_280509_(ox,oy+y*cell,ox+160,oy+y*cell+8,-14340039); for(int s=0;s<8;s++) g.m_280509_(ox+s*22,oy+y*cell+3,ox+s*22+10,oy+y*cell+4,-8944757); int cx=carX[lane]; g.m_280509_(ox+cx*cell,oy+y*cell,ox+cx*cell+18,oy+y*cell+7,lane%2==0?-42649:-1004981); g.m_280509_(ox+cx*cell+3,oy+y*cell+1,ox+cx*cell+8,oy+y*cell+3,-4659211); } g.m_280509_(ox,oy,ox+160,oy+6,-13788313); g.m_280137_(f_96547_,"SAFE",ox+80,oy-1,-788486); g.m_280509_(ox+roadX*cell,oy+roadY*cell,ox+roadX*cell+8,oy+roadY*cell+8,-10889580); g.m_280056_(f_96547_,"Progress "+Math.min(9,progress)+" / 9",px+18,py+216,-788486,false); g.m_280056_(f_96547_,"Lives "+roadLives+" / 3",px+123,py+216,roadLives==1?-42649:-1004981,false); drawTimer(g, ROAD_LIMIT-ticks, py+232); }
    /**
     * The active pad is enlarged from 34 to 42 px and centred with off = 4. Every pad's click area
     * is a full 42×42, whether lit or not.
     */
    private void renderSimon(GuiGraphics g){ int[] colors={-42649,-12199425,-11174,-11145575,-4166401,-30139}; g.m_280509_(px+15,py+103,px+pw-15,py+270,-16051688); g.m_280137_(f_96547_,"HIT THE LIT COLOR",px+pw/2,py+111,-788486); int y=py+132; for(int i=0;i<6;i++){ int col=i%3,row=i/3,x=px+22+col*58,yy=y+row*62; boolean active=i==simonTarget; int size=active?42:34, off=(42-size)/2; if(active){ g.m_280509_(x-4,yy-4,x+46,yy+46,1347813273); g.m_280509_(x-2,yy-2,x+44,yy+44,-2141852007);} g.m_280509_(x+off,yy+off,x+off+size,yy+off+size,active?colors[i]:-14339782); final int pick=i; tap(x,yy,42,42,()->pickSimon(pick)); } g.m_280137_(f_96547_,"Hits "+progress+" / "+SIMON_ROUNDS,px+pw/2,py+242,-788486); drawTimer(g,simonFailTicks,py+258); }
    /**
     * Bar fill is proportional: invaders at tick 150 leaves 450/600, giving f = round(112.5) = 113
     * px. Seconds round up: (450 + 19) / 20 = 23. The bar turns red below a quarter, and max(1,
     * max) guards the division.
     */
    private void drawTimer(GuiGraphics g,int remaining,int y){ int max=game==Game.SPACE_INVADERS?INVADER_LIMIT:(game==Game.CROSS_ROAD?ROAD_LIMIT:SIMON_COUNTDOWN); remaining=Math.max(0,remaining); int w=150, f=(int)Math.round(w*((double)remaining/Math.max(1,max))), x=px+(pw-w)/2; g.m_280509_(x,y,x+w,y+6,-14273990); g.m_280509_(x,y,x+f,y+6,remaining<max/4?-42649:-10889580); int sec=(remaining+19)/20; g.m_280137_(f_96547_,sec+"s",px+pw/2,y+10,remaining<max/4?-42649:-7429453); }
    /**
     * A wrong pad fails at once; the eighth correct pick wins.
     */
    private void pickSimon(int slot){ if (finished || game != Game.SIMON_SAYS) return; if (slot != simonTarget){ fail(); return; } progress++; if (progress >= SIMON_ROUNDS){ success(); return; } newSimonRound(); }
    /**
     * Both outcomes report spot and close; the finished check stops a second report.
     */
    private void success(){ if (finished) return; finished = true; PhoneUiNetwork.hustlerAction("launder_success", spot); MinecraftScreenReturn.close(); }
    private void fail(){ if (finished) return; finished = true; PhoneUiNetwork.hustlerAction("launder_fail", spot); MinecraftScreenReturn.close(); }
    /**
     * Setting the current screen to null closes it; any error is swallowed.
     */
    private static final class MinecraftScreenReturn { static void close(){ try { Minecraft.m_91087_().m_91152_(null); } catch (Throwable ignored) {} } }
    private static final class Enemy { int x,y; Enemy(int x,int y){this.x=x;this.y=y;} }
    private static final class Shot { int x,y; Shot(int x,int y){this.x=x;this.y=y;} }
}
