package nl.caltevel.phone.network;

import java.nio.file.Files;
import java.nio.file.Path;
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
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.data.InstaZeroData;
import nl.caltevel.phone.data.PhoneData;

/**
 * Insta photo posting on its own SimpleChannel ({@code caltevel_phone:insta_photo}).
 * The client uploads the photo's PNG and sends a {@link Post}; the server checks the
 * photo is known for the player, stores the post in {@link InstaZeroData} and answers
 * with an {@link Ack}.
 */
public final class InstaPhotoPostNetwork {
    private static final String PROTO = "2";
    private static int id;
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

    /** Client -> server: post the photo with a caption to the feed. */
    public static void post(String photo, String caption) {
        post(photo, caption, "feed");
    }

    /**
     * Client -> server: uploads the photo's local PNG, then posts it to Insta under the
     * given {@code kind}. The server normalizes {@code kind} to feed|profile|story.
     */
    public static void post(String photo, String caption, String kind) {
        String id = photo == null ? "" : photo;
        try {
            // The client photo class is looked up reflectively and the PNG uploaded so the server knows the photo.
            Class<?> client = Class.forName("nl.caltevel.phone.client.PhonePhotoClient");
            String folder = String.valueOf(client.getMethod("localFolder").invoke(null));
            Path file = Path.of(folder).resolve(id + ".png");
            if (Files.isRegularFile(file)) {
                byte[] bytes = Files.readAllBytes(file);
                PhonePhotoNetwork.upload(id, bytes);
            }
        } catch (Throwable ignored) {
            // Best-effort; the post is still sent below.
        }
        CHANNEL.sendToServer(new Post(id, caption == null ? "" : caption, kind == null ? "feed" : kind));
    }

    /** Client -> server: post this photo with {@code caption} to Insta as the given kind. */
    public record Post(String photo, String caption, String kind) {
        static void encode(Post p, FriendlyByteBuf b) { b.m_130072_(p.photo, 40); b.m_130072_(p.caption, 300); b.m_130072_(p.kind, 16); }
        static Post decode(FriendlyByteBuf b) { return new Post(b.m_130136_(40), b.m_130136_(300), b.m_130136_(16)); }
        static void handle(Post p, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            c.enqueueWork(() -> { ServerPlayer sp = c.getSender(); if (sp != null) serverPost(sp, p); });
            c.setPacketHandled(true);
        }
    }

    /** Server -> client: post accepted or rejected; the picker overlay returns to the feed on success. */
    public record Ack(boolean ok) {
        static void encode(Ack p, FriendlyByteBuf b) { b.writeBoolean(p.ok); }
        static Ack decode(FriendlyByteBuf b) { return new Ack(b.readBoolean()); }
        static void handle(Ack p, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                if (p.ok) {
                    InstaPhotoPickerOverlay.postComplete();
                    // Reopen Insta so the player lands on the feed after a successful post.
                    PhoneExtrasNetwork.action("instazero_open", "");
                }
            }));
            c.setPacketHandled(true);
        }
    }

    private static void serverPost(ServerPlayer p, Post req) {
        if (!PhoneServerConfig.ENABLE_INSTAZERO.get()) { ack(p, false); return; }
        String photo = req.photo();
        if (photo == null || photo.isBlank() || !PhoneData.photos(p).contains(photo)) { ack(p, false); return; }
        String kind;
        switch (req.kind()) {
            case "profile" -> kind = "profile";
            case "story" -> kind = "story";
            default -> kind = "feed";
        }
        String caption = req.caption() == null ? "" : req.caption();
        // Current cycle index, using the configured cycle length in days.
        long days = Math.max(1, PhoneServerConfig.INSTAZERO_WEEK_DAYS.get());
        long week = System.currentTimeMillis() / (days * 86_400_000L);
        InstaZeroData.get(p.f_8924_).post(p, caption, photo, week,
                PhoneServerConfig.INSTAZERO_PROFILE_POST_CAP.get(), kind);
        ack(p, true);
    }

    private static void ack(ServerPlayer p, boolean ok) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new Ack(ok));
    }

    private InstaPhotoPostNetwork() {}
}
