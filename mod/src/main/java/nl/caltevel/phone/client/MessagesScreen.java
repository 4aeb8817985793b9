/*
 * Shows the shared communications screen, constructed with "Chats".
 */
package nl.caltevel.phone.client;

public final class MessagesScreen extends PhoneCommunicationsScreen {
    public MessagesScreen(String shell) { super(shell, "Chats"); }
}
