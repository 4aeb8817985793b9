/*
 * Holds the server-side state of phone group calls: which voice group each player belongs to, who
 * owns it and who holds an open invite. startOrInvite creates a group through VoiceBridge when the
 * owner has none, then records one pending invite per selected contact and pushes call state
 * through PhoneExtrasNetwork. acceptIfInvited turns an invite into membership once VoiceBridge
 * adds the player. endIfMember declines an invite, removes a member, or dissolves the group along
 * with its invites. The four maps are plain HashMaps, changed only inside the class-synchronized
 * methods.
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
import net.minecraft.server.level.ServerPlayer;

import nl.caltevel.phone.data.PhoneData;
import nl.caltevel.phone.integration.VoiceBridge;

public final class GroupCallRuntime {
    /**
     * Reverse index of MEMBERS_BY_GROUP; both must change together, and the owner is listed in
     * both.
     */
    private static final Map<UUID, String> GROUP_BY_MEMBER = new HashMap<>();
    private static final Map<String, Set<UUID>> MEMBERS_BY_GROUP = new HashMap<>();
    /**
     * At most one invite per player; an invite from a different group replaces the older one.
     */
    private static final Map<UUID, PendingInvite> PENDING_BY_MEMBER = new HashMap<>();
    /**
     * Lets endIfMember tell a leaving member apart from the owner, whose leaving ends the whole
     * group.
     */
    private static final Map<String, UUID> OWNER_BY_GROUP = new HashMap<>();

    /**
     * The no-contacts overload resolves no recipients, so it only tells the owner to pick a
     * contact.
     */
    public static void start(ServerPlayer owner, String selectedContacts) { startOrInvite(owner, selectedContacts); }
    public static void start(ServerPlayer owner) { startOrInvite(owner, ""); }
    public static void end(ServerPlayer player) { endIfMember(player); }

    public static synchronized void startOrInvite(ServerPlayer owner, String selectedContacts) {
        if (owner == null) return;
        // Recipients are checked before any group is created, so an empty selection leaves no
        // state behind.
        List<ServerPlayer> recipients = resolveSelectedOnlineContacts(owner, selectedContacts);
        if (recipients.isEmpty()) {
            owner.m_5661_(Component.m_237113_("[Phone] Select at least one online contact for the group call."), true);
            return;
        }
        String alias = GROUP_BY_MEMBER.get(owner.m_20148_());
        // An alias with no member set counts as no group, and a new one replaces it.
        boolean existing = alias != null && MEMBERS_BY_GROUP.containsKey(alias);
        if (!existing) {
            alias = VoiceBridge.createGroup(owner.m_20148_().toString());
            // A blank alias from VoiceBridge means creation failed, and nothing is recorded.
            if (alias.isBlank()) {
                owner.m_5661_(Component.m_237113_("[Phone] Group-call voice bridge unavailable."), true);
                return;
            }
            Set<UUID> set = new HashSet<>(); set.add(owner.m_20148_());
            MEMBERS_BY_GROUP.put(alias, set);
            GROUP_BY_MEMBER.put(owner.m_20148_(), alias);
            OWNER_BY_GROUP.put(alias, owner.m_20148_());
        }
        int invited = 0;
        for (ServerPlayer target : recipients) {
            // The owner and players already in this group are skipped.
            if (target == null || target == owner) continue;
            Set<UUID> members = MEMBERS_BY_GROUP.get(alias);
            if (members != null && members.contains(target.m_20148_())) continue;
            PendingInvite old = PENDING_BY_MEMBER.get(target.m_20148_());
            // An invite from a different group is cleared without a message, which resets the
            // target's call state before the new ring.
            if (old != null && !old.alias().equals(alias)) clearPending(target, old, false);
            PENDING_BY_MEMBER.put(target.m_20148_(), new PendingInvite(alias, owner.m_20148_()));
            // Both players get call state true, so the owner's phone also shows a call with each
            // invited target.
            PhoneExtrasNetwork.callState(owner, target, true);
            PhoneExtrasNetwork.callState(target, owner, true);
            target.m_5661_(Component.m_237113_("[Phone] Incoming GROUP CALL from " + owner.m_36316_().getName()), true);
            invited++;
        }
        if (invited == 0) owner.m_5661_(Component.m_237113_("[Phone] Those contacts are already connected or already invited."), true);
        else owner.m_5661_(Component.m_237113_("[Phone] Group call invite sent to " + invited + " player(s)."), true);
    }

    /**
     * When callerUuid is given, it must name the inviting owner; a null or blank value accepts any
     * invite, and an unparseable one rejects it.
     */
    public static synchronized boolean acceptIfInvited(ServerPlayer player, String callerUuid) {
        if (player == null) return false;
        PendingInvite invite = PENDING_BY_MEMBER.get(player.m_20148_());
        if (invite == null) return false;
        try { if (callerUuid != null && !callerUuid.isBlank() && !invite.owner().equals(UUID.fromString(callerUuid))) return false; } catch (IllegalArgumentException ignored) { return false; }
        String alias = invite.alias();
        Set<UUID> members = MEMBERS_BY_GROUP.get(alias);
        // An ended group or an owner who cannot be found voids the invite and resets the player's
        // call state.
        if (members == null) { PENDING_BY_MEMBER.remove(player.m_20148_()); PhoneExtrasNetwork.callState(player, null, false); return false; }
        ServerPlayer owner = player.f_8924_.m_6846_().m_11259_(invite.owner());
        if (owner == null) { PENDING_BY_MEMBER.remove(player.m_20148_()); PhoneExtrasNetwork.callState(player, null, false); return false; }
        // The invite is removed before endIfMember runs, so that call does not treat it as a
        // decline; endIfMember then pulls the player out of any other group, or ends a group they
        // own.
        PENDING_BY_MEMBER.remove(player.m_20148_()); endIfMember(player);
        // Membership is recorded only after VoiceBridge accepts; on failure the invite is already
        // gone, so the player must be invited again.
        boolean addOk = VoiceBridge.addGroup(alias, player);
        System.out.println("[CalteVelPhone] Group accept/add " + player.m_36316_().getName() + " -> " + addOk);
        if (!addOk) { PhoneExtrasNetwork.callState(player, owner, false); player.m_5661_(Component.m_237113_("[Phone] Could not join the group call."), true); return false; }
        members.add(player.m_20148_()); GROUP_BY_MEMBER.put(player.m_20148_(), alias);
        PhoneExtrasNetwork.callState(player, owner, true); PhoneExtrasNetwork.callState(owner, player, true);
        player.m_5661_(Component.m_237113_("[Phone] Joined group call (" + members.size() + " players)."), true);
        owner.m_5661_(Component.m_237113_("[Phone] " + player.m_36316_().getName() + " joined the group call."), true);
        return true;
    }

    /**
     * Three cases, in order: an open invite is declined, and only the invite is affected on this
     * call; a non-owner member leaves alone; any other player, including one in a group with no
     * recorded owner, dissolves the group.
     */
    public static synchronized boolean endIfMember(ServerPlayer player) {
        if (player == null) return false;
        PendingInvite pending = PENDING_BY_MEMBER.remove(player.m_20148_());
        if (pending != null) {
            ServerPlayer owner = player.f_8924_.m_6846_().m_11259_(pending.owner());
            PhoneExtrasNetwork.callState(player, owner, false);
            if (owner != null) owner.m_5661_(Component.m_237113_("[Phone] " + player.m_36316_().getName() + " declined the group call."), true);
            return true;
        }
        String alias = GROUP_BY_MEMBER.get(player.m_20148_());
        if (alias == null) return false;
        UUID owner = OWNER_BY_GROUP.get(alias);
        if (owner != null && !owner.equals(player.m_20148_())) {
            GROUP_BY_MEMBER.remove(player.m_20148_());
            Set<UUID> m = MEMBERS_BY_GROUP.get(alias); if (m != null) m.remove(player.m_20148_());
            VoiceBridge.removeGroup(alias, player); PhoneExtrasNetwork.callState(player, null, false);
            ServerPlayer ownerPlayer = player.f_8924_.m_6846_().m_11259_(owner);
            if (ownerPlayer != null) ownerPlayer.m_5661_(Component.m_237113_("[Phone] " + player.m_36316_().getName() + " left the group call."), true);
            return true;
        }
        // The group's member set and owner are removed first, then every member loses its index
        // entry and call state; invite keys are collected into a list before removal so the map is
        // not changed while it is being iterated.
        Set<UUID> members = MEMBERS_BY_GROUP.remove(alias); OWNER_BY_GROUP.remove(alias); VoiceBridge.endGroup(alias);
        if (members != null) for (UUID id : members) { GROUP_BY_MEMBER.remove(id); ServerPlayer p = player.f_8924_.m_6846_().m_11259_(id); if (p != null) PhoneExtrasNetwork.callState(p, null, false); }
        List<UUID> pends = new ArrayList<>();
        for (Map.Entry<UUID, PendingInvite> e : PENDING_BY_MEMBER.entrySet()) if (alias.equals(e.getValue().alias())) pends.add(e.getKey());
        for (UUID id : pends) { PENDING_BY_MEMBER.remove(id); ServerPlayer p = player.f_8924_.m_6846_().m_11259_(id); if (p != null) PhoneExtrasNetwork.callState(p, null, false); }
        return true;
    }

    /**
     * The one call here passes false, so startOrInvite never sends the cancellation text.
     */
    private static void clearPending(ServerPlayer target, PendingInvite invite, boolean message) {
        if (target == null || invite == null) return; PENDING_BY_MEMBER.remove(target.m_20148_()); PhoneExtrasNetwork.callState(target, null, false);
        if (message) target.m_5661_(Component.m_237113_("[Phone] Group call invite cancelled."), true);
    }
    /**
     * raw is a comma-separated list matched against contact UUID strings or phone numbers;
     * duplicates merge in the set. Only contacts that resolve to a ServerPlayer other than the
     * owner are kept, in contact order, and the loop stops at 7, so ten matching contacts yield
     * the first seven.
     */
    private static List<ServerPlayer> resolveSelectedOnlineContacts(ServerPlayer owner, String raw) {
        Set<String> wanted = new LinkedHashSet<>(); if (raw != null) for (String s : raw.split(",")) { String t = s.trim(); if (!t.isBlank()) wanted.add(t); }
        List<ServerPlayer> out = new ArrayList<>(); if (wanted.isEmpty()) return out;
        for (UUID id : PhoneData.contacts(owner)) { if (out.size() >= 7) break; ServerPlayer p = owner.f_8924_.m_6846_().m_11259_(id); if (p == null || p == owner) continue; String nr = PhoneData.number(p); if (wanted.contains(id.toString()) || (nr != null && wanted.contains(nr))) out.add(p); }
        return out;
    }
    /**
     * owner is the inviter's UUID, checked against callerUuid on accept.
     */
    private record PendingInvite(String alias, UUID owner) {}
    private GroupCallRuntime() {}
}
