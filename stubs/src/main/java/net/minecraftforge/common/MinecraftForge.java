/* Stand-in for Forge's MinecraftForge (net.minecraftforge.common.MinecraftForge), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: ticks, players, commands, server lifecycle, client events. */
    public static final IEventBus EVENT_BUS = new EventBus("forge");
}
