/*
 * Exercises the phone's Hack and Games apps on a running game host: the scan and memory puzzle
 * that open SecurityCraft doors, the order in which the server refuses block and vehicle hacks,
 * tier upgrades paid in ZED, and arcade scores with per-game leaderboards. The hack tests start
 * from at, which moves Alice to a fixed spot far from the origin, gives her a chosen tier and ZED
 * balance, and rewrites a strip of blocks there so targets left by earlier tests in the shared
 * world are gone. Actions go out through PhoneNetwork.action or a raw packet, and each assertion
 * reads the ClientPhoneState.status or leaderboard that the last action left behind.
 */
package nl.caltevel.phone;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import nl.caltevel.phone.client.ClientPhoneState;
import nl.caltevel.phone.client.TemplatePhoneScreens;
import nl.caltevel.phone.data.PhoneData;
import nl.caltevel.phone.network.PhoneNetwork;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Vehicle;

class HackAndArcadeTest {
    static final int X = 5000, Y = 64, Z = 5000;

    /**
     * Tier and ZED are set first. The loop then writes Blocks.f_50016_'s default state with flag 3
     * over dx -12..12 and dy -2..2, at z = Z only, which reaches X + 12, the spot hackBlockRules
     * probes for the range check.
     */
    static Host at(int tier, int zed) {
        Host h = TestHost.get();
        h.tp("Alice", X, Y, Z);
        PhoneData.setHackTier(h.atClient, tier); PhoneData.setCrypto(h.atClient, zed);
        for (int dx = -12; dx <= 12; dx++) for (int dy = -2; dy <= 2; dy++) h.atClient.m_9236_().m_7731_(new BlockPos(X + dx, Y + dy, Z), Blocks.f_50016_.m_49966_(), 3);
        return h;
    }
    static String act(String action, String arg) { PhoneNetwork.action(action, arg); return ClientPhoneState.status; }
    static String state(Host h, int dx, int dy) { return h.block(X + dx, Y + dy, Z); }
    /**
     * Clicks 4 right and 3 down of the first drawn text equal to the label, which lands inside its
     * glyphs; a missing label fails with the whole screen in the message.
     */
    static void clickText(Host h, String text) {
        GuiGraphics.Text t = h.render().standinTextsInOrder().stream().filter(x -> x.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not on " + h.screen()));
        h.click(t.x() + 4, t.y() + 3);
    }

    @Test void scanAndPuzzleOpenTheKeypadDoor() throws Exception {
        Host h = at(2, 0);
        h.place(X + 3, Y, Z, "securitycraft:keypad_door");
        h.place(X - 3, Y, Z, "securitycraft:reinforced_iron_trapdoor");
        h.mc.m_91152_(new TemplatePhoneScreens.Hack("black"));
        clickText(h, "Scan Nearby");
        // Each entry is x,y,z^tier^block, joined by ';'. The two-block door is listed at Y and at
        // Y + 1, while the reinforced trapdoor at X - 3 is not in the string at tier 2.
        assertEquals("SCAN:" + (X + 3) + "," + Y + "," + Z + "^2^keypad_door;" + (X + 3) + "," + (Y + 1) + "," + Z + "^2^keypad_door", ClientPhoneState.status);
        clickText(h, "keypad_door");
        assertInstanceOf(TemplatePhoneScreens.HackPuzzle.class, h.mc.f_91080_);
        List<GuiGraphics.Fill> seq = new ArrayList<>();
        GuiGraphics.Fill last = null;
        // Polls frames every 5 ms for up to 6 s. A lit pad is a fill in 0xFFF0AA4B taller than 20
        // pixels, and it is recorded only when it differs from the previous frame's, so one pad
        // lit twice with a dark frame between counts twice. The prompt text ends the replay.
        for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            GuiGraphics g = h.render();
            GuiGraphics.Fill lit = g.fills.stream().filter(f -> f.color() == 0xFFF0AA4B && f.y2() - f.y1() > 20).findFirst().orElse(null);
            if (lit != null && !lit.equals(last)) seq.add(lit);
            last = lit;
            if (g.texts.stream().anyMatch(t -> t.text().equals("REPEAT THE SEQUENCE"))) break;
        }
        assertEquals(5, seq.size());
        for (GuiGraphics.Fill f : seq) h.click((f.x1() + f.x2()) / 2.0, (f.y1() + f.y2()) / 2.0);
        assertInstanceOf(TemplatePhoneScreens.Hack.class, h.mc.f_91080_);
        assertTrue(state(h, 3, 0).contains("half=lower,open=true") && state(h, 3, 1).contains("half=upper,open=true"));
        h.tick(60);
        assertTrue(state(h, 3, 0).contains("open=false") && state(h, 3, 1).contains("open=false"));
        h.mc.m_91152_(null);
    }

