/* Stand-in for Forge's RegisterKeyMappingsEvent (net.minecraftforge.client.event.RegisterKeyMappingsEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.client.event;

public class RegisterKeyMappingsEvent {
}
