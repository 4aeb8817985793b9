/*
 * Draws the phone's camera app: a live preview or placeholder, labels, a thumbnail of the latest
 * photo and a shutter button. On init it asks the server for the gallery so the thumbnail can
 * update. The shutter tap and Enter both go to ClientEvents.requestNativePhoto, which leaves this
 * screen for the in-world camera mode. The thumbnail opens the gallery and P returns to the home
 * screen.
 */
package nl.caltevel.phone.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import nl.caltevel.phone.network.PhonePhotoNetwork;

public final class CameraScreen extends TemplatePhoneScreens.PhoneScreen {
    public CameraScreen(String shell) { super("Camera", shell); }

    @Override protected void m_7856_() {
        super.m_7856_();
        PhonePhotoNetwork.requestGallery();
    }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Tap areas are rebuilt every frame, so they follow the current layout and do not pile up.
        taps.clear();
        cameraBezel(g);
        g.m_280056_(f_96547_, "FLASH", px + 12, py + 34, -788486, false);
        g.m_280137_(f_96547_, "PHOTO", px + pw / 2, py + 34, -1004981);
        g.m_280056_(f_96547_, "SET", px + pw - 31, py + 34, -788486, false);

        int vx = px + 8, vy = py + 49, vw = pw - 16, vh = 196;
        // When drawPreview reports nothing drawn, a filled rectangle of the same size stands in.
        // The edge lines are drawn in both cases.
        if (!PhonePhotoClient.drawPreview(g, vx, vy, vw, vh)) g.m_280509_(vx, vy, vx + vw, vy + vh, 369098752);
        g.m_280509_(vx, vy, vx + vw, vy + 1, -1426063361);
        g.m_280509_(vx, vy + vh - 1, vx + vw, vy + vh, -1426063361);
        g.m_280137_(f_96547_, "ENTER = PHOTO   •   P = EXIT", px + pw / 2, py + 257, -1004981);

        String latest = PhonePhotoClient.latest();
        g.m_280509_(px + 11, py + 274, px + 48, py + 309, -15656928);
        // With no latest photo, the dark frame stays empty.
        if (!latest.isBlank()) PhonePhotoClient.draw(g, latest, px + 13, py + 276, 33, 31);
        g.m_280509_(px + 74, py + 269, px + 122, py + 317, -788486);
        g.m_280509_(px + 78, py + 273, px + 118, py + 313, -16314343);
        g.m_280509_(px + 83, py + 278, px + 113, py + 308, -788486);
        // Hit box from (70,265), 56 by 56, reaches 126,321, so it covers the shutter ring drawn
        // from 74 to 122 with a 4 pixel margin on each side.
        tap(px + 70, py + 265, 56, 56, () -> ClientEvents.requestNativePhoto(shell));
        // Hit box 9..51 by 271..311 covers the thumbnail frame drawn at 11..48 by 274..309.
        tap(px + 9, py + 271, 42, 40, () -> Minecraft.m_91087_().m_91152_(new TemplatePhoneScreens.Gallery(shell)));
        super.m_88315_(g, mx, my, pt);
    }

    @Override public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER || keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER) {
            ClientEvents.requestNativePhoto(shell);
            return true;
        }
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_P) {
            Minecraft.m_91087_().m_91152_(new PhoneHomeV4(shell));
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
