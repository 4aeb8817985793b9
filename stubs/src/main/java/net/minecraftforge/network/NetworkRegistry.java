/* Stand-in for Forge's NetworkRegistry (net.minecraftforge.network.NetworkRegistry), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.network;

public class NetworkRegistry {
}
