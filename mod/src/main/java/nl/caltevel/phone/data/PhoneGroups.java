/*
 * Saved store of group chat rooms, each with an owner, a name, an ordered member set and its own
 * message list. create registers a room under a random id. The rooms map and each Room's
 * collections are public and mutable, so callers can edit them directly. Rooms are written out and
 * rebuilt through the save and load pair, which reuse PhoneSocialData.Msg for messages.
 */
package nl.caltevel.phone.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class PhoneGroups extends SavedData {
    /**
     * members is a LinkedHashSet, so join order is kept and a repeated id is ignored.
     */
    public static final class Room { public UUID id, owner; public String name; public final Set<UUID> members = new LinkedHashSet<>(); public final List<PhoneSocialData.Msg> messages = new ArrayList<>(); }
    public final Map<UUID, Room> rooms = new LinkedHashMap<>();
    public static PhoneGroups get(MinecraftServer s) { return s.m_129783_().m_8895_().m_164861_(PhoneGroups::load, PhoneGroups::new, "caltevel_phone_groups"); }
    /**
     * The owner is added before the other members, so the owner comes first in join order and
     * appears once even if also passed in members.
     */
    public Room create(UUID owner, String name, Set<UUID> members) { Room r = new Room(); r.id = UUID.randomUUID(); r.owner = owner; r.name = name; r.members.add(owner); r.members.addAll(members); rooms.put(r.id, r); m_77762_(); return r; }

    @Override public CompoundTag m_7176_(CompoundTag out) {
        var list = new net.minecraft.nbt.ListTag();
        for (Room r : rooms.values()) {
            CompoundTag t = new CompoundTag(); t.m_128362_("id", r.id); t.m_128362_("owner", r.owner); t.m_128359_("name", r.name);
            // Members are stored as UUID strings.
            var members = new net.minecraft.nbt.ListTag(); r.members.forEach(id -> members.add(net.minecraft.nbt.StringTag.m_129297_(id.toString()))); t.m_128365_("members", members);
            // Only from, time, text and photo are written; the recipient is not stored because
            // load rebuilds it from the room id.
            var messages = new net.minecraft.nbt.ListTag(); for (var m : r.messages) { CompoundTag x = new CompoundTag(); x.m_128362_("from", m.from()); x.m_128356_("time", m.time()); x.m_128359_("text", m.text()); x.m_128359_("photo", m.photo()); messages.add(x); }
            t.m_128365_("messages", messages); list.add(t);
        }
        out.m_128365_("rooms", list); return out;
    }

    public static PhoneGroups load(CompoundTag in) {
        PhoneGroups d = new PhoneGroups(); var list = in.m_128437_("rooms", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i); Room r = new Room(); r.id = t.m_128342_("id"); r.owner = t.m_128342_("owner"); r.name = t.m_128461_("name");
            // A member entry that fails to parse is dropped silently.
            var members = t.m_128437_("members", 8); for (int j = 0; j < members.size(); j++) try { r.members.add(UUID.fromString(members.m_128778_(j))); } catch (Exception ignored) {}
            // Each message's recipient is set to the room id, so group messages carry the room in
            // Msg.to rather than a player.
            var msgs = t.m_128437_("messages", 10); for (int j = 0; j < msgs.size(); j++) { var x = msgs.m_128728_(j); r.messages.add(new PhoneSocialData.Msg(x.m_128342_("from"), r.id, x.m_128454_("time"), x.m_128461_("text"), x.m_128461_("photo"))); }
            // Rooms keep their saved order because both the saved list and the map keep insertion
            // order.
            d.rooms.put(r.id, r);
        }
        return d;
    }
}
