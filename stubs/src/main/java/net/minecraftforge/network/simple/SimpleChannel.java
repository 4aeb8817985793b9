/* Stand-in for Forge's SimpleChannel (net.minecraftforge.network.simple.SimpleChannel), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.network.simple;

public class SimpleChannel {
}
