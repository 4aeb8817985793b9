/* Stand-in for Forge's Cancelable (net.minecraftforge.eventbus.api.Cancelable), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface Cancelable {}
