/* Stand-in for LWJGL's GL11 (org.lwjgl.opengl.GL11), which cannot be had here: own code, written from the mod's calls. */
package org.lwjgl.opengl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** No GL context here: enable flags and a few integer states are only remembered so that reads see what was set. */
public class GL11 {
    public static final int GL_BLEND = 0x0BE2, GL_CULL_FACE = 0x0B44, GL_DEPTH_TEST = 0x0B71, GL_DEPTH_WRITEMASK = 0x0B72,
            GL_SCISSOR_BOX = 0x0C10, GL_SCISSOR_TEST = 0x0C11, GL_VIEWPORT = 0x0BA2, GL_TEXTURE_BINDING_2D = 0x8069,
            GL_COLOR_BUFFER_BIT = 0x4000, GL_LINEAR = 0x2601;
    static final Set<Integer> ENABLED = new HashSet<>();
    static final Map<Integer, Integer> INTS = new HashMap<>();

    public static void glEnable(int cap) { ENABLED.add(cap); }
    public static void glDisable(int cap) { ENABLED.remove(cap); }
    public static boolean glIsEnabled(int cap) { return ENABLED.contains(cap); }
    public static int glGetInteger(int name) { return INTS.getOrDefault(name, 0); }
    public static void glGetIntegerv(int name, int[] out) { java.util.Arrays.fill(out, 0); }
    public static boolean glGetBoolean(int name) { return name == GL_DEPTH_WRITEMASK; }
}
