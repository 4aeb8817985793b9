/*
 * Static client cache for phone data sent as text: Bluetooth peer lists parsed from delimited
 * strings, rows for a legacy list screen built by legacyBegin followed by legacyRow calls, and a
 * newest-first notification list capped at 20. Screens read the public lists and fields directly.
 */
package nl.caltevel.phone.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class ClientExtraState {
    private ClientExtraState() {}
    public record PhoneNotification(String title, String body, long created) {}
    public record BluetoothPeer(String name, String uuid, String number, boolean contact) {}
    public record LegacyRow(String icon, String title, String sub, String value, String action, String arg) {}

    public static final List<BluetoothPeer> nearby = new ArrayList<>();
    public static final List<BluetoothPeer> contacts = new ArrayList<>();
    public static final List<LegacyRow> legacyRows = new ArrayList<>();
    public static final List<PhoneNotification> notifications = new ArrayList<>();
    public static String legacyApp = "";
    public static String legacyTitle = "";
    public static String legacySubtitle = "";
    public static int legacyPage = 1;

    public static void setBluetooth(String nearbyRaw, String contactRaw) {
        // Both lists are replaced on every update, so a blank string empties its list.
        nearby.clear(); contacts.clear();
        parsePeers(nearbyRaw, nearby);
        parsePeers(contactRaw, contacts);
    }

    private static void parsePeers(String raw, List<BluetoothPeer> into) {
        if (raw == null || raw.isBlank()) return;
        // Rows are split on "~" and fields on "^". For example "A^u1^100~B^u2^200^1" gives two
        // peers, only the second marked as a contact. Rows with fewer than three fields are
        // skipped.
        for (String row : raw.split("~")) {
            String[] p = row.split("\\^", 4);
            if (p.length >= 3) into.add(new BluetoothPeer(p[0], p[1], p[2], p.length >= 4 && "1".equals(p[3])));
        }
    }

    public static void legacyBegin(String app, String title, String subtitle, int page) {
        // Clears old rows, so legacyRow calls must follow this call to rebuild the list.
        legacyRows.clear(); legacyApp = app; legacyTitle = title; legacySubtitle = subtitle; legacyPage = page;
    }

    public static void legacyRow(String icon, String title, String sub, String value, String action, String arg) {
        legacyRows.add(new LegacyRow(icon, title, sub, value, action, arg));
    }

    public static void pushNotification(String title, String body) {
        String t = title == null ? "Phone" : title;
        String b = body == null ? "" : body;
        // The newest notification goes first, and the oldest ones are dropped past 20 entries.
        notifications.add(0, new PhoneNotification(t, b, System.currentTimeMillis()));
        while (notifications.size() > 20) notifications.remove(notifications.size() - 1);
        PhoneSounds.notification();
        try {
            Minecraft mc = Minecraft.m_91087_();
            // The notification is also shown to the player. Failures are ignored, so the stored
            // entry and sound remain.
            if (mc.f_91074_ != null) mc.f_91074_.m_5661_(Component.m_237113_("[" + t + "] " + b), true);
        } catch (Throwable ignored) { }
    }

    public static PhoneNotification latestNotification() {
        // Returns null when there are no notifications.
        return notifications.isEmpty() ? null : notifications.get(0);
    }
}
