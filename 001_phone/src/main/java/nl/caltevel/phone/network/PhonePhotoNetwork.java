/*
 * Moves photo image bytes between client and server over a dedicated Forge channel, splitting each
 * image into chunks of at most CHUNK_SIZE bytes. The client calls upload; the server rebuilds the
 * image in SERVER_UPLOADS, saves it under the world folder, records it in PhoneData and replies
 * with the player's gallery id list. A Request makes the server stream a stored image back as
 * PhotoChunk messages, which the client rebuilds in CLIENT_DOWNLOADS and hands to
 * PhonePhotoClient. Images that InstaZeroData references are copied to a second folder, which
 * cleanupSocial prunes. init must run before any message is sent.
 */
package nl.caltevel.phone.network;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.phone.client.PhonePhotoClient;
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.data.InstaZeroData;
import nl.caltevel.phone.data.PhoneData;

public final class PhonePhotoNetwork {
    /**
     * Both sides compare this string with equals, so a client and server that report different
     * values cannot join on this channel.
     */
    private static final String PROTO = "3";
    /**
     * 600,000 / 12,000 = 50, so an image at this limit fills exactly MAX_CHUNKS chunks.
     */
    private static final int HARD_MAX = 600_000;
    private static final int CHUNK_SIZE = 12_000;
    private static final int MAX_CHUNKS = 50;
    /**
     * Discriminator counter, bumped once per registered message type.
     */
    private static int id;
    /**
     * Partial uploads, keyed by a per-player value joined with the photo id, so two senders of the
     * same id never share a buffer.
     */
    private static final Map<String, ChunkBuffer> SERVER_UPLOADS = new ConcurrentHashMap<>();
    private static final Map<String, ChunkBuffer> CLIENT_DOWNLOADS = new ConcurrentHashMap<>();

    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
        .named(new ResourceLocation("caltevel_phone", "photos"))
        .networkProtocolVersion(() -> PROTO)
        .clientAcceptedVersions(PROTO::equals)
        .serverAcceptedVersions(PROTO::equals)
        .simpleChannel();

    private PhonePhotoNetwork() {}

    /**
     * Discriminators follow registration order, so both sides must register these five types in
     * this same order.
     */
    public static void init() {
        CHANNEL.registerMessage(id++, UploadChunk.class, UploadChunk::encode, UploadChunk::decode, UploadChunk::handle);
        CHANNEL.registerMessage(id++, Request.class, Request::encode, Request::decode, Request::handle);
        CHANNEL.registerMessage(id++, PhotoChunk.class, PhotoChunk::encode, PhotoChunk::decode, PhotoChunk::handle);
        CHANNEL.registerMessage(id++, GalleryRequest.class, GalleryRequest::encode, GalleryRequest::decode, GalleryRequest::handle);
        CHANNEL.registerMessage(id++, Gallery.class, Gallery::encode, Gallery::decode, Gallery::handle);
    }

    /**
     * Inputs under 64 bytes or over HARD_MAX are dropped silently. With 25,000 bytes, total =
     * 36,999 / 12,000 = 3, giving parts of 12,000, 12,000 and 1,000 bytes.
     */
    public static void upload(String uuid, byte[] bytes) {
        if (bytes == null || bytes.length < 64 || bytes.length > HARD_MAX) return;
        int total = (bytes.length + CHUNK_SIZE - 1) / CHUNK_SIZE;
        for (int part = 0; part < total; part++) {
            int from = part * CHUNK_SIZE;
            int to = Math.min(bytes.length, from + CHUNK_SIZE);
            CHANNEL.sendToServer(new UploadChunk(uuid, part, total, Arrays.copyOfRange(bytes, from, to)));
        }
    }

    public static void request(String uuid) { CHANNEL.sendToServer(new Request(uuid)); }
    public static void requestGallery() { CHANNEL.sendToServer(new GalleryRequest()); }

