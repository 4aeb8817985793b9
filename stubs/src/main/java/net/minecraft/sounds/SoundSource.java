/* Stand-in for Minecraft's SoundSource (net.minecraft.sounds.SoundSource), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.sounds;

/** Sound categories (volume sliders). */
public enum SoundSource {
    MASTER("master"), MUSIC("music"), RECORDS("record"), WEATHER("weather"), BLOCKS("block"), HOSTILE("hostile"),
    NEUTRAL("neutral"), PLAYERS("player"), AMBIENT("ambient"), VOICE("voice");

    /**
     * Unlike Minecraft, no getName exposes this.
     */
    private final String name;
    SoundSource(String name) { this.name = name; }
}
