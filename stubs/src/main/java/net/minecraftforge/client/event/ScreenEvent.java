/* Stand-in for Forge's ScreenEvent (net.minecraftforge.client.event.ScreenEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.client.event;

public class ScreenEvent {
}