    private static void writeChunk(FriendlyByteBuf b, String uuid, int part, int total, byte[] bytes) {
        // bytes.length is written just ahead of the raw bytes, so readChunk can size its array
        // before reading them.
        b.m_130072_(uuid, 40); b.m_130130_(part); b.m_130130_(total); b.m_130130_(bytes.length); b.writeBytes(bytes);
    }

    private static byte[] readChunk(FriendlyByteBuf b) {
        int len = b.m_130242_();
        // The length is checked before allocation, so a bad value throws here instead of creating
        // an oversized array.
        if (len <= 0 || len > CHUNK_SIZE) throw new IllegalArgumentException("Invalid CalteVel photo chunk size: " + len);
        byte[] out = new byte[len]; b.readBytes(out); return out;
    }

    public record UploadChunk(String uuid, int part, int total, byte[] bytes) {
        static void encode(UploadChunk p, FriendlyByteBuf b) { writeChunk(b, p.uuid, p.part, p.total, p.bytes); }
        /**
         * Fields are read back in the same order writeChunk wrote them, and readChunk must come
         * last.
         */
        static UploadChunk decode(FriendlyByteBuf b) { String uuid = b.m_130136_(40); int part = b.m_130242_(); int total = b.m_130242_(); return new UploadChunk(uuid, part, total, readChunk(b)); }
        /**
         * The work is deferred with enqueueWork and runs only when a sender player exists.
         */
        static void handle(UploadChunk p, Supplier<NetworkEvent.Context> s) { NetworkEvent.Context c = s.get(); c.enqueueWork(() -> { ServerPlayer sp = c.getSender(); if (sp != null) acceptUploadChunk(sp, p); }); c.setPacketHandled(true); }
    }

    public record Request(String uuid) {
        static void encode(Request p, FriendlyByteBuf b) { b.m_130072_(p.uuid, 40); }
        static Request decode(FriendlyByteBuf b) { return new Request(b.m_130136_(40)); }
        static void handle(Request p, Supplier<NetworkEvent.Context> s) { NetworkEvent.Context c = s.get(); c.enqueueWork(() -> { ServerPlayer sp = c.getSender(); if (sp != null) send(sp, p.uuid); }); c.setPacketHandled(true); }
    }

