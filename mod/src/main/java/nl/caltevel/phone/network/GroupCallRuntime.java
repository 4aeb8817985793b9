/*
 * Runs group voice calls on the server with four static maps: the group each member is in, the
 * members of each group, each group's owner, and one pending invite per invited player with an
 * expiry time. start creates or reuses the owner's group through VoiceBridge and sends invites,
 * acceptIfInvited adds the invitee, and endIfMember declines an invite, leaves a group, or, for
 * the owner, dissolves it. tick must run regularly to expire invites and dissolve groups with no
 * pending invites and fewer than two members. It checks DirectCallNetwork.busy so that direct and
 * group calls never overlap, and it reports phases to clients through GroupCallNetwork.phase.
 */
package nl.caltevel.phone.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.data.PhoneData;
import nl.caltevel.phone.integration.VoiceBridge;

public final class GroupCallRuntime {
    /**
     * Holds every member, the owner included; entries are removed when a member leaves or the
     * group is dissolved.
     */
    private static final Map<UUID, String> GROUP_BY_MEMBER = new HashMap<>();
    private static final Map<String, Set<UUID>> MEMBERS_BY_GROUP = new HashMap<>();
    /**
     * One invite per player; a player already invited counts as busy and is skipped by start.
     */
    private static final Map<UUID, PendingInvite> PENDING_BY_MEMBER = new HashMap<>();
    /**
     * endIfMember uses this to choose between leaving and dissolving the group.
     */
    private static final Map<String, UUID> OWNER_BY_GROUP = new HashMap<>();

    /**
     * An owner already in a group keeps it and invites more players. Anyone else first has their
     * other calls cleared.
     */
    public static synchronized void start(ServerPlayer owner, String selectedContacts) {
        if (owner == null || !PhoneServerConfig.ENABLE_VOICE_BRIDGE.get()) return;
        if (GROUP_BY_MEMBER.get(owner.m_20148_()) == null) {
            endIfMember(owner);
            DirectCallNetwork.end(owner);
            VoiceBridge.recover(owner.m_20148_());
        }
        List<ServerPlayer> targets = resolveSelectedOnlineContacts(owner, selectedContacts);
        if (targets.isEmpty()) { owner.m_5661_(Component.m_237113_("[Phone] Select at least one online player for the group call."), true); return; }
        String groupId = GROUP_BY_MEMBER.get(owner.m_20148_());
        // A new group starts with the owner as its only member; a null or blank id from the bridge
        // stops the call.
        if (groupId == null || !MEMBERS_BY_GROUP.containsKey(groupId)) { groupId = VoiceBridge.createGroup(owner); if (groupId == null || groupId.isBlank()) { owner.m_5661_(Component.m_237113_("[Phone] Group-call voice bridge unavailable."), true); return; } Set<UUID> joined = new HashSet<>(); joined.add(owner.m_20148_()); MEMBERS_BY_GROUP.put(groupId, joined); GROUP_BY_MEMBER.put(owner.m_20148_(), groupId); OWNER_BY_GROUP.put(groupId, owner.m_20148_()); }
        int invited = 0;
        for (ServerPlayer target : targets) {
            // Skips the owner and anyone busy in a direct call, a group call or a pending invite.
            if (target == owner || DirectCallNetwork.busy(target.m_20148_()) || busy(target.m_20148_())) continue;
            Set<UUID> joined = MEMBERS_BY_GROUP.get(groupId); if (joined != null && joined.contains(target.m_20148_())) continue;
            PendingInvite old = PENDING_BY_MEMBER.get(target.m_20148_()); if (old != null && !old.groupId().equals(groupId)) PENDING_BY_MEMBER.remove(target.m_20148_());
            // The invite expires after the configured ring time, for example now + 20000 ms for 20
            // seconds.
            PENDING_BY_MEMBER.put(target.m_20148_(), new PendingInvite(groupId, owner.m_20148_(), System.currentTimeMillis() + PhoneServerConfig.CALL_RING_SECONDS.get() * 1000L));
            // The owner shows ACTIVE once someone has joined, and OUTGOING while still alone.
            GroupCallNetwork.phase(owner, target, MEMBERS_BY_GROUP.get(groupId).size() > 1 ? "ACTIVE" : "OUTGOING");
            GroupCallNetwork.phase(target, owner, "INCOMING");
            target.m_5661_(Component.m_237113_("[Phone] Incoming GROUP CALL from " + owner.m_36316_().getName()), true);
            invited++;
        }
        owner.m_5661_(Component.m_237113_(invited == 0 ? "[Phone] Those players are already connected or invited." : "[Phone] Group call invite sent to " + invited + " player(s)."), true);
    }

