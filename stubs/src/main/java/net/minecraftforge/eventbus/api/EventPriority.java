/* Stand-in for Forge's EventPriority (net.minecraftforge.eventbus.api.EventPriority), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.eventbus.api;

/** Listener order on a bus: HIGHEST first, LOWEST last. */
public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
