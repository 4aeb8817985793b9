/* Stand-in for Minecraft's SoundManager (net.minecraft.client.sounds.SoundManager), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.sounds;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.minecraft.client.resources.sounds.SoundInstance;

/** No audio: records what was played and what is playing (looping sounds stay until stopped). */
public class SoundManager {
    /** Every sound played, in order. */
    public final List<SoundInstance> played = new CopyOnWriteArrayList<>();
    /** Sounds still playing (the looping ones; one-shots end at once). */
    public final Set<SoundInstance> playing = new java.util.concurrent.CopyOnWriteArraySet<>();
    /** Stand-in only: told of each play ("play") and stop ("stop"), e.g. to print it. */
    public volatile BiConsumer<String, SoundInstance> standinListener;

    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        if (sound.m_7775_()) playing.add(sound);
        BiConsumer<String, SoundInstance> l = standinListener; if (l != null) l.accept("play", sound);
    }
    public void m_120399_(SoundInstance sound) {
        boolean was = playing.remove(sound);
        BiConsumer<String, SoundInstance> l = standinListener; if (l != null && was) l.accept("stop", sound);
    }
}
