/* Stand-in for Minecraft's Player (net.minecraft.world.entity.player.Player), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.entity.player;

public class Player {
}