    /**
     * Traced in order: at T1 the T2 gate answers first; at T2 the trapdoor needs T4; stone is not
     * a target; at X + 12 the range message wins over the block check; bad coordinates are
     * rejected. A lone keypad is only powered for under 60 ticks, a trapdoor next to it stays
     * shut, and a keypad door two blocks away opens.
     */
    @Test void hackBlockRules() {
        Host h = at(1, 0);
        h.place(X - 7, Y, Z, "securitycraft:reinforced_iron_trapdoor");
        h.place(X + 2, Y, Z, "securitycraft:keypad");
        h.place(X + 6, Y, Z, "minecraft:stone");
        String trap = (X - 7) + "," + Y + "," + Z, keypad = (X + 2) + "," + Y + "," + Z;
        assertEquals("SecurityCraft hacking requires T2", act("hack_block", keypad));
        PhoneData.setHackTier(h.atClient, 2);
        assertEquals("Hack T4 required", act("hack_block", trap));
        assertEquals("Not a SecurityCraft target", act("hack_block", (X + 6) + "," + Y + "," + Z));
        assertEquals("Target out of range", act("hack_block", (X + 12) + "," + Y + "," + Z));
        assertEquals("Invalid security target", act("hack_block", "a,b,c"));
        assertEquals("SecurityCraft access did not open", act("hack_block", keypad));
        assertTrue(state(h, 2, 0).contains("powered=true"));
        h.tick(60);
        assertTrue(state(h, 2, 0).contains("powered=false"));
        h.place(X - 1, Y, Z, "securitycraft:reinforced_iron_trapdoor");
        assertEquals("SecurityCraft access did not open", act("hack_block", keypad));
        assertTrue(state(h, -1, 0).contains("open=false"));
        h.place(X + 4, Y, Z, "securitycraft:keypad_door");
        assertEquals("Security access opened", act("hack_block", keypad));
        assertTrue(state(h, 4, 0).contains("open=true") && state(h, 4, 1).contains("open=true"));
        PhoneData.setHackTier(h.atClient, 4);
        assertTrue(act("security_scan", "").contains(trap + "^4^reinforced_iron_trapdoor"));
        assertEquals("Security access opened", act("hack_block", trap));
        assertTrue(state(h, -7, 0).contains("open=true"));
    }

    /**
     * Costs traced: T1 costs 25, so 20 ZED is refused. From 80, T1 leaves 55 and T2 at 50 leaves
     * 5. A tier of 5 counts as the maximum.
     */
    @Test void hackUpgradeCostsZed() {
        Host h = at(0, 20);
        h.mc.m_91152_(new TemplatePhoneScreens.Hack("black"));
        clickText(h, "Upgrade");
        assertEquals("Need 25 ZED for Hack T1", ClientPhoneState.status);
        PhoneData.setCrypto(h.atClient, 80);
        clickText(h, "Upgrade");
        assertEquals("Hack app upgraded to T1 for 25 ZED", ClientPhoneState.status);
        assertEquals(1, PhoneData.hackTier(h.atClient));
        assertEquals("Hack app upgraded to T2 for 50 ZED", act("hack_upgrade", ""));
        assertEquals(5, PhoneData.crypto(h.atClient));
        PhoneData.setHackTier(h.atClient, 5);
        assertEquals("Hack app already max tier", act("hack_upgrade", ""));
        h.mc.m_91152_(null);
    }

