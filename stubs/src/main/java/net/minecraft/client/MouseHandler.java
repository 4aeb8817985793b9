/* Stand-in for Minecraft's MouseHandler (net.minecraft.client.MouseHandler), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client;

import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.glfw.GLFW;

/**
 * Mouse input in GUI coordinates: presses, releases, drags and scrolls go to the open screen, with Forge's screen
 * mouse events first (a canceled Pre event keeps it from the screen).
 */
public class MouseHandler {
    private final Minecraft minecraft;
    private double x, y;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }


    /** Stand-in only. */
    public void standinPress(double mouseX, double mouseY, int button, boolean down) { minecraft.standinInput(() -> press(mouseX, mouseY, button, down)); }
    private void press(double mouseX, double mouseY, int button, boolean down) {
        x = mouseX; y = mouseY;
        GLFW.standinButton(button, down);
        var screen = minecraft.f_91080_;
        if (screen == null) return;
        if (down) {
            if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, mouseX, mouseY, button)))
                screen.m_6375_(mouseX, mouseY, button);
        } else screen.m_6348_(mouseX, mouseY, button);
    }

    /** Stand-in only: a move to (mouseX, mouseY) with the button held. */
    public void standinDrag(double mouseX, double mouseY, int button) { minecraft.standinInput(() -> drag(mouseX, mouseY, button)); }
    private void drag(double mouseX, double mouseY, int button) {
        double dx = mouseX - x, dy = mouseY - y;
        x = mouseX; y = mouseY;
        var screen = minecraft.f_91080_;
        if (screen != null && !MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Pre(screen, mouseX, mouseY, button, dx, dy)))
            screen.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    /** Stand-in only: wheel turned by delta at the current position (or at (mouseX, mouseY)). */
    public void standinScroll(double mouseX, double mouseY, double delta) { minecraft.standinInput(() -> scroll(mouseX, mouseY, delta)); }
    private void scroll(double mouseX, double mouseY, double delta) {
        x = mouseX; y = mouseY;
        var screen = minecraft.f_91080_;
        if (screen != null) screen.m_6050_(mouseX, mouseY, delta);
    }
}
