/* Stand-in for LWJGL's GLFW (org.lwjgl.glfw.GLFW), which cannot be had here: own code, written from the mod's calls. */
package org.lwjgl.glfw;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** No window here: the stand-in keyboard and mouse handlers set which keys and buttons are held, and the reads answer from that. */
public class GLFW {
    public static final int GLFW_RELEASE = 0, GLFW_PRESS = 1, GLFW_REPEAT = 2;
    public static final int GLFW_KEY_SPACE = 32, GLFW_KEY_A = 65, GLFW_KEY_D = 68, GLFW_KEY_P = 80, GLFW_KEY_S = 83, GLFW_KEY_W = 87,
            GLFW_KEY_ESCAPE = 256, GLFW_KEY_ENTER = 257, GLFW_KEY_TAB = 258, GLFW_KEY_BACKSPACE = 259, GLFW_KEY_DELETE = 261,
            GLFW_KEY_RIGHT = 262, GLFW_KEY_LEFT = 263, GLFW_KEY_DOWN = 264, GLFW_KEY_UP = 265, GLFW_KEY_HOME = 268,
            GLFW_KEY_END = 269, GLFW_KEY_KP_ENTER = 335, GLFW_KEY_LEFT_SHIFT = 340, GLFW_KEY_LEFT_CONTROL = 341;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0, GLFW_MOUSE_BUTTON_RIGHT = 1;

    private static final Set<Integer> KEYS = ConcurrentHashMap.newKeySet(), BUTTONS = ConcurrentHashMap.newKeySet();

    public static int glfwGetKey(long window, int key) { return KEYS.contains(key) ? GLFW_PRESS : GLFW_RELEASE; }
    public static int glfwGetMouseButton(long window, int button) { return BUTTONS.contains(button) ? GLFW_PRESS : GLFW_RELEASE; }

    /** Stand-in only: the input device state. */
    public static void standinKey(int key, boolean down) { if (down) KEYS.add(key); else KEYS.remove(key); }
    public static void standinButton(int button, boolean down) { if (down) BUTTONS.add(button); else BUTTONS.remove(button); }
}
