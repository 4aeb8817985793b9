/* Stand-in for LWJGL's GL11 (org.lwjgl.opengl.GL11), which cannot be had here: own code, written from the mod's calls. */
package org.lwjgl.opengl;

public class GL11 {
}
