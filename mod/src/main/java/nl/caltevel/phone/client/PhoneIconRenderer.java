/*
 * Paints a square app icon of side s from filled rectangles. The icon index is wrapped modulo 32,
 * and color(i) supplies the background, drawn as a stepped rounded square. A switch on the same
 * index then draws a glyph in WHITE, DARK or fixed colours inside an inner box inset 5 px from
 * each edge. The glyph switch and the colour switch are separate, so an index can share a colour
 * but not a glyph (16 with 4) or a glyph but not a colour (9 with 0 only matches both). Indices
 * with no case of their own fall back to a four-corner glyph and a slate background.
 */
package nl.caltevel.phone.client;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A static helper only; the private constructor stops instances.
 */
public final class PhoneIconRenderer {
    /**
     * WHITE is used for most glyph shapes, and DARK for cut-outs and details drawn over them.
     */
    private static final int WHITE = 0xFFF7FAFC;
    private static final int DARK = 0xFF10202C;

    /**
     * floorMod keeps negative indices in range: -1 becomes 31, which picks the default colour and
     * glyph. The three background fills overlap to round the corners, insetting 3/1, 1/3 and 2/2
     * px.
     */
    public static void draw(GuiGraphics g, int icon, int x, int y, int s) {
        int i = Math.floorMod(icon, 32);
        int bg = color(i);
        g.m_280509_(x + 3, y + 1, x + s - 3, y + s - 1, bg);
        g.m_280509_(x + 1, y + 3, x + s - 1, y + s - 3, bg);
        g.m_280509_(x + 2, y + 2, x + s - 2, y + s - 2, bg);

        // Glyph offsets are fixed pixel amounts and do not scale with s. For s=26 the inner box
        // runs from x+5 to x+21 (16 px), and cx = x+13.
        int l = x + 5;
        int t = y + 5;
        int r = x + s - 5;
        int b = y + s - 5;
        int cx = x + s / 2;
        int cy = y + s / 2;
        switch (i) {
            // Indices 0 and 9 draw the same body with a small tail below its bottom-left.
            case 0, 9 -> {
                g.m_280509_(l, t + 2, r, b - 3, WHITE);
                g.m_280509_(l + 3, b - 3, l + 6, b, WHITE);
            }
            case 1 -> {
                g.m_280509_(l + 2, t, l + 6, t + 5, WHITE);
                g.m_280509_(l + 5, t + 4, l + 9, t + 9, WHITE);
                g.m_280509_(l + 8, t + 8, r - 1, b - 2, WHITE);
            }
            case 2, 19 -> {
                g.m_280509_(cx - 3, t, cx + 4, t + 7, WHITE);
                g.m_280509_(l + 2, t + 9, r - 2, b, WHITE);
            }
            case 3 -> {
                g.m_280509_(l, t + 4, r, b - 1, WHITE);
                g.m_280509_(cx - 4, t, cx + 4, t + 4, WHITE);
                // The lens is a DARK square with a smaller grey square inside it, drawn over the
                // white body, so order matters.
                g.m_280509_(cx - 4, cy - 4, cx + 5, cy + 5, DARK);
                g.m_280509_(cx - 2, cy - 2, cx + 3, cy + 3, 0xFF8EA2B3);
            }
            case 4 -> {
                g.m_280509_(l, t, r, b, WHITE);
                g.m_280509_(l + 2, b - 6, l + 7, b - 2, 0xFF7C3AED);
                g.m_280509_(l + 6, b - 8, l + 11, b - 2, 0xFF7C3AED);
                g.m_280509_(r - 5, t + 3, r - 2, t + 6, 0xFFF4C542);
            }
            case 5 -> {
                g.m_280509_(l, t + 3, r, b - 2, WHITE);
                g.m_280509_(l + 2, t + 5, r - 2, t + 7, 0xFFF2B532);
                g.m_280509_(r - 7, cy - 2, r - 2, cy + 2, 0xFFF2B532);
            }
            case 6 -> {
                g.m_280509_(cx - 1, t, cx + 2, b, WHITE);
                g.m_280509_(cx + 1, t + 2, r - 1, cy, WHITE);
                g.m_280509_(cx + 1, cy, r - 1, b - 2, WHITE);
                g.m_280509_(l + 1, t + 4, cx + 1, cy, WHITE);
                g.m_280509_(l + 1, b - 4, cx + 1, cy, WHITE);
            }
            case 7 -> {
                g.m_280509_(l, t + 4, r, b - 2, WHITE);
                g.m_280509_(l + 3, cy - 1, l + 8, cy + 2, DARK);
                g.m_280509_(l + 5, cy - 3, l + 7, cy + 4, DARK);
                g.m_280509_(r - 7, cy - 2, r - 4, cy + 1, DARK);
                g.m_280509_(r - 4, cy + 1, r - 1, cy + 4, DARK);
            }
            case 8 -> {
                g.m_280509_(l, t, r, b, WHITE);
                // Drawing DARK inset by 2 px over the white square leaves a 2 px white frame
                // around the content.
                g.m_280509_(l + 2, t + 2, r - 2, b - 2, DARK);
                g.m_280509_(l + 4, cy - 2, l + 8, cy + 2, WHITE);
                g.m_280509_(l + 8, cy + 2, l + 12, cy + 4, WHITE);
            }
            case 10 -> {
                g.m_280509_(l, t + 5, r, b - 1, WHITE);
                g.m_280509_(l + 2, t, r - 2, t + 6, WHITE);
                // The two small blocks reach b+2, past the inner box into the 5 px margin below
                // it.
                g.m_280509_(l + 3, b - 1, l + 6, b + 2, WHITE);
                g.m_280509_(r - 6, b - 1, r - 3, b + 2, WHITE);
            }
            case 11, 25 -> {
                g.m_280509_(l, t + 5, r, b - 1, WHITE);
                g.m_280509_(cx - 4, t, cx + 4, t + 5, WHITE);
                // A DARK band across the middle splits the white body, and indices 11 and 25 share
                // this glyph.
                g.m_280509_(l, cy - 1, r, cy + 2, DARK);
            }
            case 12 -> {
                g.m_280509_(cx - 7, t, cx + 8, t + 4, WHITE);
                g.m_280509_(cx - 7, t + 3, cx + 8, cy + 4, WHITE);
                g.m_280509_(cx - 5, cy + 4, cx + 6, b - 2, WHITE);
                g.m_280509_(cx - 2, b - 2, cx + 3, b, WHITE);
            }
            case 13 -> {
                g.m_280509_(cx - 5, t, cx + 6, cy + 5, WHITE);
                g.m_280509_(cx - 3, cy + 4, cx + 4, b - 2, WHITE);
                g.m_280509_(cx - 2, t + 3, cx + 3, t + 8, DARK);
            }
            case 14 -> {
                g.m_280509_(l, t, r, b, WHITE);
                g.m_280509_(l + 3, t + 4, l + 6, t + 7, DARK);
                g.m_280509_(l + 8, t + 5, r - 2, t + 7, DARK);
                g.m_280509_(l + 3, t + 10, l + 6, t + 13, DARK);
                g.m_280509_(l + 8, t + 11, r - 2, t + 13, DARK);
            }
            case 15 -> {
                g.m_280509_(cx - 8, cy - 1, cx + 9, b, WHITE);
                g.m_280509_(cx - 10, cy - 1, cx, t + 2, WHITE);
                g.m_280509_(cx, t + 2, cx + 10, cy - 1, WHITE);
                g.m_280509_(cx - 2, b - 7, cx + 3, b, DARK);
            }
            case 16 -> {
                g.m_280509_(l, t, r, b, WHITE);
                // Re-filling with bg carves out the inside, turning the white square into an
                // outline; the same carving is used for the centre.
                g.m_280509_(l + 2, t + 2, r - 2, b - 2, bg);
                g.m_280509_(cx - 4, cy - 4, cx + 5, cy + 5, WHITE);
                g.m_280509_(cx - 2, cy - 2, cx + 3, cy + 3, bg);
                g.m_280509_(r - 5, t + 3, r - 2, t + 6, WHITE);
            }
            case 17 -> {
                g.m_280509_(cx - 1, t, cx + 2, b, WHITE);
                g.m_280509_(l, cy - 1, r, cy + 2, WHITE);
                g.m_280509_(cx - 5, cy - 5, cx + 6, cy + 6, WHITE);
                // The centre square is cut back to the background colour, leaving a white ring
                // over the cross.
                g.m_280509_(cx - 2, cy - 2, cx + 3, cy + 3, bg);
            }
            case 18 -> {
                g.m_280509_(cx - 7, t + 2, cx + 8, t + 6, WHITE);
                g.m_280509_(cx - 6, t + 5, cx + 7, cy + 6, WHITE);
                g.m_280509_(cx - 3, cy + 5, cx + 4, b, WHITE);
            }
            case 20 -> {
                // Three bars of height 4, 8 and 12 stand on the baseline b and step 6 px to the
                // right.
                g.m_280509_(l, b - 4, l + 4, b, WHITE);
                g.m_280509_(l + 6, b - 8, l + 10, b, WHITE);
                g.m_280509_(l + 12, b - 12, l + 16, b, WHITE);
            }
            case 21 -> {
                g.m_280509_(cx - 3, t, cx + 4, b, WHITE);
                g.m_280509_(l, cy - 3, r, cy + 4, WHITE);
                g.m_280509_(cx - 6, cy - 6, cx + 7, cy + 7, WHITE);
                g.m_280509_(cx - 2, cy - 2, cx + 3, cy + 3, DARK);
            }
            case 22 -> {
                g.m_280509_(cx - 2, t, cx + 3, b - 5, WHITE);
                // The gap between b-5 and b-3 splits the upright into a tall bar and a short dot.
                g.m_280509_(cx - 2, b - 3, cx + 3, b, WHITE);
            }
            case 23 -> {
                // This glyph fills the inner box itself, so the default background from color(23)
                // shows only in the margin.
                g.m_280509_(l, t, r, b, 0xFFFFE6A6);
                g.m_280509_(l + 2, t, l + 3, b, 0xFFC26450);
                // For s=26 (t=y+5, b=y+21) lines fall at y+8, y+12 and y+16, because y+20 is not
                // below the limit b-1.
                for (int line = t + 3; line < b - 1; line += 4) g.m_280509_(l + 5, line, r - 2, line + 1, DARK);
            }
            default -> {
                // The fallback glyph is four 5×5 squares in the inner box corners; it covers 24
                // and 26 to 31.
                g.m_280509_(l, t, l + 5, t + 5, WHITE);
                g.m_280509_(r - 5, t, r, t + 5, WHITE);
                g.m_280509_(l, b - 5, l + 5, b, WHITE);
                g.m_280509_(r - 5, b - 5, r, b, WHITE);
            }
        }
    }

