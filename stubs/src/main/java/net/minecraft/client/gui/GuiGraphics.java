/* Stand-in for Minecraft's GuiGraphics (net.minecraft.client.gui.GuiGraphics), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui;

public class GuiGraphics {
}
