/* Stand-in for Minecraft's MultiLineEditBox (net.minecraft.client.gui.components.MultiLineEditBox), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui.components;

public class MultiLineEditBox {
}