    public record PhotoChunk(String uuid, int part, int total, byte[] bytes) {
        static void encode(PhotoChunk p, FriendlyByteBuf b) { writeChunk(b, p.uuid, p.part, p.total, p.bytes); }
        static PhotoChunk decode(FriendlyByteBuf b) { String uuid = b.m_130136_(40); int part = b.m_130242_(); int total = b.m_130242_(); return new PhotoChunk(uuid, part, total, readChunk(b)); }
        /**
         * unsafeRunWhenOn keeps acceptPhotoChunk and the client class from running except on the
         * client dist.
         */
        static void handle(PhotoChunk p, Supplier<NetworkEvent.Context> s) { NetworkEvent.Context c = s.get(); c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> acceptPhotoChunk(p))); c.setPacketHandled(true); }
    }

    public record GalleryRequest() {
        static void encode(GalleryRequest p, FriendlyByteBuf b) { }
        static GalleryRequest decode(FriendlyByteBuf b) { return new GalleryRequest(); }
        static void handle(GalleryRequest p, Supplier<NetworkEvent.Context> s) { NetworkEvent.Context c = s.get(); c.enqueueWork(() -> { ServerPlayer sp = c.getSender(); if (sp != null) sendGallery(sp); }); c.setPacketHandled(true); }
    }

    public record Gallery(String ids) {
        static void encode(Gallery p, FriendlyByteBuf b) { b.m_130072_(p.ids, 4096); }
        static Gallery decode(FriendlyByteBuf b) { return new Gallery(b.m_130136_(4096)); }
        static void handle(Gallery p, Supplier<NetworkEvent.Context> s) { NetworkEvent.Context c = s.get(); c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PhonePhotoClient.setGallery(p.ids))); c.setPacketHandled(true); }
    }

    private static void acceptUploadChunk(ServerPlayer p, UploadChunk chunk) {
        // Chunks with a part outside 0..total-1, a total above MAX_CHUNKS or an empty or oversized
        // payload are ignored.
        if (!validChunk(chunk.part, chunk.total, chunk.bytes)) return;
        String key = p.m_20148_() + ":" + chunk.uuid;
        // A buffer with a different total is replaced, which discards the parts of the earlier
        // attempt under this key.
        ChunkBuffer buffer = SERVER_UPLOADS.compute(key, (k, old) -> old == null || old.total != chunk.total ? new ChunkBuffer(chunk.total) : old);
        byte[] complete = buffer.add(chunk.part, chunk.bytes);
        if (complete != null) {
            SERVER_UPLOADS.remove(key);
            // Removal comes first so a finished key can start afresh. An empty array signals
            // overflow or failure, and the 64-byte check discards it.
            if (complete.length >= 64) save(p, chunk.uuid, complete);
        }
        // Runs after every chunk, so a transfer whose first chunk arrived more than 30 s earlier
        // is dropped and restarts on its next chunk.
        cleanup(SERVER_UPLOADS);
    }

    private static void acceptPhotoChunk(PhotoChunk chunk) {
        if (!validChunk(chunk.part, chunk.total, chunk.bytes)) return;
        ChunkBuffer buffer = CLIENT_DOWNLOADS.compute(chunk.uuid, (k, old) -> old == null || old.total != chunk.total ? new ChunkBuffer(chunk.total) : old);
        byte[] complete = buffer.add(chunk.part, chunk.bytes);
        if (complete != null) {
            CLIENT_DOWNLOADS.remove(chunk.uuid);
            if (complete.length >= 64) PhonePhotoClient.receive(chunk.uuid, complete);
        }
        cleanup(CLIENT_DOWNLOADS);
    }

    private static boolean validChunk(int part, int total, byte[] bytes) {
        return total > 0 && total <= MAX_CHUNKS && part >= 0 && part < total && bytes != null && bytes.length > 0 && bytes.length <= CHUNK_SIZE;
    }

    private static Path root(MinecraftServer server) { return server.m_129843_(LevelResource.f_78182_).resolve("caltevel_phone"); }
    private static Path photoDir(MinecraftServer server) { return root(server).resolve("photos"); }
    private static Path socialDir(MinecraftServer server) { return root(server).resolve("instazero_media"); }

    private static Path uuidFile(Path dir, String raw) {
        try {
            // Only ids that parse as a UUID give a path, named by the UUID's canonical lowercase
            // form; anything else yields null and is never written or read.
            return dir.resolve(UUID.fromString(raw).toString() + ".png");
        } catch (Exception e) {
            return null;
        }
    }

    private static Path photoFile(ServerPlayer p, String raw) { return uuidFile(photoDir(p.f_8924_), raw); }
    private static Path socialFile(ServerPlayer p, String raw) { return uuidFile(socialDir(p.f_8924_), raw); }

    private static void save(ServerPlayer p, String raw, byte[] bytes) {
        // The configured limit can lower the cap but never raise it above HARD_MAX; with a config
        // of 200,000, max is 200,000.
        int max = Math.min(HARD_MAX, PhoneServerConfig.MAX_NATIVE_PHOTO_BYTES.get());
        if (bytes == null || bytes.length < 64 || bytes.length > max) return;
        Path f = photoFile(p, raw);
        // An existing file may be overwritten only by a player whose PhoneData list already holds
        // this id.
        if (f == null || Files.exists(f) && !PhoneData.photos(p).contains(raw)) return;
        try {
            Files.createDirectories(f.getParent());
            Files.write(f, bytes);
            // The photo is registered only after the write succeeds, and the gallery is resent so
            // the client sees the new id.
            PhoneData.addPhoto(p, raw, PhoneServerConfig.MAX_PHOTOS_PER_PLAYER.get());
            if (InstaZeroData.get(p.f_8924_).referencesPhoto(raw)) mirrorToSocial(p, raw);
            sendGallery(p);
        } catch (Exception e) {
            // The file is removed only if the id was never registered, so a failure never deletes
            // a photo the player already owns.
            try { if (!PhoneData.photos(p).contains(raw)) Files.deleteIfExists(f); } catch (Exception ignored) { }
            p.m_5661_(Component.m_237113_("[Phone] Photo could not be saved."), true);
        }
    }

    /**
     * Returns false when the id is not a UUID, the source photo is missing or the copy fails.
     */
    public static boolean promoteToSocial(ServerPlayer p, String raw) {
        return mirrorToSocial(p, raw);
    }

    private static boolean mirrorToSocial(ServerPlayer p, String raw) {
        Path src = photoFile(p, raw);
        Path dst = socialFile(p, raw);
        if (src == null || dst == null || !Files.isRegularFile(src)) return false;
        try {
            Files.createDirectories(dst.getParent());
            Files.copy(src, dst, StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void cleanupSocial(MinecraftServer server) {
        Path dir = socialDir(server);
        if (!Files.isDirectory(dir)) return;
        // Any png whose name without the four-character ".png" suffix is not in this set is
        // deleted; failures are ignored file by file.
        Set<String> keep = InstaZeroData.get(server).referencedPhotoIds();
        try (Stream<Path> stream = Files.list(dir)) {
            stream.filter(Files::isRegularFile).filter(p -> p.getFileName().toString().endsWith(".png")).forEach(p -> {
                String n = p.getFileName().toString();
                String id = n.substring(0, n.length() - 4);
                if (!keep.contains(id)) {
                    try { Files.deleteIfExists(p); } catch (Exception ignored) { }
                }
            });
        } catch (Exception ignored) { }
    }

    private static void send(ServerPlayer p, String raw) {
        Path f = socialFile(p, raw);
        // The shared copy is preferred, and the private photo is the fallback; if neither exists,
        // nothing is sent.
        if (f == null || !Files.isRegularFile(f)) f = photoFile(p, raw);
        if (f == null || !Files.isRegularFile(f)) return;
        try {
            byte[] bytes = Files.readAllBytes(f);
            // Uses the same size bounds and chunk arithmetic as upload, so the client's checks in
            // validChunk accept every part.
            if (bytes.length < 64 || bytes.length > HARD_MAX) return;
            int total = (bytes.length + CHUNK_SIZE - 1) / CHUNK_SIZE;
            for (int part = 0; part < total; part++) {
                int from = part * CHUNK_SIZE;
                int to = Math.min(bytes.length, from + CHUNK_SIZE);
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new PhotoChunk(raw, part, total, Arrays.copyOfRange(bytes, from, to)));
            }
        } catch (Exception ignored) { }
    }

    private static void sendGallery(ServerPlayer p) {
        List<String> ids = PhoneData.photos(p);
        // Ids are joined with "|", so an empty list sends an empty string.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new Gallery(String.join("|", ids)));
    }

    /**
     * Collects the chunks of one transfer by index and tracks their count and total byte size; add
     * is synchronized, so these fields change together.
     */
    private static final class ChunkBuffer {
        final int total; final byte[][] parts; int count; int size; final long created = System.currentTimeMillis();
        ChunkBuffer(int total) { this.total = total; this.parts = new byte[total][]; }
        synchronized byte[] add(int part, byte[] bytes) {
            // A duplicate part is ignored, and the first copy received is kept.
            if (parts[part] == null) {
                parts[part] = bytes; count++; size += bytes.length;
                // Once the sum passes HARD_MAX, an empty array is returned and the caller discards
                // it.
                if (size > HARD_MAX) return new byte[0];
            }
            if (count != total) return null;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream(size);
                // Parts are joined in index order, whatever order they arrived in.
                for (byte[] p : parts) if (p == null) return null; else out.write(p);
                return out.toByteArray();
            } catch (Exception e) { return new byte[0]; }
        }
    }

    private static <K> void cleanup(Map<K, ChunkBuffer> map) {
        long cutoff = System.currentTimeMillis() - 30_000L;
        // Entries older than 30 s or over HARD_MAX are removed from the map passed in.
        map.entrySet().removeIf(e -> e.getValue().created < cutoff || e.getValue().size > HARD_MAX);
    }
}
