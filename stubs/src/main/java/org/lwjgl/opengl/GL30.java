/* Stand-in for LWJGL's GL30 (org.lwjgl.opengl.GL30), which cannot be had here: own code, written from the mod's calls. */
package org.lwjgl.opengl;

public class GL30 {
}
