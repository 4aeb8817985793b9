/* Stand-in for Forge's ServerStartedEvent (net.minecraftforge.event.server.ServerStartedEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.event.server;

public class ServerStartedEvent {
}
