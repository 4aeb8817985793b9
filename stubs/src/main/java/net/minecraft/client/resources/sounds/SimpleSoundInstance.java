/* Stand-in for Minecraft's SimpleSoundInstance (net.minecraft.client.resources.sounds.SimpleSoundInstance), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound to play: what, where and how; the stand-in sound manager records it. */
public class SimpleSoundInstance implements SoundInstance {
    protected final ResourceLocation f_119570_;
    protected final SoundSource f_119571_;
    protected final float f_119573_, f_119574_;
    protected final boolean f_119578_, f_119582_;
    protected final int f_119579_;
    protected final Attenuation f_119580_;
    protected final double f_119575_, f_119576_, f_119577_;

    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random,
            boolean looping, int delay, Attenuation attenuation, double x, double y, double z, boolean relative) {
        this.f_119570_ = location; this.f_119571_ = source; this.f_119573_ = volume; this.f_119574_ = pitch;
        this.f_119578_ = looping; this.f_119579_ = delay; this.f_119580_ = attenuation;
        this.f_119575_ = x; this.f_119576_ = y; this.f_119577_ = z; this.f_119582_ = relative;
    }

    /** A user-interface sound (not placed in the world), at a quarter volume. */
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound.m_11660_(), SoundSource.MASTER, 0.25F, pitch, null, false, 0, Attenuation.NONE, 0, 0, 0, true);
    }

    @Override public ResourceLocation m_7904_() { return f_119570_; }
    @Override public SoundSource m_8070_() { return f_119571_; }
    @Override public boolean m_7775_() { return f_119578_; }
    @Override public float m_7769_() { return f_119573_; }
    @Override public float m_7783_() { return f_119574_; }
    @Override public Attenuation m_7438_() { return f_119580_; }
    @Override public String toString() { return f_119570_ + (f_119578_ ? " (looping)" : "") + " " + f_119571_ + " volume " + f_119573_ + " pitch " + f_119574_; }
}
