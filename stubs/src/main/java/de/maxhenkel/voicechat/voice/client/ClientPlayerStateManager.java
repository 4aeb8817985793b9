/* Stand-in for Simple Voice Chat's ClientPlayerStateManager (de.maxhenkel.voicechat.voice.client), which cannot be had here: own code, written from the mod's calls. */
package de.maxhenkel.voicechat.voice.client;

/** The player's own voice state: disabled (hears nothing) and muted (sends nothing). */
public final class ClientPlayerStateManager {
    private boolean disabled, muted;

    public boolean isDisabled() { return disabled; }
    /**
     * This only sets the flag and prints, whereas Simple Voice Chat also saves the setting to its
     * client config.
     */
    public void setDisabled(boolean disabled) { this.disabled = disabled; System.out.println("[Voice chat] " + (disabled ? "disabled" : "enabled")); }
    public boolean isMuted() { return muted; }
    public void setMuted(boolean muted) { this.muted = muted; System.out.println("[Voice chat] microphone " + (muted ? "muted" : "on")); }
}
