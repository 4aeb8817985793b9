/* Stand-in for Forge's TickEvent (net.minecraftforge.event.TickEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.event;

public class TickEvent {
}
