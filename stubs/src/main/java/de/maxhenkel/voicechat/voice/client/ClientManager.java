/* Stand-in for Simple Voice Chat's ClientManager (de.maxhenkel.voicechat.voice.client.ClientManager), which cannot be had here: own code, written from the mod's calls. */
package de.maxhenkel.voicechat.voice.client;

/** The voice chat client: holds the player's voice state. */
public final class ClientManager {
    private static final ClientPlayerStateManager STATE = new ClientPlayerStateManager();

    public static ClientPlayerStateManager getPlayerStateManager() { return STATE; }

    private ClientManager() {}
}
