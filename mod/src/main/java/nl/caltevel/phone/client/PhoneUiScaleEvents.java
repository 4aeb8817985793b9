/*
 * Draws phone screens smaller around the window centre and maps mouse presses on them back into
 * the screen's own coordinate space. Scaling is opened before each render and closed after it,
 * with a flag tying the two steps together. A press is passed to the screen again with converted
 * coordinates and the original event is cancelled.
 */
package nl.caltevel.phone.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nl.caltevel.phone.config.PhoneClientConfig;

/** Scales the template phone screens around the window centre and maps mouse clicks back to unscaled coordinates. */
@Mod.EventBusSubscriber(modid = "caltevel_phone", value = Dist.CLIENT)
public final class PhoneUiScaleEvents {
    /**
     * True only between a renderPre that applied scaling and the renderPost that undoes it.
     */
    private static boolean scaled;

    private PhoneUiScaleEvents() {}
    private static boolean phone(Screen s) { return s instanceof TemplatePhoneScreens.PhoneScreen; }
    /**
     * Clamps the config value to the range 0.55–1.0 and uses 0.72 if the config cannot be read.
     */
    private static double scale() { try { return Math.max(0.55, Math.min(1.0, PhoneClientConfig.PHONE_SCALE.get())); } catch (Throwable ignored) { return 0.72D; } }

    @SubscribeEvent public static void renderPre(ScreenEvent.Render.Pre e) {
        if (!phone(e.getScreen())) return;
        // A scale within 0.001 of 1.0 skips all changes, and renderPost then does nothing because
        // the flag stays false.
        double s = scale(); if (Math.abs(s - 1.0) < 0.001) return;
        Minecraft mc = Minecraft.m_91087_();
        double cx = mc.m_91268_().m_85445_() / 2.0;
        double cy = mc.m_91268_().m_85446_() / 2.0;
        e.getGuiGraphics().m_280168_().m_85836_();
        // The three calls with cx, cy, then s, then -cx, -cy scale about the window centre, so the
        // centre point stays fixed.
        e.getGuiGraphics().m_280168_().m_85837_(cx, cy, 0);
        e.getGuiGraphics().m_280168_().m_85841_((float) s, (float) s, 1.0F);
        e.getGuiGraphics().m_280168_().m_85837_(-cx, -cy, 0);
        scaled = true;
    }
    @SubscribeEvent public static void renderPost(ScreenEvent.Render.Post e) {
        if (!phone(e.getScreen()) || !scaled) return;
        e.getGuiGraphics().m_280168_().m_85849_(); scaled = false;
    }
    @SubscribeEvent public static void mousePressed(ScreenEvent.MouseButtonPressed.Pre e) {
        if (!phone(e.getScreen())) return;
        double s = scale(); if (Math.abs(s - 1.0) < 0.001) return;
        Minecraft mc = Minecraft.m_91087_();
        double cx = mc.m_91268_().m_85445_() / 2.0;
        double cy = mc.m_91268_().m_85446_() / 2.0;
        // Inverts the render scaling. With cx 240 and s 0.8, a press at x 280 becomes 240 + 40 /
        // 0.8 = 290.
        double vx = cx + (e.getMouseX() - cx) / s;
        double vy = cy + (e.getMouseY() - cy) / s;
        e.getScreen().m_6375_(vx, vy, e.getButton());
        // Cancelling stops the normal handling, so the screen receives only the converted press.
        e.setCanceled(true);
    }
}
