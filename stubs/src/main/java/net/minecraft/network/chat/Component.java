/* Stand-in for Minecraft's Component (net.minecraft.network.chat.Component), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.network.chat;

public interface Component {
}
