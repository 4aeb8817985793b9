/* Stand-in for Forge's SimpleChannel (net.minecraftforge.network.simple.SimpleChannel), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.network.simple;

import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Messages by index: each sent message is encoded to bytes (index byte + the encoder's FriendlyByteBuf data), carried
 * by the transport, decoded and handed to its handler with a NetworkEvent.Context.
 * The transport is a host hook (standinTransport). The default one is the integrated setup in one JVM: packets to
 * the server come from standinClientPlayer; packets to the player at the client are handled at once, packets to any
 * other player are kept until standinFlush(player) when the host switches the client to that player.
 */
public class SimpleChannel {
    /** Carries encoded packets. */
    public interface Transport {
        void toServer(SimpleChannel channel, byte[] packet);
        void toClient(SimpleChannel channel, ServerPlayer player, byte[] packet);
    }

    /** Host hook: the server-side player who is at the client (sender of client packets). */
    public static volatile Supplier<ServerPlayer> standinClientPlayer = () -> null;
    /** Host hook: optional log of every packet sent (channel, direction, player, message). */
    public static volatile PacketLog standinLog = null;
    public interface PacketLog { void sent(SimpleChannel ch, NetworkDirection dir, ServerPlayer player, Object msg); }

    private record Pending(SimpleChannel channel, byte[] packet) {}
    private static final Map<UUID, List<Pending>> PENDING = new LinkedHashMap<>();

    /** The default transport (see class comment). */
    public static final Transport LOCAL = new Transport() {
        @Override public void toServer(SimpleChannel channel, byte[] packet) {
            ServerPlayer sender = standinClientPlayer.get();
            if (sender == null) { System.err.println("[network] no player at the client; dropped a packet on " + channel.name); return; }
            channel.standinReceive(packet, NetworkDirection.PLAY_TO_SERVER, sender);
        }
        @Override public void toClient(SimpleChannel channel, ServerPlayer player, byte[] packet) {
            ServerPlayer atClient = standinClientPlayer.get();
            if (atClient != null && atClient.m_20148_().equals(player.m_20148_())) channel.standinReceive(packet, NetworkDirection.PLAY_TO_CLIENT, null);
            else synchronized (PENDING) { PENDING.computeIfAbsent(player.m_20148_(), k -> new ArrayList<>()).add(new Pending(channel, packet)); }
        }
    };
    /** Host hook: how packets travel. */
    public static volatile Transport standinTransport = LOCAL;

    /** Host hook: deliver the packets kept for this player (call when the client becomes that player). */
    public static void standinFlush(ServerPlayer player) {
        List<Pending> list;
        synchronized (PENDING) { list = PENDING.remove(player.m_20148_()); }
        if (list != null) for (Pending p : list) p.channel.standinReceive(p.packet, NetworkDirection.PLAY_TO_CLIENT, null);
    }
    /** Host hook: forget the packets kept for this player (their connection closed). */
    public static void standinDrop(ServerPlayer player) { synchronized (PENDING) { PENDING.remove(player.m_20148_()); } }
    /** Host hook: forget the packets kept for everyone (the server stopped). */
    public static void standinDropAll() { synchronized (PENDING) { PENDING.clear(); } }
    /** Number of packets kept for a player who is not at the client. */
    public static int standinPendingCount(ServerPlayer player) {
        synchronized (PENDING) { List<Pending> l = PENDING.get(player.m_20148_()); return l == null ? 0 : l.size(); }
    }

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}

    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAccepted, serverAccepted;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name; this.version = version; this.clientAccepted = clientAccepted; this.serverAccepted = serverAccepted;
    }

    public ResourceLocation standinName() { return name; }
    /** Whether both sides accept this channel's protocol version (they run the same code here). */
    public boolean standinVersionsAccepted() { return clientAccepted.test(version) && serverAccepted.test(version); }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        registerMessage(index, type, encoder, decoder, handler, Optional.empty());
    }
    public synchronized <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                                 BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index " + index + " out of range on " + name);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Message index " + index + " registered twice on " + name);
        if (byType.containsKey(type)) throw new IllegalArgumentException("Message " + type.getName() + " registered twice on " + name);
        Message<M> m = new Message<>(index, type, encoder, decoder, handler, direction);
        byIndex.put(index, m);
        byType.put(type, m);
    }

    /** Encodes a message: its index byte, then what its encoder writes. */
    @SuppressWarnings("unchecked")
    public <M> byte[] standinEncode(M msg, NetworkDirection dir) {
        Message<M> m;
        synchronized (this) { m = (Message<M>) byType.get(msg.getClass()); }
        if (m == null) throw new IllegalArgumentException("Invalid message " + msg.getClass().getName() + " on channel " + name);
        if (m.direction.isPresent() && m.direction.get() != dir)
            throw new IllegalStateException("Message " + msg.getClass().getSimpleName() + " may only go " + m.direction.get() + " on " + name);
        ByteBuf raw = Unpooled.buffer();
        raw.writeByte(m.index);
        m.encoder.accept(msg, new FriendlyByteBuf(raw));
        byte[] out = new byte[raw.readableBytes()];
        raw.readBytes(out);
        return out;
    }

    /** Decodes a packet and runs its handler (the receiving end of a transport). */
    @SuppressWarnings("unchecked")
    public void standinReceive(byte[] packet, NetworkDirection dir, ServerPlayer sender) {
        ByteBuf raw = Unpooled.wrappedBuffer(packet);
        int index = raw.readUnsignedByte();
        Message<Object> m;
        synchronized (this) { m = (Message<Object>) byIndex.get(index); }
        if (m == null) throw new IllegalStateException("Received unknown message index " + index + " on " + name);
        if (m.direction.isPresent() && m.direction.get() != dir)
            throw new IllegalStateException("Received " + m.type.getSimpleName() + " going " + dir + " on " + name);
        Object msg = m.decoder.apply(new FriendlyByteBuf(raw));
        NetworkEvent.Context ctx = new NetworkEvent.Context(dir, sender);
        m.handler.accept(msg, () -> ctx);
    }

    public <M> void sendToServer(M msg) {
        byte[] data = standinEncode(msg, NetworkDirection.PLAY_TO_SERVER);
        PacketLog log = standinLog;
        if (log != null) log.sent(this, NetworkDirection.PLAY_TO_SERVER, standinClientPlayer.get(), msg);
        standinTransport.toServer(this, data);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_SERVER) { sendToServer(msg); return; }
        ServerPlayer p = target.standinPlayer();
        if (p == null) throw new IllegalArgumentException("No player to send " + msg.getClass().getSimpleName() + " to");
        byte[] data = standinEncode(msg, NetworkDirection.PLAY_TO_CLIENT);
        PacketLog log = standinLog;
        if (log != null) log.sent(this, NetworkDirection.PLAY_TO_CLIENT, p, msg);
        standinTransport.toClient(this, p, data);
    }

    /** The registered message class with this simple name, or null (stand-in helper). */
    public synchronized Class<?> standinMessageType(String simpleName) { for (Class<?> c : byType.keySet()) if (c.getSimpleName().equals(simpleName)) return c; return null; }

    @Override public String toString() { return "SimpleChannel[" + name + "]"; }
}
