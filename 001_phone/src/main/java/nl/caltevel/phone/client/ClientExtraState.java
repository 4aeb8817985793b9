/*
 * Keeps client-side state for two feeds: Bluetooth peer lists, and legacy app pages whose rows
 * arrive as a begin call, row calls and an end call. setBluetooth rebuilds both peer lists from
 * delimited text. legacyBegin resets the rows and page info, and legacyRow appends to them. For
 * InstaZero pages these calls, and legacyEnd for any page, start a countdown that tick drains.
 * When it expires while the InstaZero screen is open, tick swaps in the newer screen.
 */
package nl.caltevel.phone.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public final class ClientExtraState {
    public record BluetoothPeer(String name, String uuid, String number, boolean contact) {}
    public record LegacyRow(String icon, String title, String sub, String value, String action, String arg) {}
    public static final List<BluetoothPeer> nearby = new ArrayList<>();
    public static final List<BluetoothPeer> contacts = new ArrayList<>();
    public static final List<LegacyRow> legacyRows = new ArrayList<>();
    public static String legacyApp = "";
    public static String legacyTitle = "";
    public static String legacySubtitle = "";
    public static int legacyPage = 1;
    private static int instaRedirectTicks;

    /**
     * Both lists are cleared first, so they only ever hold the peers from the latest call.
     */
    public static void setBluetooth(String rawNearby, String rawContacts) {
        nearby.clear(); contacts.clear();
        parsePeers(rawNearby, nearby); parsePeers(rawContacts, contacts);
    }
    /**
     * Records are separated by '~' and fields by '^'. The limit of 4 keeps any further '^' inside
     * the fourth field, so "A^u^5^1^x" gives "1^x" and contact false. "A^u^5^1" marks a contact.
     * Records with fewer than three fields are skipped.
     */
    private static void parsePeers(String raw, List<BluetoothPeer> into) {
        if (raw == null || raw.isBlank()) return;
        for (String part : raw.split("~")) {
            String[] p = part.split("\\^", 4);
            if (p.length >= 3) into.add(new BluetoothPeer(p[0], p[1], p[2], p.length >= 4 && "1".equals(p[3])));
        }
    }
    public static void legacyBegin(String app, String title, String subtitle, int page) {
        legacyRows.clear(); legacyApp = app; legacyTitle = title; legacySubtitle = subtitle; legacyPage = page;
        // InstaZero pages are switched to the newer screen a few ticks after their rows arrive.
        if ("instazero".equalsIgnoreCase(app)) instaRedirectTicks = 3;
    }
    public static void legacyRow(String icon, String title, String sub, String value, String action, String arg) {
        legacyRows.add(new LegacyRow(icon, title, sub, value, action, arg));
        if ("instazero".equalsIgnoreCase(legacyApp)) instaRedirectTicks = 3;
    }
    /**
     * The redirect fires only on the call that takes the countdown from 1 to 0. A value of 3
     * redirects on the third tick, and 1 on the next.
     */
    public static void tick() {
        if (instaRedirectTicks <= 0) return;
        instaRedirectTicks--;
        if (instaRedirectTicks > 0) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ instanceof PhoneV3Screens.InstaZero) {
            // The title is lowercased first, so "Profile" also opens the profile view.
            boolean profile = legacyTitle.toLowerCase().contains("profile");
            mc.m_91152_(new InstaZeroV2Screen("black", profile));
        }
    }
    public static void legacyEnd() {
        // Redirect on the next tick once the page is complete.
        instaRedirectTicks = 1;
    }
    private ClientExtraState() {}
}
