/* Stand-in for Forge's EventPriority (net.minecraftforge.eventbus.api.EventPriority), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.eventbus.api;

public enum EventPriority {

}
