/* Stand-in for Forge's NetworkEvent (net.minecraftforge.network.NetworkEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.network;

public class NetworkEvent {
}
