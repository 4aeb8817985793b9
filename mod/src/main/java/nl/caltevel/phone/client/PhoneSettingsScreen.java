/*
 * Draws a settings page with three notification-tone choices and four wallpaper previews, clearing
 * `taps` and registering fresh tap handlers on every drawing pass. Picking a tone stores and saves
 * it, then plays the notification cue so the new tone is heard. Picking a wallpaper stores and
 * saves its index.
 */
package nl.caltevel.phone.client;

import net.minecraft.client.gui.GuiGraphics;

import nl.caltevel.phone.config.PhoneClientConfig;

/** Small native settings page for local phone preferences. */
public final class PhoneSettingsScreen extends TemplatePhoneScreens.PhoneScreen {
    public PhoneSettingsScreen(String shell) {
        super("Settings", shell);
    }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        taps.clear(); page(g, "Phone settings");
        g.m_280056_(f_96547_, "Notification sound", px + 12, py + 60, 0xfff3f7fa, false);
        for (int s = 1; s <= 3; s++) {
            int n = s;
            // Rows sit 27 apart, so tone 3 lands at py + 76 + 54 = py + 130.
            int y = py + 76 + (s - 1) * 27;
            pill(g, px + 12, y, pw - 24, "Tone " + s,
                    PhoneClientConfig.NOTIFICATION_SOUND.get() == s,
                    () -> {
                        PhoneClientConfig.NOTIFICATION_SOUND.set(n);
                        PhoneClientConfig.SPEC.save();
                        PhoneSounds.notification();
                    });
        }
        // Wallpaper previews; tapping one selects it.
        g.m_280056_(f_96547_, "Wallpaper", px + 12, py + 165, 0xfff3f7fa, false);
        for (int i = 0; i < 4; i++) {
            // The previews form two columns 88 apart and two rows 58 apart. For index 3 that gives
            // x = px + 100 and y = py + 241.
            int n = i, x = px + 12 + i % 2 * 88, y = py + 183 + i / 2 * 58;
            PhoneWallpaper.draw(g, x, y, 80, 49, i);
            g.m_280056_(f_96547_, PhoneWallpaper.NAMES[i], x + 3, y + 34,
                    PhoneClientConfig.WALLPAPER.get() == i ? 0xff59d694 : 0xfff3f7fa, false);
            tap(x, y, 80, 49, () -> {
                PhoneClientConfig.WALLPAPER.set(n);
                PhoneClientConfig.SPEC.save();
            });
        }
    }
}
