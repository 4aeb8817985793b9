/* Stand-in for Forge's IEventBus (net.minecraftforge.eventbus.api.IEventBus), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.eventbus.api;

public interface IEventBus {
}
