/* Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui.GuiGraphics), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/**
 * Records what a render pass draws instead of drawing it: text (string, x, y, colour), fills and textured quads,
 * in screen coordinates after the pose transform. Anything outside the current scissor box is not recorded,
 * like it would not be seen. A host reads the lists back.
 */
public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}
    public record Fill(int x1, int y1, int x2, int y2, int color) {}
    public record Blit(ResourceLocation texture, int x, int y, int width, int height) {}

    public final List<Text> texts = new CopyOnWriteArrayList<>();
    public final List<Fill> fills = new CopyOnWriteArrayList<>();
    public final List<Blit> blits = new CopyOnWriteArrayList<>();

    private final MultiBufferSource.BufferSource buffers;
    private final PoseStack pose = new PoseStack();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) { this.buffers = buffers; }

    public PoseStack m_280168_() { return pose; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        int[] a = map(Math.min(x1, x2), Math.min(y1, y2)), b = map(Math.max(x1, x2), Math.max(y1, y2));
        int[] s = scissors.peek();
        if (s != null) { a[0] = Math.max(a[0], s[0]); a[1] = Math.max(a[1], s[1]); b[0] = Math.min(b[0], s[2]); b[1] = Math.min(b[1], s[3]); }
        if (a[0] < b[0] && a[1] < b[1]) fills.add(new Fill(a[0], a[1], b[0], b[1], color));
    }
    /** A vertical gradient: recorded as a fill with the top colour. */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) { m_280509_(x1, y1, x2, y2, colorTop); }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return x;
        int[] p = map(x, y);
        if (visible(p)) texts.add(new Text(text, p[0], p[1], color));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text == null ? null : text.standinText(), x, y, color, shadow);
    }
    public void m_280137_(Font font, String text, int x, int y, int color) {
        if (text != null) m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int texWidth, int texHeight) {
        int[] a = map(x, y), b = map(x + width, y + height);
        if (visible(a) || visible(new int[]{b[0] - 1, b[1] - 1})) blits.add(new Blit(texture, a[0], a[1], b[0] - a[0], b[1] - a[1]));
    }
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        m_280411_(texture, x, y, width, height, u, v, width, height, texWidth, texHeight);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        int[] box = {x1, y1, x2, y2}, outer = scissors.peek();
        if (outer != null) box = new int[]{Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])};
        scissors.push(box);
    }
    public void m_280618_() { if (!scissors.isEmpty()) scissors.pop(); }

    /** Ends the pass (the real one flushes its buffers). */
    public void m_280262_() { if (buffers != null) buffers.m_109911_(); }

    /** Stand-in only: every recorded text, top to bottom then left to right. */
    public List<Text> standinTextsInOrder() {
        return texts.stream().sorted(java.util.Comparator.comparingInt(Text::y).thenComparingInt(Text::x)).toList();
    }

    private int[] map(int x, int y) {
        Vector3f v = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        return new int[]{Math.round(v.x), Math.round(v.y)};
    }
    private boolean visible(int[] p) {
        int[] s = scissors.peek();
        return s == null || (p[0] >= s[0] && p[0] < s[2] && p[1] >= s[1] && p[1] < s[3]);
    }
}
