/*
 * Plays the phone's click, shutter and ringtone sounds on the client, each as a sound instance
 * built from a fixed id in the caltevel_phone namespace. Click and shutter go through play and are
 * not tracked afterwards, while the ringtone instance is kept in a static field so stopRingtone
 * can stop the exact instance that startRingtone began.
 */
package nl.caltevel.phone.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class PhoneSounds {
    private static final ResourceLocation CLICK_ID = new ResourceLocation("caltevel_phone", "phone.click");
    private static final ResourceLocation SHUTTER_ID = new ResourceLocation("caltevel_phone", "phone.shutter");
    private static final ResourceLocation RING_ID = new ResourceLocation("caltevel_phone", "phone.ringtone");
    private static SoundInstance ringtone;

    private PhoneSounds() {}

    /**
     * Builds a fresh sound instance from the id at the given pitch and hands it to the client for
     * playback; any Throwable is swallowed, so a failed lookup or playback never reaches the UI
     * code that calls click or shutter.
     */
    private static void play(ResourceLocation id, float pitch) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvent.m_262824_(id), pitch));
        } catch (Throwable ignored) {}
    }
    public static void click() { play(CLICK_ID, 1.0F); }
    public static void shutter() { play(SHUTTER_ID, 1.0F); }
    public static void startRingtone() {
        try {
            // Stopping first means that calling startRingtone twice leaves only one tracked
            // ringtone, instead of losing the handle to a sound that is still playing.
            stopRingtone();
            Minecraft mc = Minecraft.m_91087_();
            ringtone = SimpleSoundInstance.m_119752_(SoundEvent.m_262824_(RING_ID), 1.0F);
            mc.m_91106_().m_120367_(ringtone);
        } catch (Throwable ignored) {}
    }
    public static void stopRingtone() {
        try { if (ringtone != null) Minecraft.m_91087_().m_91106_().m_120399_(ringtone); } catch (Throwable ignored) {}
        // Cleared outside the try, so the field is reset even when stopping throws, and a later
        // stop call does nothing.
        ringtone = null;
    }
}
