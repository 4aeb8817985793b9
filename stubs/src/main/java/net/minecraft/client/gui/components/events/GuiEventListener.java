/* Stand-in for Minecraft's GuiEventListener (net.minecraft.client.gui.components.events.GuiEventListener), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
