/* Stand-in for Forge's SubscribeEvent (net.minecraftforge.eventbus.api.SubscribeEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

/** Marks a listener method: one parameter, the event type it receives (subclasses included). */
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)
public @interface SubscribeEvent {
    EventPriority priority() default EventPriority.NORMAL;
    boolean receiveCanceled() default false;
}
