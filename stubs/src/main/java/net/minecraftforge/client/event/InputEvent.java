/* Stand-in for Forge's InputEvent (net.minecraftforge.client.event.InputEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.client.event;

public class InputEvent {
}
