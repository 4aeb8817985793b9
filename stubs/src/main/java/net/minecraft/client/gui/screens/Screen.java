/* Stand-in for Minecraft's Screen (net.minecraft.client.gui.screens.Screen), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui.screens;

public class Screen {
}
