/*
 * Plays the phone's client-side sounds: one-shot shutter and notification cues, plus a looping
 * ringtone whose state lives in two static fields. startRingtone and stopRingtone share that
 * state, so a second start while ringing is ignored. stopRingtone clears both fields even if the
 * stop call throws, and every sound call swallows its own errors.
 */
package nl.caltevel.phone.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

import nl.caltevel.phone.CalteVelPhone;

/**
 * ringtone keeps the exact instance that was started, because stopping needs that same object;
 * ringing stops repeated starts from stacking loops.
 */
public final class PhoneSounds { private static SoundInstance ringtone; private static boolean ringing;
    public static void shutter(){ try{ Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119752_(CalteVelPhone.CAMERA_SHUTTER.get(),1.0F)); }catch(Throwable ignored){} }
    public static void notification(){ try{ SoundInstance s=new SimpleSoundInstance(CalteVelPhone.NOTIFICATION.get().m_11660_(), SoundSource.MASTER,1f,1f,RandomSource.m_216327_(),false,0,SoundInstance.Attenuation.NONE,0,0,0,true); Minecraft.m_91087_().m_91106_().m_120367_(s);}catch(Throwable ignored){} }
    /**
     * The flags are set before the sound call and rolled back in the catch, so a failed start lets
     * the next call try again.
     */
    public static void startRingtone(){ if(ringing)return; ringing=true; try{ ringtone=new SimpleSoundInstance(CalteVelPhone.RINGTONE.get().m_11660_(), SoundSource.MASTER,1f,1f,RandomSource.m_216327_(),true,0,SoundInstance.Attenuation.NONE,0,0,0,true); Minecraft.m_91087_().m_91106_().m_120367_(ringtone);}catch(Throwable t){ringtone=null; ringing=false;} }
    public static void tickRingtone(){} public static void stopRingtone(){ ringing=false; try{ if(ringtone!=null)Minecraft.m_91087_().m_91106_().m_120399_(ringtone);}catch(Throwable ignored){} ringtone=null; }
    private PhoneSounds(){}
}
