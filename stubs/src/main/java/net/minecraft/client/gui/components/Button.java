/* Stand-in for Minecraft's Button (net.minecraft.client.gui.components.Button), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui.components;

public class Button {
}
