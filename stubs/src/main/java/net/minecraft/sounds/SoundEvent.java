/* Stand-in for Minecraft's SoundEvent (net.minecraft.sounds.SoundEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.sounds;

public class SoundEvent {
}
