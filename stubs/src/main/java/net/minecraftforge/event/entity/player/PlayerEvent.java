/* Stand-in for Forge's PlayerEvent (net.minecraftforge.event.entity.player.PlayerEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.event.entity.player;

public class PlayerEvent {
}
