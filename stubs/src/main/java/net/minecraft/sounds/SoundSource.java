/* Stand-in for Minecraft's SoundSource (net.minecraft.sounds.SoundSource), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.sounds;

public enum SoundSource {

}
