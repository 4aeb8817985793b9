/* Stand-in for Forge's RenderGuiEvent (net.minecraftforge.client.event.RenderGuiEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.client.event;

public class RenderGuiEvent {
}
