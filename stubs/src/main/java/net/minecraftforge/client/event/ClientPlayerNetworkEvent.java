/* Stand-in for Forge's ClientPlayerNetworkEvent (net.minecraftforge.client.event.ClientPlayerNetworkEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent {
}
