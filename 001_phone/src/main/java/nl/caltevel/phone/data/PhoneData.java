/*
 * Reads and writes per-player phone settings inside one sub-compound of the player's persistent
 * data, created on first access by root. Every accessor goes through root, so values live only in
 * that sub-compound and are saved with the player. Numeric setters clamp their input, and some
 * getters clamp again on read, so stored values stay in range. Photo ids and contacts are kept as
 * string lists, rebuilt or appended in place.
 */
package nl.caltevel.phone.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;

public final class PhoneData {
    private static final String ROOT = "CalteVelPhone";
    private static final int MAX_CRYPTO = 1_000_000;

    private PhoneData() {}

    /**
     * Creates the sub-compound on the first access so that later reads and writes always have a
     * compound to work on.
     */
    private static CompoundTag root(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128441_(ROOT)) {
            persistent.m_128365_(ROOT, new CompoundTag());
        }
        return persistent.m_128469_(ROOT);
    }

    /**
     * Delegates to number and returns whatever setNumber stored.
     */
    public static String ensurePhoneNumber(ServerPlayer player) {
        return number(player);
    }

    public static void setNumber(ServerPlayer player, String number) {
        root(player).m_128359_("number", number == null ? "" : number);
    }

    public static void clearNumber(ServerPlayer player) {
        root(player).m_128473_("number");
    }

    public static String number(ServerPlayer player) {
        return root(player).m_128461_("number");
    }

    /**
     * Clamped on read as well as write, so any stored value reads within 0 to 1,000,000.
     */
    public static int crypto(ServerPlayer player) {
        return Math.max(0, Math.min(MAX_CRYPTO, root(player).m_128451_("crypto")));
    }

    public static void setCrypto(ServerPlayer player, int value) {
        root(player).m_128405_("crypto", Math.max(0, Math.min(MAX_CRYPTO, value)));
    }

    /**
     * The sum is done in long, so a balance of 999,000 plus Integer.MAX_VALUE still clamps to
     * 1,000,000 rather than wrapping; 3,000 plus -5,000 gives 0.
     */
    public static void addCrypto(ServerPlayer player, int delta) {
        long next = (long) crypto(player) + delta;
        root(player).m_128405_("crypto", (int) Math.max(0L, Math.min(MAX_CRYPTO, next)));
    }

    /**
     * Reads are clamped only from below; setHackTier keeps stored values between 0 and 5.
     */
    public static int hackTier(ServerPlayer player) {
        return Math.max(0, root(player).m_128451_("hackTier"));
    }

    public static void setHackTier(ServerPlayer player, int tier) {
        root(player).m_128405_("hackTier", Math.max(0, Math.min(5, tier)));
    }

    public static boolean adminTest(ServerPlayer player) {
        return root(player).m_128471_("adminTest");
    }

    public static void setAdminTest(ServerPlayer player, boolean enabled) {
        root(player).m_128379_("adminTest", enabled);
    }

    public static String job(ServerPlayer player) {
        return root(player).m_128461_("job");
    }

    public static void setJob(ServerPlayer player, String v) {
        root(player).m_128359_("job", v == null ? "" : v);
    }

    public static String guild(ServerPlayer player) {
        return root(player).m_128461_("guild");
    }

    public static void setGuild(ServerPlayer player, String v) {
        root(player).m_128359_("guild", v == null ? "" : v);
    }

    /**
     * A stored value of 0 or less reads as 1, and the setter also keeps it at least 1.
     */
    public static int cornerLevel(ServerPlayer player) {
        return Math.max(1, root(player).m_128451_("cornerLevel"));
    }

    public static void setCornerLevel(ServerPlayer player, int v) {
        root(player).m_128405_("cornerLevel", Math.max(1, v));
    }

    public static long lastCamera(ServerPlayer player) {
        return root(player).m_128454_("lastCamera");
    }

    public static void setLastCamera(ServerPlayer player, long t) {
        root(player).m_128356_("lastCamera", t);
    }

    public static String lastPhoto(ServerPlayer player) {
        return root(player).m_128461_("lastPhoto");
    }

    public static void setLastPhoto(ServerPlayer player, String id) {
        root(player).m_128359_("lastPhoto", id == null ? "" : id);
    }

    public static String instaProfilePhoto(ServerPlayer player) {
        return root(player).m_128461_("instaProfilePhoto");
    }

    public static void setInstaProfilePhoto(ServerPlayer player, String id) {
        root(player).m_128359_("instaProfilePhoto", id == null ? "" : id);
    }

    public static List<String> photos(ServerPlayer player) {
        List<String> out = new ArrayList<>();
        ListTag list = root(player).m_128437_("photos", 8);
        for (int i = 0; i < list.size(); i++) out.add(list.m_128778_(i));
        return out;
    }

    /**
     * Moves the id to the front (removing any older copy), then drops entries from the end past
     * max(5, cap), so a cap of 3 still keeps 5 photos. It also records the id as the last photo.
     */
    public static void addPhoto(ServerPlayer player, String id, int cap) {
        if (id == null || id.isBlank()) return;
        List<String> ids = photos(player);
        ids.remove(id);
        ids.add(0, id);
        while (ids.size() > Math.max(5, cap)) ids.remove(ids.size() - 1);
        ListTag list = new ListTag();
        for (String s : ids) list.add(StringTag.m_129297_(s));
        root(player).m_128365_("photos", list);
        setLastPhoto(player, id);
    }

    /**
     * Entries that are not valid UUID strings are skipped instead of failing the whole list.
     */
    public static List<UUID> contacts(ServerPlayer player) {
        List<UUID> out = new ArrayList<>();
        ListTag list = root(player).m_128437_("contacts", 8);
        for (int i = 0; i < list.size(); i++) {
            try {
                out.add(UUID.fromString(list.m_128778_(i)));
            } catch (IllegalArgumentException ignored) {}
        }
        return out;
    }

    /**
     * Refuses null, the player's own id and ids already present; returns true only when a contact
     * was appended.
     */
    public static boolean addContact(ServerPlayer player, UUID id) {
        if (id == null || id.equals(player.m_20148_()) || contacts(player).contains(id)) return false;
        ListTag list = root(player).m_128437_("contacts", 8);
        list.add(StringTag.m_129297_(id.toString()));
        root(player).m_128365_("contacts", list);
        return true;
    }

    public static boolean hasContact(ServerPlayer player, UUID id) {
        return contacts(player).contains(id);
    }
}
