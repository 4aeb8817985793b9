/*
 * Reaches Simple Voice Chat's player state manager by reflection. If anything fails, reads return
 * false and writes post a notification instead. Each toggle records the state seen before its
 * first change. `restore` writes those states back and forgets them.
 */
package nl.caltevel.phone.client;

/** Optional client-only Simple Voice Chat compatibility for call controls. */
public final class PhoneVoiceControls {
    /**
     * Null means this setting has not been changed since the last `restore`.
     */
    private static Boolean oldMute, oldDisabled;

    private static Object manager() throws Exception {
        return Class.forName("de.maxhenkel.voicechat.voice.client.ClientManager")
                .getMethod("getPlayerStateManager").invoke(null);
    }

    private static boolean get(String method) {
        try { Object o = manager(); return (Boolean) o.getClass().getMethod(method).invoke(o); }
        catch (Exception e) { return false; }
    }

    private static void set(String method, boolean value) {
        try {
            Object o = manager();
            o.getClass().getMethod(method, boolean.class).invoke(o, value);
        } catch (Exception e) {
            ClientExtraState.pushNotification("Voice chat", "Voice controls unavailable. Open Simple Voice Chat settings.");
        }
    }

    public static boolean muted() { return get("isMuted"); }
    public static boolean deafened() { return get("isDisabled"); }
    public static void toggleMute() {
        if (oldMute == null) oldMute = muted();
        set("setMuted", !muted());
    }
    public static void toggleSpeaker() {
        if (oldDisabled == null) oldDisabled = deafened();
        set("setDisabled", !deafened());
    }
    public static void restore() {
        if (oldMute != null) set("setMuted", oldMute);
        if (oldDisabled != null) set("setDisabled", oldDisabled);
        oldDisabled = null; oldMute = null;
    }
}
