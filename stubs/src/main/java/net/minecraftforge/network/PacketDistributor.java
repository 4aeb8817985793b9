/* Stand-in for Forge's PacketDistributor (net.minecraftforge.network.PacketDistributor), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.network;

public class PacketDistributor {
}