    /**
     * The fourth argument to h.vehicle is 2, 1 and 0. At tier 0 the T1 gate answers first. At tier
     * 1 range is checked before the lock, so the car at X + 20 gets the range message, the 0
     * vehicle has no lock, and the 2 car needs tier 2. A raw packet and PhoneNetwork.action set
     * the same status.
     */
    @Test void vehicleLockGivesWayToTheTier() {
        Host h = at(0, 0);
        Vehicle car = h.vehicle(X + 3, Y, Z, 2, "Bob"), far = h.vehicle(X + 20, Y, Z, 1, "Bob"), free = h.vehicle(X - 2, Y, Z, 0, "");
        String id = "" + car.m_19879_();
        h.sendPacket("caltevel_phone:main", "ActionPacket", "hack_entity", id);
        assertEquals("Unlock Hack T1 first", ClientPhoneState.status);
        PhoneData.setHackTier(h.atClient, 1);
        assertEquals("Target out of range", act("hack_entity", "" + far.m_19879_()));
        assertEquals("Vehicle has no CalteVel lock", act("hack_entity", "" + free.m_19879_()));
        assertEquals("Hack tier too low for this vehicle", act("hack_entity", id));
        PhoneData.setHackTier(h.atClient, 2);
        h.sendPacket("caltevel_phone:main", "ActionPacket", "hack_entity", id);
        assertEquals("Vehicle security bypassed", ClientPhoneState.status);
        assertTrue(car.getPersistentData().m_128456_());
        for (Vehicle v : List.of(car, far, free)) v.m_146870_();
    }

    /**
     * Snake left to run with one turn ends with a non-zero score. Leaderboard rows are name:score
     * joined by '|', highest first and kept per game. The Games screen shows them only after
     * Leaderboards is clicked.
     */
    @Test void arcadeScoresAndLeaderboards() {
        Host h = TestHost.get();
        h.mc.m_91152_(new TemplatePhoneScreens.Games("black"));
        clickText(h, "Snake");
        h.tick(28);
        h.key("up", "");
        h.tick(40);
        assertTrue(h.screen().contains("GAME OVER") && !h.screen().contains("Score 0"));
        h.as("Bob"); act("score", "snake:999990"); h.as("Alice");
        h.mc.m_91152_(new TemplatePhoneScreens.Games("black"));
        assertFalse(h.screen().contains("Alice:"), "no rows before the answer");
        clickText(h, "Leaderboards");
        assertTrue(h.screen().matches("(?s).*Leaderboards.*\n.*Bob:999990\n.*Alice:\\d+"), h.screen());
        h.mc.m_91152_(new TemplatePhoneScreens.Games("black"));
        clickText(h, "Tetris");
        h.key("space", "");
        assertFalse(h.screen().contains("Score 0"));
        h.key("escape", "");
        assertNull(h.mc.f_91080_, "Escape closes a running Tetris game");
        h.mc.m_91152_(new TemplatePhoneScreens.Games("black"));
        clickText(h, "Flappy GZ");
        h.tick(60);
        assertTrue(h.screen().contains("GAME OVER"));
        // Of these three flappy scores only 90000 stays as Alice's entry. Bob's 95000 later tops
        // the board, so 100001 was not kept, and 500 did not replace the higher 90000.
        act("score", "flappy:100001");
        act("score", "flappy:90000");
        act("score", "flappy:500");
        assertTrue(ClientPhoneState.leaderboard.contains("Alice:90000"));
        h.as("Bob");
        act("score", "flappy:95000");
        h.as("Alice");
        act("leaderboard", "snake");
        assertFalse(ClientPhoneState.leaderboard.contains("90000"));
        act("leaderboard", "flappy");
        assertTrue(ClientPhoneState.leaderboard.startsWith("Bob:95000|Alice:90000"));
        h.mc.m_91152_(null);
    }
}
