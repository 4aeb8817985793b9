/* Stand-in for Minecraft's KeyboardHandler (net.minecraft.client.KeyboardHandler), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.glfw.GLFW;

/**
 * Key input from the (stand-in) window: the key's held state is kept; with a screen open the screen gets the key,
 * otherwise the key mappings on that key are held / clicked. Forge's InputEvent.Key follows every key action.
 */
public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    /** Stand-in only: action is GLFW_PRESS, GLFW_REPEAT or GLFW_RELEASE. */
    public void standinKeyPress(int key, int scanCode, int action, int modifiers) { minecraft.standinInput(() -> keyPress(key, scanCode, action, modifiers)); }
    private void keyPress(int key, int scanCode, int action, int modifiers) {
        GLFW.standinKey(key, action != GLFW.GLFW_RELEASE);
        InputConstants.Key mapped = InputConstants.Type.KEYSYM.m_84895_(key);
        var screen = minecraft.f_91080_;
        if (screen != null) {
            if (action == GLFW.GLFW_RELEASE) screen.m_7920_(key, scanCode, modifiers);
            else screen.m_7933_(key, scanCode, modifiers);
            if (action == GLFW.GLFW_RELEASE) KeyMapping.m_90837_(mapped, false);
        } else if (action == GLFW.GLFW_RELEASE) {
            KeyMapping.m_90837_(mapped, false);
        } else {
            KeyMapping.m_90837_(mapped, true);
            if (action == GLFW.GLFW_PRESS) KeyMapping.m_90835_(mapped);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    /** Stand-in only: a typed character goes to the open screen. */
    public void standinCharTyped(int codePoint, int modifiers) { minecraft.standinInput(() -> charTyped(codePoint, modifiers)); }
    private void charTyped(int codePoint, int modifiers) {
        var screen = minecraft.f_91080_;
        if (screen == null) return;
        for (char c : Character.toChars(codePoint)) screen.m_5534_(c, modifiers);
    }
}
