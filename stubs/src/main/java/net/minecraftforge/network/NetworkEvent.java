/* Stand-in for Forge's NetworkEvent (net.minecraftforge.network.NetworkEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    /** What a packet handler is told: the direction, the sending player (server side) and a way to run work. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) { this.direction = direction; this.sender = sender; }

        public NetworkDirection getDirection() { return direction; }
        /** The player who sent the packet; null for packets received by the client. */
        public ServerPlayer getSender() { return sender; }
        public void setPacketHandled(boolean handled) { packetHandled = handled; }
        public boolean getPacketHandled() { return packetHandled; }

        /** Runs the work on the receiving side's main thread: in the stand-in host, that is now, or for the client while it handles an input event, when that is done. Failures are logged, as Forge's executor does. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            if (direction == NetworkDirection.PLAY_TO_CLIENT && Minecraft.m_91087_().standinInInput()) {
                CompletableFuture<Void> later = new CompletableFuture<>();
                Minecraft.m_91087_().standinQueue(() -> run(work).whenComplete((v, t) -> { if (t == null) later.complete(null); else later.completeExceptionally(t); }));
                return later;
            }
            return run(work);
        }
        private CompletableFuture<Void> run(Runnable work) {
            try { work.run(); return CompletableFuture.completedFuture(null); }
            catch (Throwable t) {
                System.err.println("[network] enqueued work failed (" + direction + "): " + t);
                t.printStackTrace();
                return CompletableFuture.failedFuture(t);
            }
        }
    }
}
