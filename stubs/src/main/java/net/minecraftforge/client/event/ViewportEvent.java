/* Stand-in for Forge's ViewportEvent (net.minecraftforge.client.event.ViewportEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.client.event;

public class ViewportEvent {
}