    /**
     * Returns true whenever an invite was used up, even if joining then failed. Returns false,
     * keeping the invite, when there is none or when a given callerUuid doesn't parse or doesn't
     * match the owner.
     */
    public static synchronized boolean acceptIfInvited(ServerPlayer player, String callerUuid) {
        if (player == null) return false;
        PendingInvite invite = PENDING_BY_MEMBER.get(player.m_20148_()); if (invite == null) return false;
        try { if (callerUuid != null && !callerUuid.isBlank() && !invite.owner().equals(UUID.fromString(callerUuid))) return false; } catch (Exception ignored) { return false; }
        String groupId = invite.groupId(); Set<UUID> members = MEMBERS_BY_GROUP.get(groupId); ServerPlayer owner = player.f_8924_.m_6846_().m_11259_(invite.owner());
        PENDING_BY_MEMBER.remove(player.m_20148_());
        // The invitee is only reset if the group is gone, the owner is offline, or the group is
        // full; with a limit of 4, a group of 4 refuses.
        if (members == null || owner == null || members.size() >= PhoneServerConfig.MAX_GROUP_MEMBERS.get()) { GroupCallNetwork.phase(player, null, "IDLE"); return true; }
        DirectCallNetwork.end(player); VoiceBridge.recover(player.m_20148_());
        // The player is added to the maps only after the voice bridge accepts them.
        if (!VoiceBridge.addGroup(groupId, player)) { GroupCallNetwork.phase(player, owner, "IDLE"); player.m_5661_(Component.m_237113_("[Phone] Could not join the group call."), true); return true; }
        members.add(player.m_20148_()); GROUP_BY_MEMBER.put(player.m_20148_(), groupId);
        GroupCallNetwork.phase(player, owner, "ACTIVE"); GroupCallNetwork.phase(owner, player, "ACTIVE");
        player.m_5661_(Component.m_237113_("[Phone] Joined group call (" + members.size() + " players)."), true);
        owner.m_5661_(Component.m_237113_("[Phone] " + player.m_36316_().getName() + " joined the group call."), true);
        return true;
    }

    /**
     * Returns true if an invite or a membership was cleared.
     */
    public static synchronized boolean endIfMember(ServerPlayer player) {
        if (player == null) return false;
        PendingInvite pending = PENDING_BY_MEMBER.remove(player.m_20148_());
        if (pending != null) { ServerPlayer owner = player.f_8924_.m_6846_().m_11259_(pending.owner()); GroupCallNetwork.phase(player, owner, "IDLE"); if (owner != null) owner.m_5661_(Component.m_237113_("[Phone] " + player.m_36316_().getName() + " declined the group call."), true); }
        // Not a member: returns true only when an invite was dropped above.
        String groupId = GROUP_BY_MEMBER.get(player.m_20148_()); if (groupId == null) return pending != null;
        UUID ownerId = OWNER_BY_GROUP.get(groupId);
        // A non-owner leaves only their own entry; a group left with just its owner is dissolved
        // later by tick.
        if (ownerId != null && !ownerId.equals(player.m_20148_())) { GROUP_BY_MEMBER.remove(player.m_20148_()); Set<UUID> members = MEMBERS_BY_GROUP.get(groupId); if (members != null) members.remove(player.m_20148_()); VoiceBridge.removeGroup(groupId, player); GroupCallNetwork.phase(player, null, "IDLE"); ServerPlayer owner = player.f_8924_.m_6846_().m_11259_(ownerId); if (owner != null) owner.m_5661_(Component.m_237113_("[Phone] " + player.m_36316_().getName() + " left the group call."), true); return true; }
        // The owner, or a member of a group with no recorded owner, dissolves the whole group and
        // idles every online member.
        Set<UUID> members = MEMBERS_BY_GROUP.remove(groupId); OWNER_BY_GROUP.remove(groupId); VoiceBridge.endGroup(groupId);
        if (members != null) for (UUID id : members) { GROUP_BY_MEMBER.remove(id); ServerPlayer member = player.f_8924_.m_6846_().m_11259_(id); if (member != null) GroupCallNetwork.phase(member, null, "IDLE"); }
        // Matching invites are collected first and then removed, so the map is never changed while
        // it is being iterated.
        List<UUID> pendingIds = new ArrayList<>(); for (var entry : PENDING_BY_MEMBER.entrySet()) if (groupId.equals(entry.getValue().groupId())) pendingIds.add(entry.getKey());
        for (UUID id : pendingIds) { PENDING_BY_MEMBER.remove(id); ServerPlayer target = player.f_8924_.m_6846_().m_11259_(id); if (target != null) GroupCallNetwork.phase(target, null, "IDLE"); }
        return true;
    }

