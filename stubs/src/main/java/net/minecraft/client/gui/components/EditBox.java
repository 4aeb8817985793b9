/* Stand-in for Minecraft's EditBox (net.minecraft.client.gui.components.EditBox), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui.components;

public class EditBox {
}
