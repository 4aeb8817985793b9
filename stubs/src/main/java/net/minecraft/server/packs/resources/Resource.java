/* Stand-in for Minecraft's Resource (net.minecraft.server.packs.resources.Resource), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

/** One resource file of a pack. */
public class Resource {
    private final String packId;
    private final IoSupplier<InputStream> streamSupplier;

    public Resource(String packId, IoSupplier<InputStream> streamSupplier) { this.packId = packId; this.streamSupplier = streamSupplier; }

}
