/*
 * Sends a photo post from the client to the server on its own versioned channel, and the server
 * answers with a one-boolean acknowledgement. The client first passes the photo id to
 * PhonePhotoClient.uploadLocalPhoto and then sends a Post. The server queues the work, checks the
 * feature flag and that the photo is one of the sender's PhoneData.photos, maps the kind to feed,
 * story or profile, and records the post in InstaZeroData under a week number. Every path through
 * serverPost ends with an Ack to the sender, and only a true Ack makes the client finish the
 * picker and open the feed through PhoneExtrasNetwork. init must run on both sides before any
 * send.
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

import nl.caltevel.phone.client.InstaPhotoPickerOverlay;
import nl.caltevel.phone.client.PhonePhotoClient;
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.data.InstaZeroData;
import nl.caltevel.phone.data.PhoneData;

public final class InstaPhotoPostNetwork {

    private InstaPhotoPostNetwork() { }

    /**
     * Shared counter for message ids, so registration order fixes the ids: Post gets 0 and Ack
     * gets 1, and both sides must register in this same order.
     */
    private static int id;
    /**
     * Client and server accept only this exact string, so a peer on any other protocol string is
     * refused.
     */
    private static final String PROTO = "2";
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("caltevel_phone", "insta_photo"))
            .networkProtocolVersion(() -> PROTO)
            .clientAcceptedVersions(PROTO::equals)
            .serverAcceptedVersions(PROTO::equals)
            .simpleChannel();

    public static void init() {
        CHANNEL.registerMessage(id++, Post.class, Post::encode, Post::decode, Post::handle);
        CHANNEL.registerMessage(id++, Ack.class, Ack::encode, Ack::decode, Ack::handle);
    }

    public static void post(String photo, String caption) {
        post(photo, caption, "feed");
    }

    public static void post(String photo, String caption, String kind) {
        // A null photo becomes "", so the encoder never sees null, and the server then answers
        // false because the id is blank.
        String id = photo == null ? "" : photo;
        // This only runs on the client dist, and the upload call happens before the Post packet
        // goes out.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PhonePhotoClient.uploadLocalPhoto(id));
        // A null caption becomes "" and a null kind falls back to "feed".
        CHANNEL.sendToServer(new Post(id, caption == null ? "" : caption,
                kind == null ? "feed" : kind));
    }

    public record Post(String photo, String caption, String kind) {
        static void encode(Post post, FriendlyByteBuf buf) {
            // decode reads the three fields in the same order with the same numbers, so any change
            // here must be mirrored there.
            buf.m_130072_(post.photo, 40);
            buf.m_130072_(post.caption, 300);
            buf.m_130072_(post.kind, 16);
        }

        static Post decode(FriendlyByteBuf buf) {
            return new Post(buf.m_130136_(40), buf.m_130136_(300), buf.m_130136_(16));
        }

        static void handle(Post post, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            // Work is queued rather than run on the network thread, and a packet with no sender is
            // dropped without any Ack.
            context.enqueueWork(() -> {
                ServerPlayer sp = context.getSender();
                if (sp != null) {
                    serverPost(sp, post);
                }
            });
            context.setPacketHandled(true);
        }
    }

    public record Ack(boolean ok) {
        static void encode(Ack ack, FriendlyByteBuf buf) {
            buf.writeBoolean(ack.ok);
        }

        static Ack decode(FriendlyByteBuf buf) {
            return new Ack(buf.readBoolean());
        }

        static void handle(Ack ack, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            // Only the client reacts, and only to true; a false Ack leaves the overlay as it is.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                if (ack.ok) {
                    InstaPhotoPickerOverlay.postComplete();
                    PhoneExtrasNetwork.action("instazero_open", "");
                }
            }));
            context.setPacketHandled(true);
        }
    }

    private static void serverPost(ServerPlayer p, Post req) {
        if (!PhoneServerConfig.ENABLE_INSTAZERO.get()) { ack(p, false); return; }
        String photo = req.photo();
        // A player can only post an id that appears in their own PhoneData.photos list.
        if (photo == null || photo.isBlank() || !PhoneData.photos(p).contains(photo)) {
            ack(p, false);
            return;
        }
        // Any unknown kind, for example "reel", is stored as "feed".
        String kind = switch (req.kind()) {
            case "story" -> "story";
            case "profile" -> "profile";
            default -> "feed";
        };
        String caption = req.caption() == null ? "" : req.caption();
        // The configured length is clamped to at least 1 day, so the divisor is never zero; with 7
        // days the divisor is 604,800,000 ms, and a time of 1,300,000,000 ms gives week 2, so the
        // week counts whole periods since the epoch.
        long days = Math.max(1,
                PhoneServerConfig.INSTAZERO_WEEK_DAYS.get());
        long week = System.currentTimeMillis() / (days * 86_400_000L);
        InstaZeroData.get(p.f_8924_).post(p, caption, photo, week,
                PhoneServerConfig.INSTAZERO_PROFILE_POST_CAP.get(), kind);
        ack(p, true);
    }

    private static void ack(ServerPlayer p, boolean ok) {
        // The Ack goes only to the player who made the request.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new Ack(ok));
    }
}
