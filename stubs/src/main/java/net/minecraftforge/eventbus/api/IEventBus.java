/* Stand-in for Forge's IEventBus (net.minecraftforge.eventbus.api.IEventBus), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class: its static @SubscribeEvent methods; any other object: its instance @SubscribeEvent methods. */
    void register(Object target);
    void unregister(Object target);
    /** The event type is learnt from the listener itself (the lambda's parameter type). */
    <T extends Event> void addListener(Consumer<T> consumer);
    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);
    /** Runs the listeners of the event's type by priority; true when the event ended canceled. */
    boolean post(Event event);
}
