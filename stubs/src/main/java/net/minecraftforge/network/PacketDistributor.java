/* Stand-in for Forge's PacketDistributor (net.minecraftforge.network.PacketDistributor), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Where a packet goes: one player's client (PLAYER), or the server (SERVER). */
public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("PLAYER", NetworkDirection.PLAY_TO_CLIENT);
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>("SERVER", NetworkDirection.PLAY_TO_SERVER);

    private final String name;
    private final NetworkDirection direction;
    private PacketDistributor(String name, NetworkDirection direction) { this.name = name; this.direction = direction; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(this, input); }
    public PacketTarget noArg() { return new PacketTarget(this, () -> null); }
    public NetworkDirection getDirection() { return direction; }
    @Override public String toString() { return name; }

    /** A distributor with its argument (the player for PLAYER). */
    public static final class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Supplier<?> input;
        PacketTarget(PacketDistributor<?> distributor, Supplier<?> input) { this.distributor = distributor; this.input = input; }
        public PacketDistributor<?> getDistributor() { return distributor; }
        public NetworkDirection getDirection() { return distributor.direction; }
        /** The player of a PLAYER target. */
        public ServerPlayer standinPlayer() { return (ServerPlayer) input.get(); }
    }
}
