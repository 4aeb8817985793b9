/* Stand-in for Forge's ServerStoppingEvent (net.minecraftforge.event.server.ServerStoppingEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

/** Posted on MinecraftForge.EVENT_BUS by the host's server lifecycle. */
public class ServerStoppingEvent extends Event {
    private final MinecraftServer server;

    public ServerStoppingEvent(MinecraftServer server) { this.server = server; }
    public MinecraftServer getServer() { return server; }
}
