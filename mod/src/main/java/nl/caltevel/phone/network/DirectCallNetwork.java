/*
 * Clients send Action packets (start, accept, decline, end) over one channel, and the server runs
 * each one on its main thread through synchronized methods that change three static maps: rings
 * waiting for an answer keyed by callee, their deadlines, and connected pairs. Every state change
 * sends a Phase packet to each player involved, so the client call screen follows the server's
 * state. tick must be called regularly to expire unanswered rings and to clear rings whose players
 * have gone offline. Starting a call first ends any group or direct call the caller is in, and
 * both call kinds check each other's busy state, so a player is never in both.
 */
package nl.caltevel.phone.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.phone.client.ClientCallState;
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.data.PhoneData;
import nl.caltevel.phone.data.PhoneDirectory;
import nl.caltevel.phone.integration.VoiceBridge;

/** Server-authoritative state machine + voice. */
public final class DirectCallNetwork {
    /**
     * Client and server each accept only this exact string, so changing it makes builds with
     * different values refuse each other.
     */
    private static final String PROTO = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("caltevel_phone", "directcall"))
            .networkProtocolVersion(() -> PROTO).clientAcceptedVersions(PROTO::equals).serverAcceptedVersions(PROTO::equals).simpleChannel();
    /**
     * start only rings a callee that busy() reports free, so each callee has at most one waiting
     * caller here.
     */
    private static final Map<UUID, UUID> PENDING = new HashMap<>(); // callee -> caller
    /**
     * Absolute wall-clock deadline for each ring; tick keeps these keys the same as PENDING's.
     */
    private static final Map<UUID, Long> DEADLINES = new HashMap<>(); // callee -> millis
    /**
     * Each pair is stored under both UUIDs, so either side finds its peer in one lookup; end
     * removes both entries.
     */
    private static final Map<UUID, UUID> ACTIVE = new HashMap<>(); // symmetric
    /**
     * Message ids come from registration order, so init must run once, in the same order, on both
     * sides.
     */
    private static int id;

    public static void init() {
        CHANNEL.registerMessage(id++, Action.class, Action::encode, Action::decode, Action::handle);
        CHANNEL.registerMessage(id++, Phase.class, Phase::encode, Phase::decode, Phase::handle);
    }
    /**
     * A null arg is sent as an empty string, which accept treats as "don't check the caller".
     */
    public static void action(String action, String arg) { CHANNEL.sendToServer(new Action(action, arg == null ? "" : arg)); }

    public record Action(String action, String arg) {
        /**
         * The field order and length caps here must match decode exactly.
         */
        static void encode(Action m, FriendlyByteBuf b) { b.m_130072_(m.action, 24); b.m_130072_(m.arg, 128); }
        static Action decode(FriendlyByteBuf b) { return new Action(b.m_130136_(24), b.m_130136_(128)); }
        static void handle(Action m, Supplier<NetworkEvent.Context> c) {
            NetworkEvent.Context x = c.get();
            // The work runs on the server thread; a packet with no sending player is dropped, and
            // unknown action names match no case and do nothing.
            x.enqueueWork(() -> { ServerPlayer sp = x.getSender(); if (sp == null) return;
                switch (m.action) {
                    case "start" -> start(sp, m.arg);
                    case "accept" -> accept(sp, m.arg);
                    case "decline" -> decline(sp);
                    case "end" -> end(sp);
                }
            });
            x.setPacketHandled(true);
        }
    }

    public record Phase(String phase, String peerUuid, String peerName, String peerNumber) {
        static void encode(Phase m, FriendlyByteBuf b) { b.m_130072_(m.phase, 16); b.m_130072_(m.peerUuid, 40); b.m_130072_(m.peerName, 64); b.m_130072_(m.peerNumber, 32); }
        static Phase decode(FriendlyByteBuf b) { return new Phase(b.m_130136_(16), b.m_130136_(40), b.m_130136_(64), b.m_130136_(32)); }
        /**
         * Applies the server's phase only on the physical client by passing it to ClientCallState.
         */
        static void handle(Phase m, Supplier<NetworkEvent.Context> c) {
            NetworkEvent.Context x = c.get();
            x.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientCallState.setPhase(m.phase, m.peerUuid, m.peerName, m.peerNumber, false)));
            x.setPacketHandled(true);
        }
    }

    /**
     * With the voice bridge disabled in config, nothing changes. Otherwise the caller's current
     * calls are cleared first, so dialing always replaces an ongoing call. An online match rings;
     * an offline directory match records a missed call. For example, a ring time of 30 seconds
     * sets the deadline to now + 30000 ms.
     */
    public static synchronized void start(ServerPlayer caller, String number) {
        if (!PhoneServerConfig.ENABLE_VOICE_BRIDGE.get()) { caller.m_5661_(Component.m_237113_("[Phone] Voice bridge disabled."), true); return; }
        GroupCallRuntime.endIfMember(caller); end(caller); VoiceBridge.recover(caller.m_20148_());
        ServerPlayer callee = findNumber(caller, number);
        if (callee == null) {
            var directory = PhoneDirectory.get(caller.f_8924_);
            UUID uuid = directory.find(caller, number);
            // Logs only when the directory resolves someone other than the caller, but the offline
            // message is shown either way.
            if (uuid != null && !uuid.equals(caller.m_20148_())) { directory.call(caller.f_8924_, caller.m_20148_(), uuid, "outgoing"); directory.call(caller.f_8924_, uuid, caller.m_20148_(), "missed"); directory.notify(caller.f_8924_, uuid, "Missed call", caller.m_36316_().getName() + " tried to call you."); }
            caller.m_5661_(Component.m_237113_("[Phone] Contact offline. Missed call saved."), true); return;
        }
        // Dialing your own number returns silently, after the caller's calls have already been
        // ended.
        if (callee == caller) return;
        if (busy(callee.m_20148_()) || GroupCallRuntime.busy(callee.m_20148_())) { caller.m_5661_(Component.m_237113_("[Phone] Line is busy."), true); return; }
        PENDING.put(callee.m_20148_(), caller.m_20148_());
        DEADLINES.put(callee.m_20148_(), System.currentTimeMillis() + PhoneServerConfig.CALL_RING_SECONDS.get() * 1000L);
        PhoneDirectory.get(caller.f_8924_).call(caller.f_8924_, caller.m_20148_(), callee.m_20148_(), "outgoing");
        phase(caller, callee, "OUTGOING");
        phase(callee, caller, "INCOMING");
        callee.m_5661_(Component.m_237113_("[Phone] Incoming call from " + PhoneData.ensurePhoneNumber(caller)), true);
    }
    /**
     * A non-blank callerUuid must parse and match the waiting caller; otherwise the ring is kept
     * and nothing changes. The ring is removed only after this check passes.
     */
    private static synchronized void accept(ServerPlayer callee, String callerUuid) {
        UUID caller = PENDING.get(callee.m_20148_()); if (caller == null) return;
        if (callerUuid != null && !callerUuid.isBlank()) try { if (!caller.equals(UUID.fromString(callerUuid))) return; } catch (Exception ignored) { return; }
        ServerPlayer cp = callee.f_8924_.m_6846_().m_11259_(caller); PENDING.remove(callee.m_20148_());
        // The caller went offline while ringing, so only the callee is reset.
        if (cp == null) { phase(callee, null, "IDLE"); return; }
        VoiceBridge.recover(caller);
        VoiceBridge.recover(callee.m_20148_());
        // If the bridge fails, both sides go idle and no ACTIVE entry is made; the ring is already
        // gone.
        if (!VoiceBridge.start(cp, callee)) {
            phase(cp, callee, "IDLE");
            phase(callee, cp, "IDLE");
            callee.m_5661_(Component.m_237113_("[Phone] Call bridge unavailable."), true);
            return;
        }
        // The callee's "incoming" entry is logged only when the call connects; the caller's
        // "outgoing" entry was logged in start.
        PhoneDirectory.get(callee.f_8924_).call(callee.f_8924_, callee.m_20148_(), cp.m_20148_(), "incoming");
        ACTIVE.put(cp.m_20148_(), callee.m_20148_()); ACTIVE.put(callee.m_20148_(), cp.m_20148_());
        phase(cp, callee, "ACTIVE"); phase(callee, cp, "ACTIVE");
    }
    /**
     * With no incoming ring, decline acts like end, so it also hangs up outgoing or active calls.
     */
    private static synchronized void decline(ServerPlayer callee) { UUID caller = PENDING.remove(callee.m_20148_());
        if (caller == null) { end(callee); return; }
        ServerPlayer cp = callee.f_8924_.m_6846_().m_11259_(caller); phase(callee, cp, "IDLE"); if (cp != null) { phase(cp, callee, "IDLE"); cp.m_5661_(Component.m_237113_("[Phone] Call declined."), true); } }
    /**
     * Clears the player in three roles in turn: as a ringing callee, as a caller still ringing
     * someone, and as an active participant. Each step idles both sides.
     */
    public static synchronized void end(ServerPlayer p) { UUID caller = PENDING.remove(p.m_20148_());
        if (caller != null) { ServerPlayer cp = p.f_8924_.m_6846_().m_11259_(caller); phase(p, cp, "IDLE"); if (cp != null) phase(cp, p, "IDLE"); }
        UUID callee = null;
        for (var entry : PENDING.entrySet()) if (entry.getValue().equals(p.m_20148_())) { callee = entry.getKey(); break; }
        // A caller who hangs up before an answer leaves the callee a missed-call log entry and a
        // notification.
        if (callee != null) { PENDING.remove(callee); missed(p, callee); ServerPlayer cq = p.f_8924_.m_6846_().m_11259_(callee); phase(p, cq, "IDLE"); if (cq != null) phase(cq, p, "IDLE"); }
        UUID peer = ACTIVE.remove(p.m_20148_());
        // The voice bridge is ended before the phases are sent; the peer's phase is skipped if the
        // peer is offline.
        if (peer != null) { ACTIVE.remove(peer); ServerPlayer pp = p.f_8924_.m_6846_().m_11259_(peer); VoiceBridge.end(p.m_20148_(), peer); if (pp != null) phase(pp, p, "IDLE"); phase(p, pp, "IDLE"); }
    }
    /**
     * A null target sends nothing; a null peer sends empty UUID, name and number.
     */
    private static void phase(ServerPlayer target, ServerPlayer peer, String phase) { if (target == null) return; String puuid = peer == null ? "" : peer.m_20148_().toString(); String pname = peer == null ? "" : peer.m_36316_().getName(); String pnum = peer == null ? "" : PhoneData.ensurePhoneNumber(peer); CHANNEL.send(PacketDistributor.PLAYER.with(() -> target), new Phase(phase, puuid, pname, pnum)); }
    /**
     * Trims the input and compares it without case against each online player's number, returning
     * the first match or null.
     */
    private static ServerPlayer findNumber(ServerPlayer from, String number) { String n = number == null ? "" : number.trim(); for (ServerPlayer p : from.f_8924_.m_6846_().m_11314_()) if (PhoneData.ensurePhoneNumber(p).equalsIgnoreCase(n)) return p; return null; }
    public static UUID peer(UUID id) { return ACTIVE.get(id); }
    /**
     * True when the player is in a call, is being rung, or is ringing someone.
     */
    public static boolean busy(UUID id) { return ACTIVE.containsKey(id) || PENDING.containsKey(id) || PENDING.containsValue(id); }
    private static void missed(ServerPlayer caller, UUID callee) { PhoneDirectory d = PhoneDirectory.get(caller.f_8924_); d.call(caller.f_8924_, callee, caller.m_20148_(), "missed"); d.notify(caller.f_8924_, callee, "Missed call", caller.m_36316_().getName() + " tried to call you."); }
    /**
     * Iterates over a snapshot because end changes PENDING. A ring expires when either player is
     * offline or its deadline has passed; a missing deadline counts as 0, so that ring expires at
     * once. Ending through the caller also records the missed call.
     */
    public static void tick(MinecraftServer s) { long now = System.currentTimeMillis(); for (UUID id : new ArrayList<>(PENDING.keySet())) { ServerPlayer caller = s.m_6846_().m_11259_(PENDING.get(id)); ServerPlayer callee = s.m_6846_().m_11259_(id); if (caller == null || callee == null || now >= DEADLINES.getOrDefault(id, 0L)) { if (caller != null) end(caller); else if (callee != null) end(callee); else PENDING.remove(id); } }
        // Drops deadlines whose ring has already been removed by accept, decline or end.
        DEADLINES.keySet().retainAll(PENDING.keySet());
    }
    /**
     * Clears the maps only; no phases are sent and no voice bridge is ended.
     */
    public static void reset() { PENDING.clear(); ACTIVE.clear(); DEADLINES.clear(); }

    private DirectCallNetwork() {}
}
