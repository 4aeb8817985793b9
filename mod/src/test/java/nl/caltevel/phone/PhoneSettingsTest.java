/*
 * Tests for the phone's client settings, driven through the shared host that TestHost keeps for
 * the whole run. They cover tone and wallpaper choices being written to the client TOML and read
 * back, SET applying a received photo as the wallpaper, the passcode lock returning once cached
 * preferences are dropped, walking while the phone is open, and the phone being drawn scaled.
 * Tests click by visible text through the statically imported helpers. Output is read from
 * TestHost.OUT after recording its size first. Each test resets the config values or preferences
 * it changed in finally, because they outlive the test.
 */
package nl.caltevel.phone;

import static nl.caltevel.phone.PhoneItemAndHomeTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import nl.caltevel.phone.client.PhonePhotoClient;
import nl.caltevel.phone.client.PhonePreferences;
import nl.caltevel.phone.client.PhoneV2Screens;
import nl.caltevel.phone.config.PhoneClientConfig;
import org.junit.jupiter.api.Test;
import standin.Host;

class PhoneSettingsTest {
    @Test void toneAndWallpaperAreSavedAndReadAgain() throws Exception {
        Host h = fresh("caltevel_phone:phone_black", null);
        Path file = h.gameDir.resolve("config/caltevel-phone-client.toml");
        try {
            // The scroll is done at the window centre (427, 240) before Settings is clicked.
            h.use(); h.scroll(427, 240, -1); clickText(h, "Settings");
            // Only output from this index on is searched, so lines left by earlier tests cannot
            // satisfy the sound assertion.
            int from = TestHost.OUT.size();
            clickText(h, "Tone 2");
            assertTrue(TestHost.since(from).contains("Alice: sound play caltevel_phone:notification_2"));
            clickText(h, "Nightfall");
            // By the time Nightfall is clicked, the tone choice must already be on disk, not only
            // in memory.
            assertTrue(Files.readString(file).contains("notificationSound = 2"));
            // Reloading the spec from the file makes the next two assertions check what was
            // persisted.
            PhoneClientConfig.SPEC.standinLoad(file); // what the next start reads
            assertEquals(2, PhoneClientConfig.NOTIFICATION_SOUND.get());
            assertEquals(3, PhoneClientConfig.WALLPAPER.get());
            clickText(h, "<");
            // After going back with "<", the home screen must fill with the colour the message
            // attributes to Nightfall.
            assertTrue(h.render().fills.stream().anyMatch(f -> f.color() == 0xff141c34), "the home screen draws Nightfall");
        } finally { PhoneClientConfig.NOTIFICATION_SOUND.set(1); PhoneClientConfig.WALLPAPER.set(0); PhoneClientConfig.SPEC.save(); h.mc.m_91152_(null); }
    }

    @Test void oldSettingsSetTheLatestPhotoAsWallpaper() throws Exception {
        Host h = fresh("caltevel_phone:phone_black", null);
        String id = UUID.randomUUID().toString();
        // Gives the client a 16-pixel photo under a fresh id, and SET is expected to pick it.
        PhonePhotoClient.receive(id, PhotosAndInstaZeroTest.png(16, false));
        try {
            h.mc.m_91152_(new PhoneV2Screens.Settings("black"));
            clickText(h, "SET");
            // The label is cut to 19 characters plus "...": "photo:" is 6 of them, leaving the
            // first 13 characters of the UUID.
            assertTrue(h.screen().contains("Wallpaper: " + ("photo:" + id).substring(0, 19) + "..."), h.screen());
        } finally { PhonePreferences.setWallpaper("default"); h.mc.m_91152_(null); }
    }

    @Test void passcodeIsAskedAgainAfterARestart() throws Exception {
        TestHost.get();
        try {
            assertTrue(PhonePreferences.setPasscode("1234"));
            // Setting a passcode in this session does not lock the phone right away.
            assertFalse(PhonePreferences.shouldShowLock());
            Field loaded = PhonePreferences.class.getDeclaredField("loaded"), props = PhonePreferences.class.getDeclaredField("PROPS");
            loaded.setAccessible(true); props.setAccessible(true);
            // Resetting loaded and emptying PROPS through reflection forces shouldShowLock to read
            // the saved preferences again, as after a restart.
            loaded.set(null, false); ((Properties) props.get(null)).clear(); // the next start reads the file again
            assertTrue(PhonePreferences.shouldShowLock());
            // A correct passcode clears the lock for the rest of the session.
            assertTrue(PhonePreferences.verifyPasscode("1234"));
            assertFalse(PhonePreferences.shouldShowLock());
        } finally { PhonePreferences.clearPasscode(); PhonePreferences.setPasscodeEnabled(false); }
    }

    @Test void movesWhileOpenButNotWhileTyping() {
        Host h = fresh("caltevel_phone:phone_black", null);
        try {
            h.use(); h.key("w", "down");
            double x = h.atClient.m_20185_(), z = h.atClient.m_20189_();
            h.tick(10);
            double x2 = h.atClient.m_20185_(), z2 = h.atClient.m_20189_();
            // Ten ticks with w held must move the player 2.16 blocks horizontally (hypot of the x
            // and z deltas), within 0.01.
            assertEquals(2.16, Math.hypot(x2 - x, z2 - z), 0.01);
            // Focusing the search field must stop the held w from moving the player.
            clickText(h, "Search apps...");
            h.tick(10);
            assertEquals(x2, h.atClient.m_20185_()); assertEquals(z2, h.atClient.m_20189_());
        } finally { h.key("w", "up"); h.mc.m_91152_(null); }
    }

    @Test void drawsScaledAroundTheCentreAndMapsClicksBack() {
        Host h = fresh("caltevel_phone:phone_black", null);
        try {
            // Each scale reopens the phone so its layout is recomputed.
            for (double scale : new double[]{1.0, 0.85}) {
                PhoneClientConfig.PHONE_SCALE.set(scale);
                h.mc.m_91152_(null); h.use();
                GuiGraphics.Text gz = h.render().texts.stream().filter(t -> t.text().equals("GZ")).findFirst().orElseThrow();
                // Scaling is around the window centre (427, 240): at 0.85, 427 + (339 - 427) *
                // 0.85 = 352.2 and 240 + (111 - 240) * 0.85 = 130.35, which truncate to 352,130.
                assertEquals(scale == 1.0 ? "339,111" : "352,130", gz.x() + "," + gz.y());
                // Clicking by text at the scaled position must still reach the Calls app, so
                // clicks are mapped back.
                clickText(h, "Calls");
                assertEquals("CallsScreen", screenName(h));
            }
        } finally { PhoneClientConfig.PHONE_SCALE.set(0.85); h.mc.m_91152_(null); }
    }
}
