/* Stand-in for Minecraft's SimpleSoundInstance (net.minecraft.client.resources.sounds.SimpleSoundInstance), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
