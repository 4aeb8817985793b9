/* Stand-in for Forge's RenderHandEvent (net.minecraftforge.client.event.RenderHandEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.client.event;

public class RenderHandEvent {
}
