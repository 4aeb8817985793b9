/*
 * A communications screen built with the "Calls" argument.
 */
package nl.caltevel.phone.client;

public final class CallsScreen extends PhoneCommunicationsScreen {
    public CallsScreen(String shell) { super(shell, "Calls"); }
}
