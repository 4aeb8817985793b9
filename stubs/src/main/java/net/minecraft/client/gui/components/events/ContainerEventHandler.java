/* Stand-in for Minecraft's ContainerEventHandler (net.minecraft.client.gui.components.events.ContainerEventHandler), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui.components.events;

public interface ContainerEventHandler {
}
