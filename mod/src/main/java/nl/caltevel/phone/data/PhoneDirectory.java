/*
 * Server-wide saved record of players the phone has seen, keyed by UUID, so phone features also
 * work for offline players. Each entry holds a display name, a last-seen time, a copy of the
 * player's phone compound, queued notifications and a call log. entry creates missing entries
 * lazily, pulling phone data from the player's save file the first time. remember refreshes the
 * copy from a live player, and restore copies it back into a player who has none. Lookups prefer
 * online players and fall back to these copies.
 */
package nl.caltevel.phone.data;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.network.PacketDistributor;

import nl.caltevel.phone.network.PhoneExtrasNetwork;

public final class PhoneDirectory extends SavedData {
    /**
     * Insertion order sets both the order entries are saved and the order find scans them, so the
     * earliest-added entry wins a number clash.
     */
    private final Map<UUID, CompoundTag> people = new LinkedHashMap<>();

    public static PhoneDirectory get(MinecraftServer s) { return s.m_129783_().m_8895_().m_164861_(PhoneDirectory::load, PhoneDirectory::new, "caltevel_phone_directory"); }

    public CompoundTag entry(MinecraftServer s, UUID id) {
        CompoundTag found = people.get(id);
        if (found != null) return found;
        CompoundTag t = new CompoundTag();
        // When the profile cache has no name, the first eight characters of the UUID string are
        // used, e.g. 1a2b3c4d for 1a2b3c4d-....
        t.m_128359_("name", s.m_129927_().m_11002_(id).map(p -> p.getName()).orElse(id.toString().substring(0, 8)));
        // Copies the phone data out of the player's saved file into this directory.
        try {
            Path path = s.m_129843_(LevelResource.f_78176_).resolve(id + ".dat");
            if (Files.isRegularFile(path)) {
                CompoundTag old = NbtIo.m_128937_(path.toFile()).m_128469_("ForgeData").m_128469_("CalteVelPhone");
                // A phone copy is added only for an existing file with a non-empty phone compound.
                // The copy keeps this entry separate from the tag read from the file.
                if (!old.m_128456_()) t.m_128365_("phone", old.m_6426_());
            }
        } catch (Exception e) {
            // A read error is only logged, and the entry is still created without phone data, so
            // the lookup still returns an entry.
            System.err.println("[Phone] Could not migrate offline contact " + id + ": " + e.getMessage());
        }
        // The entry is cached from here on, so the player file is read only when no entry exists
        // yet.
        people.put(id, t); m_77762_(); return t;
    }
    /**
     * Overwrites the name, seen time and phone snapshot from the live player. The snapshot is a
     * copy, so later changes to the player reach the directory only when remember runs again.
     */
    public void remember(ServerPlayer p) { CompoundTag t = entry(p.f_8924_, p.m_20148_()); t.m_128359_("name", p.m_36316_().getName()); t.m_128356_("seen", System.currentTimeMillis()); t.m_128365_("phone", p.getPersistentData().m_128469_("CalteVelPhone").m_6426_()); m_77762_(); }
    /** Restores the phone data from the directory if the player has none, then records the player. */
    public void restore(ServerPlayer p) {
        CompoundTag t = entry(p.f_8924_, p.m_20148_());
        if (!p.getPersistentData().m_128441_("CalteVelPhone") && t.m_128441_("phone")) p.getPersistentData().m_128365_("CalteVelPhone", t.m_128469_("phone").m_6426_());
        // Must run after the copy-back above, because remember replaces the snapshot with the
        // player's current phone data, which may be missing.
        remember(p);
    }
    /**
     * An online player is given a number if they lack one. For an offline player the number is
     * read from the snapshot, which yields an empty string when it has none.
     */
    public String number(MinecraftServer s, UUID id) { ServerPlayer p = s.m_6846_().m_11259_(id); if (p != null) return PhoneData.ensurePhoneNumber(p); return entry(s, id).m_128469_("phone").m_128461_("number"); }
    public String name(MinecraftServer s, UUID id) { ServerPlayer p = s.m_6846_().m_11259_(id); return p == null ? entry(s, id).m_128461_("name") : p.m_36316_().getName(); }
    public UUID find(ServerPlayer requester, String number) {
        // Matching is trimmed and case-insensitive; a null or blank query returns null.
        String n = number == null ? "" : number.trim(); if (n.isEmpty()) return null;
        for (ServerPlayer p : requester.f_8924_.m_6846_().m_11314_()) if (PhoneData.ensurePhoneNumber(p).equalsIgnoreCase(n)) return p.m_20148_();
        // Touching each contact's entry loads offline contacts from their save files, so the scan
        // below can find them.
        for (UUID id : PhoneData.contacts(requester)) entry(requester.f_8924_, id);
        // Online players were checked first. Otherwise the first entry in insertion order whose
        // snapshot number matches wins.
        for (var e : people.entrySet()) if (n.equalsIgnoreCase(e.getValue().m_128469_("phone").m_128461_("number"))) return e.getKey();
        return null;
    }
    public void notify(MinecraftServer s, UUID id, String title, String body) {
        ServerPlayer p = s.m_6846_().m_11259_(id);
        // An online recipient gets the notification at once by packet, and nothing is queued.
        if (p != null) { PhoneExtrasNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new PhoneExtrasNetwork.NotificationPacket(title, body)); return; }
        // For an offline recipient the note is appended to the entry's notifications list, where
        // deliver picks it up.
        CompoundTag t = entry(s, id); CompoundTag note = new CompoundTag(); note.m_128359_("title", title); note.m_128359_("body", body); var list = t.m_128437_("notifications", 10); list.add(note); t.m_128365_("notifications", list); m_77762_();
    }
    public void deliver(ServerPlayer p) {
        CompoundTag t = entry(p.f_8924_, p.m_20148_()); var list = t.m_128437_("notifications", 10); if (list.isEmpty()) return;
        int n = list.size();
        // Queued notes collapse into one. A single note shows its own body; with three, the latest
        // title is paired with the body "3 notifications while you were away...".
        CompoundTag latest = list.m_128728_(n - 1); notify(p.f_8924_, p.m_20148_(), latest.m_128461_("title"), n == 1 ? latest.m_128461_("body") : n + " notifications while you were away. Open Messages / Calls / InstaZero.");
        // The queue is cleared after sending, so the same notes are not delivered twice.
        t.m_128473_("notifications"); m_77762_();
    }
    /**
     * Appends one record with the peer, kind and current time to who's call log.
     */
    public void call(MinecraftServer s, UUID who, UUID peer, String kind) { CompoundTag t = entry(s, who); CompoundTag c = new CompoundTag(); c.m_128362_("peer", peer); c.m_128359_("kind", kind); c.m_128356_("time", System.currentTimeMillis()); var list = t.m_128437_("calls", 10); list.add(c); t.m_128365_("calls", list); m_77762_(); }
    public net.minecraft.nbt.ListTag calls(MinecraftServer s, UUID who) { return entry(s, who).m_128437_("calls", 10); }

    /**
     * Each entry is copied before the id is added, so the live tags never gain an id key.
     */
    @Override public CompoundTag m_7176_(CompoundTag out) { var list = new net.minecraft.nbt.ListTag(); people.forEach((id, t) -> { CompoundTag v = t.m_6426_(); v.m_128362_("id", id); list.add(v); }); out.m_128365_("people", list); return out; }
    /**
     * Rows without an id are skipped; the id key stays inside the loaded tag.
     */
    public static PhoneDirectory load(CompoundTag in) { PhoneDirectory d = new PhoneDirectory(); var list = in.m_128437_("people", 10); for (int i = 0; i < list.size(); i++) { CompoundTag t = list.m_128728_(i); if (t.m_128403_("id")) d.people.put(t.m_128342_("id"), t); } return d; }
}
