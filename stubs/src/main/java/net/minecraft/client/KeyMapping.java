/* Stand-in for Minecraft's KeyMapping (net.minecraft.client.KeyMapping), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.blaze3d.platform.InputConstants;

/** A named key binding: its key, whether it is held, and the clicks not yet consumed. */
public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new ConcurrentHashMap<>();
    private static final List<KeyMapping> BOUND = new CopyOnWriteArrayList<>();
    private final String name, category;
    private final InputConstants.Key key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name; this.category = category; this.key = type.m_84895_(keyCode);
        ALL.put(name, this); BOUND.add(this);
    }

    /** A key went down or up: every mapping on that key follows. */
    public static void m_90837_(InputConstants.Key key, boolean held) { for (KeyMapping k : BOUND) if (k.key == key) k.m_7249_(held); }
    /** A key was pressed: every mapping on that key counts a click. */
    public static void m_90835_(InputConstants.Key key) { for (KeyMapping k : BOUND) if (k.key == key) k.clickCount++; }

    public InputConstants.Key getKey() { return key; }
    public boolean m_90857_() { return down; }
    public void m_7249_(boolean down) { this.down = down; }
    public boolean m_90859_() { if (clickCount == 0) return false; clickCount--; return true; }
    @Override public String toString() { return name + "=" + key; }
}
