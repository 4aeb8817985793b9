/*
 * Carries group-call signaling on its own channel, whose protocol string "1" must match on client
 * and server. Clients send an Action that is dispatched to GroupCallRuntime on the server thread.
 * GroupCallRuntime in turn calls phase to push a Phase record back to each affected player, and
 * the client stores it in ClientCallState. init must run before either message is sent.
 */
package nl.caltevel.phone.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.phone.client.ClientCallState;
import nl.caltevel.phone.data.PhoneData;

/**
 * Group-call signaling on its own SimpleChannel ({@code caltevel_phone:groupcall}).
 * Client actions are forwarded to {@link GroupCallRuntime}; the server pushes the
 * resulting call phase back to each involved player.
 */
public final class GroupCallNetwork {
    private static final String PROTO = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("caltevel_phone", "groupcall"))
            .networkProtocolVersion(() -> PROTO)
            .clientAcceptedVersions(PROTO::equals)
            .serverAcceptedVersions(PROTO::equals)
            .simpleChannel();

    /**
     * Message ids are taken in registration order, so init must register Action before Phase on
     * both sides, and only once.
     */
    private static int id;

    public static void init() {
        CHANNEL.registerMessage(id++, Action.class, Action::encode, Action::decode, Action::handle);
        CHANNEL.registerMessage(id++, Phase.class, Phase::encode, Phase::decode, Phase::handle);
    }

    /**
     * A null argument is sent as an empty string because the encoder writes the fields as strings.
     */
    public static void action(String action, String arg) {
        CHANNEL.sendToServer(new Action(action, arg == null ? "" : arg));
    }

    /** Server -> client: sends the group-call phase together with the peer's details. */
    public static void phase(ServerPlayer target, ServerPlayer peer, String phase) {
        // A missing target makes this a no-op. A null peer sends empty UUID, name and number, as
        // used for IDLE resets. A null phase is sent as "IDLE".
        if (target == null) return;
        String uuid = peer == null ? "" : peer.m_20148_().toString();
        String name = peer == null ? "" : peer.m_36316_().getName();
        // The peer's phone number, so the receiving side can show it on its call screen.
        String number = peer == null ? "" : PhoneData.ensurePhoneNumber(peer);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> target),
                new Phase(phase == null ? "IDLE" : phase, uuid, name, number));
    }

    public static record Action(String action, String arg) {
        /**
         * Both fields are written with maximum lengths of 32 and 4096, and decode must read them
         * in the same order with the same limits.
         */
        static void encode(Action p, FriendlyByteBuf b) { b.m_130072_(p.action, 32); b.m_130072_(p.arg, 4096); }
        static Action decode(FriendlyByteBuf b) { return new Action(b.m_130136_(32), b.m_130136_(4096)); }
        static void handle(Action p, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            // The work is queued onto the main server thread, so GroupCallRuntime runs in step
            // with game state. Unknown action names are ignored, and the boolean returned by
            // acceptIfInvited is dropped.
            c.enqueueWork(() -> {
                ServerPlayer sender = c.getSender();
                if (sender == null) return;
                switch (p.action) {
                    case "start" -> GroupCallRuntime.start(sender, p.arg);
                    case "accept" -> GroupCallRuntime.acceptIfInvited(sender, p.arg);
                    case "decline", "end" -> GroupCallRuntime.endIfMember(sender);
                    default -> {}
                }
            });
            c.setPacketHandled(true);
        }
    }

    public static record Phase(String phase, String peerUuid, String peerName, String peerNumber) {
        /**
         * The length limits (16, 40, 64, 32) bound the phase name, the UUID string, the player
         * name and the number, and decode mirrors the same order.
         */
        static void encode(Phase p, FriendlyByteBuf b) { b.m_130072_(p.phase, 16); b.m_130072_(p.peerUuid, 40); b.m_130072_(p.peerName, 64); b.m_130072_(p.peerNumber, 32); }
        static Phase decode(FriendlyByteBuf b) { return new Phase(b.m_130136_(16), b.m_130136_(40), b.m_130136_(64), b.m_130136_(32)); }
        static void handle(Phase p, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            // DistExecutor keeps the ClientCallState call to the client side, so receiving this
            // record on a dedicated server does nothing.
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientCallState.setPhase(p.phase, p.peerUuid, p.peerName, p.peerNumber, true)));
            c.setPacketHandled(true);
        }
    }

    private GroupCallNetwork() {}
}
