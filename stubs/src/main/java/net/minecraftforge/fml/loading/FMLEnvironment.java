/* Stand-in for Forge's FMLEnvironment (net.minecraftforge.fml.loading.FMLEnvironment), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The physical side this JVM runs as; the stand-in host is a client with an integrated server. */
    public static Dist dist = Dist.CLIENT;
    public static final boolean production = false;
}
