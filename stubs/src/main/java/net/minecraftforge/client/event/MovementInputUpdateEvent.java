/* Stand-in for Forge's MovementInputUpdateEvent (net.minecraftforge.client.event.MovementInputUpdateEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.client.event;

import net.minecraft.client.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/** The local player's movement input was read for this tick; listeners may change it. */
public class MovementInputUpdateEvent extends Event {
    private final Player player; private final Input input;
    public MovementInputUpdateEvent(Player player, Input input) { this.player = player; this.input = input; }
    public Player getEntity() { return player; }
    public Input getInput() { return input; }
}
