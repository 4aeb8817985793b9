/* Stand-in for Forge's NetworkDirection (net.minecraftforge.network.NetworkDirection), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.network;

/** Which way a packet travels. */
public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }
