/* Stand-in for Forge's RenderHandEvent (net.minecraftforge.client.event.RenderHandEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** The first-person hand is about to be drawn; canceling hides it. */
@Cancelable
public class RenderHandEvent extends Event {
    private final float partialTick;
    public RenderHandEvent(float partialTick) { this.partialTick = partialTick; }
    public float getPartialTick() { return partialTick; }
}
