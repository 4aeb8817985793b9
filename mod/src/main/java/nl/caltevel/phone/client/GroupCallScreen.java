package nl.caltevel.phone.client;

/** Communications screen opened on the call invite list. */
public final class GroupCallScreen extends PhoneCommunicationsScreen {
    /**
     * Same as CallsScreen, but opened on the Invite list.
     */
    public GroupCallScreen(String shell) { super(shell, "Invite"); }
}
