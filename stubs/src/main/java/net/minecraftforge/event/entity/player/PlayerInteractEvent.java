/* Stand-in for Forge's PlayerInteractEvent (net.minecraftforge.event.entity.player.PlayerInteractEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent {
}
