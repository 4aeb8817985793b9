package nl.caltevel.phone.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

import nl.caltevel.phone.CalteVelPhone;
import nl.caltevel.phone.config.PhoneClientConfig;

/** Client-only phone UI/call sound helpers. */
public final class PhoneSounds {
    private static SoundInstance ringtone;
    /**
     * Guards against starting a second looping instance on top of the first.
     */
    private static boolean ringing;

    /** Plays the local camera-shutter cue. */
    public static void shutter() {
        // Sound failures are swallowed so they never break the UI action that triggered them.
        try { Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119752_(CalteVelPhone.CAMERA_SHUTTER.get(), 1f)); }
        catch (Throwable ignored) {}
    }

    /** Notification cue; its tone is chosen in the phone settings. */
    public static void notification() {
        try {
            // The id comes from the configured tone, e.g. tone 2 gives
            // caltevel_phone:notification_2. Relative with no attenuation, so it plays at full
            // volume wherever the player stands.
            SoundInstance alert = new SimpleSoundInstance(new ResourceLocation(
                    "caltevel_phone", "notification_" + PhoneClientConfig.NOTIFICATION_SOUND.get()),
                    SoundSource.MASTER, 1f, 1f, RandomSource.m_216327_(), false, 0,
                    SoundInstance.Attenuation.NONE, 0, 0, 0, true);
            Minecraft.m_91087_().m_91106_().m_120367_(alert);
        } catch (Throwable ignored) {}
    }

    /** Starts the looping ringtone unless it is already playing. */
    public static void startRingtone() {
        if (ringing) return;
        // Set before playing so a repeated call returns early. It is cleared again if playback
        // throws.
        ringing = true;
        try {
            // Looping, so this one instance repeats until stopRingtone.
            ringtone = new SimpleSoundInstance(CalteVelPhone.RINGTONE.get().m_11660_(), SoundSource.MASTER,
                    1f, 1f, RandomSource.m_216327_(), true, 0, SoundInstance.Attenuation.NONE, 0, 0, 0, true);
            Minecraft.m_91087_().m_91106_().m_120367_(ringtone);
        } catch (Throwable ignored) { ringtone = null; ringing = false; }
    }

    /** The ringtone instance loops by itself; nothing to do per tick. */
    public static void tickRingtone() {}

    /** Stops the repeating ringtone when an incoming or outgoing call state ends. */
    public static void stopRingtone() {
        // State is reset even if stopping throws, so a later startRingtone can play again.
        ringing = false;
        try { if (ringtone != null) Minecraft.m_91087_().m_91106_().m_120399_(ringtone); }
        catch (Throwable ignored) {}
        ringtone = null;
    }

    private PhoneSounds() {}
}