    /**
     * Gives the background for a wrapped index, and any index not listed (23, 24, 26 to 31) gets
     * the default.
     */
    private static int color(int i) {
        return switch (i) {
            case 0, 9 -> 0xFF16C76B;
            case 1 -> 0xFF1689F5;
            case 2 -> 0xFFFF813A;
            case 3 -> 0xFF54677A;
            case 4, 16 -> 0xFF9B4DFF;
            case 5 -> 0xFFF5B52F;
            case 6 -> 0xFF1976D2;
            case 7 -> 0xFF2563EB;
            case 8, 21 -> 0xFF52677B;
            case 10 -> 0xFFFF4D59;
            case 11, 25 -> 0xFF9B5A34;
            case 12 -> 0xFF673AB7;
            case 13 -> 0xFF2196F3;
            case 14 -> 0xFF4EA6FF;
            case 15 -> 0xFF2BB673;
            case 17 -> 0xFFE24C4B;
            case 18 -> 0xFF3B82F6;
            case 19 -> 0xFFFF8A3D;
            case 20 -> 0xFF6B7C8F;
            case 22 -> 0xFFFF5A5F;
            default -> 0xFF3D556B;
        };
    }

    /**
     * Private so the class has no instances.
     */
    private PhoneIconRenderer() {}
}
