/* Stand-in for Minecraft's SoundInstance (net.minecraft.client.resources.sounds.SoundInstance), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation m_7904_();
    SoundSource m_8070_();
    boolean m_7775_();
    float m_7769_();
    float m_7783_();
    Attenuation m_7438_();

    enum Attenuation { NONE, LINEAR }
}
