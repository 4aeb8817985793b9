/* Stand-in for LWJGL's GL13 (org.lwjgl.opengl.GL13), which cannot be had here: own code, written from the mod's calls. */
package org.lwjgl.opengl;

public class GL13 {
    public static final int GL_ACTIVE_TEXTURE = 0x84E0;
}
