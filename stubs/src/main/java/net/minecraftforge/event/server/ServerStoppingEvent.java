/* Stand-in for Forge's ServerStoppingEvent (net.minecraftforge.event.server.ServerStoppingEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.event.server;

public class ServerStoppingEvent {
}
