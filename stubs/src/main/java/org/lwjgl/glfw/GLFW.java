/* Stand-in for LWJGL's GLFW (org.lwjgl.glfw.GLFW), which cannot be had here: own code, written from the mod's calls. */
package org.lwjgl.glfw;

public class GLFW {
}
