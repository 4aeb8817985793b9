/* Stand-in for Forge's Dist (net.minecraftforge.api.distmarker.Dist), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.api.distmarker;

/** The physical side. The stand-in host always runs as CLIENT (client and integrated server in one JVM). */
public enum Dist {
    CLIENT, DEDICATED_SERVER;
    public boolean isClient() { return this == CLIENT; }
    public boolean isDedicatedServer() { return this == DEDICATED_SERVER; }
}
