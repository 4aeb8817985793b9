/* Stand-in for Mojang's blaze3d's InputConstants (com.mojang.blaze3d.platform.InputConstants), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final Key UNKNOWN = Type.KEYSYM.m_84895_(-1);

    /** Is the key held down on the (stand-in) window? */
    public static boolean m_84830_(long window, int key) { return GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS; }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;
        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();
        /** The key of this type with the given code (one shared instance per code). */
        public Key m_84895_(int code) { return keys.computeIfAbsent(code, c -> new Key(this, c)); }
    }

    public static final class Key {
        private final Type type; private final int value;
        private Key(Type type, int value) { this.type = type; this.value = value; }
        public Type m_84868_() { return type; }
        public int m_84873_() { return value; }
        @Override public String toString() { return type + ":" + value; }
    }
}
