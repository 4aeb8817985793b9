/* Stand-in for Minecraft's SoundInstance (net.minecraft.client.resources.sounds.SoundInstance), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
