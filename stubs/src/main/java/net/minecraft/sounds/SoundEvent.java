/* Stand-in for Minecraft's SoundEvent (net.minecraft.sounds.SoundEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A named sound (played by id; the stand-in plays nothing, the client records what was played). */
public class SoundEvent {
    private final ResourceLocation location;
    private final float range;        // 0 = variable range

    private SoundEvent(ResourceLocation location, float range) { this.location = location; this.range = range; }

    /** createVariableRangeEvent */
    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location, 0f); }

    /** getLocation */
    public ResourceLocation m_11660_() { return location; }
    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
