package nl.caltevel.phone.client;

import java.lang.reflect.Method;

/**
 * Small client-side bridge that stops the incoming ringtone through reflection, without a
 * compile-time dependency on the concrete sound implementation.
 */
public final class CallRingtoneControl {
    public static void stop() {
        try {
            Class<?> sounds = Class.forName("nl.caltevel.phone.client.PhoneSounds");
            Method stop = sounds.getDeclaredMethod("stopRingtone");
            stop.setAccessible(true);
            // Static call with a null receiver. Any failure, including a missing class or method,
            // is swallowed, making this a no-op.
            stop.invoke(null);
        } catch (Throwable ignored) {
        }
    }
    private CallRingtoneControl() {}
}
