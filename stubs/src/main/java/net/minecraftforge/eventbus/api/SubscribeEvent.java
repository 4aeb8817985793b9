/* Stand-in for Forge's SubscribeEvent (net.minecraftforge.eventbus.api.SubscribeEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.eventbus.api;

public @interface SubscribeEvent {
}
