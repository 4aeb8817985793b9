/* Stand-in for Minecraft's IoSupplier (net.minecraft.server.packs.resources.IoSupplier), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.server.packs.resources;

import java.io.IOException;

/** Supplies a value and may fail with an IOException (opens a resource stream). */
@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
