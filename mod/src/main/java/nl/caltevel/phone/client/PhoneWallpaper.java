/*
 * Fills a vertical gradient chosen by style. It draws pine silhouettes for style 1 and a two-layer
 * skyline otherwise, then darkens everything with a translucent overlay. Only styles 0 to 3 have
 * colours, matching `NAMES`; any other index throws from the array lookup.
 */
package nl.caltevel.phone.client;

import net.minecraft.client.gui.GuiGraphics;

import nl.caltevel.phone.config.PhoneClientConfig;

/** Procedurally drawn phone wallpapers. */
public final class PhoneWallpaper {
    public static final String[] NAMES = {"Aftermath", "Pine dusk", "Ember city", "Nightfall"};

    public static void draw(GuiGraphics g, int x, int y, int w, int h) {
        draw(g, x, y, w, h, PhoneClientConfig.WALLPAPER.get());
    }

    public static void draw(GuiGraphics g, int x, int y, int w, int h, int style) {
        int[] top = {0xff10231f, 0xff18282c, 0xff352221, 0xff141c34};
        int[] bottom = {0xff050c0b, 0xff070e12, 0xff100d0c, 0xff070a15};
        g.m_280024_(x, y, x + w, y + h, top[style], bottom[style]);
        int horizon = y + h * 3 / 5;
        if (style == 1) { // dense pine line
            for (int i = 0; i < 14; i++) {
                int bx = x + i * w / 14;
                // Tree heights vary from 18 to 77; for example i = 2 gives 18 + 74 % 60 = 32.
                int hh = 18 + (i * 37 % 60);
                g.m_280509_(bx, horizon - hh, bx + 2, y + h, 0xff0b1719);
                // Each 3-pixel row widens the tree by j/4 on both sides, clamped to the
                // wallpaper's edges.
                for (int j = 0; j < hh; j += 3)
                    g.m_280509_(Math.max(x, bx - j / 4), horizon - hh + j,
                            Math.min(x + w, bx + j / 4 + 2), horizon - hh + j + 3, 0xff0a1618);
            }
        } else { // city/ruins skyline
            for (int layer = 0; layer < 2; layer++) for (int i = 0; i < 16; i++) {
                // The second layer sits 30 pixels lower, with its heights offset by 19 before the
                // modulo.
                int bx = x + i * w / 16, hh = 16 + ((i * 43 + layer * 19) % 70), by = horizon + layer * 30;
                g.m_280509_(bx, by - hh, Math.min(x + w, bx + w / 16 - 1), y + h, layer == 0 ? 0xff101b1c : 0xff080f11);
                // Every third building gets a small window whose colour depends on whether the
                // style is 2.
                if (i % 3 == 0) g.m_280509_(bx + 2, by - hh + 7, bx + 4, by - hh + 10, style == 2 ? 0xffae693b : 0xff42554d);
            }
        }
        g.m_280509_(x, y, x + w, y + h, 0x35000000); // translucent dark overlay
    }
}