    /**
     * Splits the selection on commas, trims each token and removes duplicates, then matches online
     * players by UUID string or phone number. The result keeps the order of the online list and is
     * capped at the group limit minus one for the owner; a limit of 5 allows 4 targets.
     */
    private static List<ServerPlayer> resolveSelectedOnlineContacts(ServerPlayer owner, String raw) { Set<String> selected = new LinkedHashSet<>(); if (raw != null) for (String token : raw.split(",")) { String t = token.trim(); if (!t.isBlank()) selected.add(t); } List<ServerPlayer> result = new ArrayList<>(); if (selected.isEmpty()) return result;
        for (ServerPlayer online : owner.f_8924_.m_6846_().m_11314_()) { if (result.size() >= PhoneServerConfig.MAX_GROUP_MEMBERS.get() - 1) break; if (online == owner) continue; String number = PhoneData.number(online); if (selected.contains(online.m_20148_().toString()) || (number != null && selected.contains(number))) result.add(online); } return result; }
    public static boolean busy(UUID id) { return GROUP_BY_MEMBER.containsKey(id) || PENDING_BY_MEMBER.containsKey(id); }
    /**
     * Returns a copy of the member set, or an empty set for a player who isn't in a group.
     */
    public static Set<UUID> members(UUID id) { String group = GROUP_BY_MEMBER.get(id); return group == null ? Set.of() : Set.copyOf(MEMBERS_BY_GROUP.getOrDefault(group, Set.of())); }
    /**
     * An invite expires at its deadline or when the invitee or the owner is offline; the invitee
     * is idled if online. Groups are dissolved only through an online owner, otherwise they stay.
     */
    public static void tick(MinecraftServer server) { long now = System.currentTimeMillis(); for (UUID id : new ArrayList<>(PENDING_BY_MEMBER.keySet())) { PendingInvite invite = PENDING_BY_MEMBER.get(id); if (now >= invite.expires() || server.m_6846_().m_11259_(id) == null || server.m_6846_().m_11259_(invite.owner()) == null) { PENDING_BY_MEMBER.remove(id); ServerPlayer p = server.m_6846_().m_11259_(id); if (p != null) GroupCallNetwork.phase(p, null, "IDLE"); } }
        for (String group : new ArrayList<>(MEMBERS_BY_GROUP.keySet())) { boolean pending = PENDING_BY_MEMBER.values().stream().anyMatch(i -> i.groupId().equals(group)); if (!pending && MEMBERS_BY_GROUP.get(group).size() < 2) { ServerPlayer owner = server.m_6846_().m_11259_(OWNER_BY_GROUP.get(group)); if (owner != null) endIfMember(owner); } } }
    /**
     * Ends each voice group in the bridge before clearing the maps; clients get no phase.
     */
    public static void reset() { for (String group : new ArrayList<>(MEMBERS_BY_GROUP.keySet())) VoiceBridge.endGroup(group); GROUP_BY_MEMBER.clear(); MEMBERS_BY_GROUP.clear(); PENDING_BY_MEMBER.clear(); OWNER_BY_GROUP.clear(); }
    private record PendingInvite(String groupId, UUID owner, long expires) {}

    private GroupCallRuntime() {}
}
