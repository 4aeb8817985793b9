/*
 * Keeps a player's phone state in one compound nested under ROOT in the player's persistent data,
 * so it lives and dies with that player's save. Every accessor goes through root, which creates
 * the compound on first use, so callers never have to check for it. Setters clamp numbers and turn
 * null strings into empty ones. setNumber and addContact also push a fresh snapshot into
 * PhoneDirectory so that lookups for offline players see the change.
 */
package nl.caltevel.phone.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class PhoneData {
    private static final String ROOT = "CalteVelPhone";

    /**
     * Adds an empty ROOT compound when absent and then returns the nested one, so writes through
     * the result land in the player's data.
     */
    private static CompoundTag root(ServerPlayer p) {
        CompoundTag persistent = p.getPersistentData();
        if (!persistent.m_128441_(ROOT)) persistent.m_128365_(ROOT, new CompoundTag());
        return persistent.m_128469_(ROOT);
    }

    public static String ensurePhoneNumber(ServerPlayer p) {
        CompoundTag r = root(p);
        // A number is generated only when none is stored or the stored one is blank; otherwise the
        // existing number is returned unchanged.
        if (!r.m_128441_("number") || r.m_128461_("number").isBlank()) {
            // Built from the low 64 bits of the player's UUID, so the same player gets the same
            // number each time. The last eight decimal digits are zero-padded: raw 1234567890123
            // gives 06-67890123, and raw 42 gives 06-00000042.
            long raw = Math.abs(p.m_20148_().getLeastSignificantBits());
            String number = String.format(Locale.ROOT, "06-%08d", raw % 100_000_000L);
            r.m_128359_("number", number);
        }
        return r.m_128461_("number");
    }

    /**
     * Null is stored as an empty string, which ensurePhoneNumber treats as no number. The
     * directory snapshot is refreshed so that find and number see the new value for offline
     * players.
     */
    public static void setNumber(ServerPlayer p, String number) { root(p).m_128359_("number", number == null ? "" : number); PhoneDirectory.get(p.f_8924_).remember(p); }

    public static void clearNumber(ServerPlayer p) { root(p).m_128473_("number"); }
    public static String number(ServerPlayer p) { return root(p).m_128461_("number"); }

    public static int crypto(ServerPlayer p) { return root(p).m_128451_("crypto"); }
    public static void setCrypto(ServerPlayer p, int value) { root(p).m_128405_("crypto", Math.max(0, value)); }
    public static void addCrypto(ServerPlayer p, int delta) {
        CompoundTag r = root(p);
        // Clamps at zero, so a balance of 3 with delta -5 is stored as 0, not -2.
        r.m_128405_("crypto", Math.max(0, r.m_128451_("crypto") + delta));
    }

    /**
     * Reading clamps too, so a negative value still reads as 0. setHackTier keeps stored tiers
     * within 0..5, so 9 becomes 5.
     */
    public static int hackTier(ServerPlayer p) { return Math.max(0, root(p).m_128451_("hackTier")); }
    public static void setHackTier(ServerPlayer p, int tier) { root(p).m_128405_("hackTier", Math.max(0, Math.min(5, tier))); }

    public static boolean adminTest(ServerPlayer p) { return root(p).m_128471_("adminTest"); }
    public static void setAdminTest(ServerPlayer p, boolean enabled) { root(p).m_128379_("adminTest", enabled); }

    public static String job(ServerPlayer p) { return root(p).m_128461_("job"); }
    public static void setJob(ServerPlayer p, String v) { root(p).m_128359_("job", v == null ? "" : v); }
    public static String guild(ServerPlayer p) { return root(p).m_128461_("guild"); }
    public static void setGuild(ServerPlayer p, String v) { root(p).m_128359_("guild", v == null ? "" : v); }
    /**
     * The floor of one applies on read as well as on write, so a level never stored reads as 1.
     */
    public static int cornerLevel(ServerPlayer p) { return Math.max(1, root(p).m_128451_("cornerLevel")); }
    public static void setCornerLevel(ServerPlayer p, int v) { root(p).m_128405_("cornerLevel", Math.max(1, v)); }
    public static long lastCamera(ServerPlayer p) { return root(p).m_128454_("lastCamera"); }
    public static void setLastCamera(ServerPlayer p, long t) { root(p).m_128356_("lastCamera", t); }
    public static String lastPhoto(ServerPlayer p) { return root(p).m_128461_("lastPhoto"); }
    public static void setLastPhoto(ServerPlayer p, String id) { root(p).m_128359_("lastPhoto", id == null ? "" : id); }

    public static List<String> photos(ServerPlayer p) {
        // The result is a new ArrayList, so edits to it reach the stored tag only through
        // writePhotos.
        List<String> out = new ArrayList<>();
        net.minecraft.nbt.ListTag list = root(p).m_128437_("photos", 8);
        for (int i = 0; i < list.size(); i++) out.add(list.m_128778_(i));
        return out;
    }

    public static void addPhoto(ServerPlayer p, String id, int cap) {
        if (id == null || id.isBlank()) return;
        List<String> ids = photos(p);
        // Newest first: an existing id is moved to the front rather than duplicated. Entries
        // beyond max(5, cap) are then dropped from the end, so a cap of 3 still keeps five photos
        // and a sixth add drops the oldest.
        ids.remove(id);
        ids.add(0, id);
        while (ids.size() > Math.max(5, cap)) ids.remove(ids.size() - 1);
        writePhotos(p, ids);
        setLastPhoto(p, id);
    }

    public static void removePhoto(ServerPlayer p, String id) {
        if (id == null || id.isBlank()) return;
        List<String> ids = photos(p);
        if (!ids.remove(id)) return;
        writePhotos(p, ids);
        // If the removed photo was the last one taken, lastPhoto falls back to the newest
        // remaining id, or to empty when none are left.
        if (id.equals(lastPhoto(p))) setLastPhoto(p, ids.isEmpty() ? "" : ids.get(0));
    }

    private static void writePhotos(ServerPlayer p, List<String> ids) {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        // Null or blank ids are dropped while writing, so they never reach the stored list.
        for (String s : ids) if (s != null && !s.isBlank()) list.add(net.minecraft.nbt.StringTag.m_129297_(s));
        root(p).m_128365_("photos", list);
    }

    public static List<UUID> contacts(ServerPlayer p) {
        List<UUID> out = new ArrayList<>();
        net.minecraft.nbt.ListTag list = root(p).m_128437_("contacts", 8);
        for (int i = 0; i < list.size(); i++) {
            // An entry that does not parse as a UUID is skipped silently, so one bad entry does
            // not hide the rest.
            try { out.add(UUID.fromString(list.m_128778_(i))); } catch (IllegalArgumentException ignored) { }
        }
        return out;
    }

    public static boolean addContact(ServerPlayer p, UUID id) {
        // Returns false without writing for a null id, the player's own id, or an id already
        // present, so this path adds no duplicates.
        if (id == null || id.equals(p.m_20148_()) || contacts(p).contains(id)) return false;
        net.minecraft.nbt.ListTag list = root(p).m_128437_("contacts", 8);
        list.add(net.minecraft.nbt.StringTag.m_129297_(id.toString()));
        // Putting the list back keeps the append even when the key did not exist before.
        root(p).m_128365_("contacts", list);
        // Refreshes the directory snapshot so that offline lookups see the new contact.
        PhoneDirectory.get(p.f_8924_).remember(p);
        return true;
    }

    public static boolean hasContact(ServerPlayer p, UUID id) { return contacts(p).contains(id); }

    private PhoneData() {}
}
