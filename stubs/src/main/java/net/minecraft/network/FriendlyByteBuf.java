/* Stand-in for Minecraft's FriendlyByteBuf (net.minecraft.network.FriendlyByteBuf), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.network;

public class FriendlyByteBuf {
}
