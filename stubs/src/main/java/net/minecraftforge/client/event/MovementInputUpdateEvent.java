/* Stand-in for Forge's MovementInputUpdateEvent (net.minecraftforge.client.event.MovementInputUpdateEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.client.event;

public class MovementInputUpdateEvent {
}
