/*
 * Defines the mod's "extras" network channel and what both sides do with its five message types.
 * The client sends ExtraAction requests; the server dispatches them in server() to Bluetooth
 * pairing, farmer views, InstaZero posts or core-bridge commands. Replies go back as
 * BluetoothSnapshot, CallStatePacket, NotificationPacket or a series of LegacyUiPacket messages. A
 * screen is sent as one "begin" packet, then zero or more "row" packets, then "end". Each payload
 * is a '|'-separated string that applyLegacy splits into fields on the client.
 */
package nl.caltevel.phone.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.phone.client.ClientCallState;
import nl.caltevel.phone.client.ClientExtraState;
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.data.InstaZeroData;
import nl.caltevel.phone.data.PhoneData;
import nl.caltevel.phone.data.PhoneDirectory;
import nl.caltevel.phone.integration.CoreBridge;
import nl.caltevel.phone.integration.FarmerBridge;

public final class PhoneExtrasNetwork {
    /**
     * Both sides accept only this exact string, so a client and server with different values
     * refuse each other's channel.
     */
    private static final String PROTO = "4";

    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("caltevel_phone", "extras"))
            .networkProtocolVersion(() -> PROTO)
            .clientAcceptedVersions(v -> PROTO.equals(v))
            .serverAcceptedVersions(v -> PROTO.equals(v))
            .simpleChannel();

    /**
     * Next discriminator to hand out. Ids come from the order of the calls in init(), so both
     * sides must register the same types in the same order.
     */
    private static int id;

    /**
     * Must run once before anything is sent; calling it again would register every type a second
     * time with fresh ids.
     */
    public static void init() {
        CHANNEL.registerMessage(id++, ExtraAction.class, ExtraAction::encode, ExtraAction::decode, ExtraAction::handle);
        CHANNEL.registerMessage(id++, BluetoothSnapshot.class, BluetoothSnapshot::encode, BluetoothSnapshot::decode, BluetoothSnapshot::handle);
        CHANNEL.registerMessage(id++, LegacyUiPacket.class, LegacyUiPacket::encode, LegacyUiPacket::decode, LegacyUiPacket::handle);
        CHANNEL.registerMessage(id++, CallStatePacket.class, CallStatePacket::encode, CallStatePacket::decode, CallStatePacket::handle);
        CHANNEL.registerMessage(id++, NotificationPacket.class, NotificationPacket::encode, NotificationPacket::decode, NotificationPacket::handle);
    }

    /**
     * Client-side entry point: wraps the action name and argument and sends them to the server,
     * where server() dispatches on the name.
     */
    public static void action(String a, String arg) { CHANNEL.sendToServer(new ExtraAction(a, arg)); }

    public record ExtraAction(String action, String arg) {
        /**
         * Each field uses the same number in encode and decode (64 and 4096 here); keep each pair
         * equal or the two sides will disagree about the packet.
         */
        static void encode(ExtraAction p, FriendlyByteBuf b) { b.m_130072_(p.action, 64); b.m_130072_(p.arg, 4096); }
        static ExtraAction decode(FriendlyByteBuf b) { return new ExtraAction(b.m_130136_(64), b.m_130136_(4096)); }
        static void handle(ExtraAction p, Supplier<NetworkEvent.Context> s) {
            var c = s.get();
            // Work runs on the main thread; a packet without a sending player is dropped.
            c.enqueueWork(() -> { var sp = c.getSender(); if (sp != null) server(sp, p.action, p.arg); });
            c.setPacketHandled(true);
        }
    }

    public record BluetoothSnapshot(String nearby, String contacts) {
        static void encode(BluetoothSnapshot p, FriendlyByteBuf b) { b.m_130072_(p.nearby, 4096); b.m_130072_(p.contacts, 262144); }
        static BluetoothSnapshot decode(FriendlyByteBuf b) { return new BluetoothSnapshot(b.m_130136_(4096), b.m_130136_(262144)); }
        static void handle(BluetoothSnapshot p, Supplier<NetworkEvent.Context> s) {
            var c = s.get();
            // Only applied on the client dist; on a dedicated server the enqueued task does
            // nothing.
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientExtraState.setBluetooth(p.nearby, p.contacts)));
            c.setPacketHandled(true);
        }
    }

    public record LegacyUiPacket(String type, String payload) {
        static void encode(LegacyUiPacket p, FriendlyByteBuf b) { b.m_130072_(p.type, 16); b.m_130072_(p.payload, 16384); }
        static LegacyUiPacket decode(FriendlyByteBuf b) { return new LegacyUiPacket(b.m_130136_(16), b.m_130136_(16384)); }
        static void handle(LegacyUiPacket p, Supplier<NetworkEvent.Context> s) {
            var c = s.get();
            // Legacy packets are parsed on the client by applyLegacy, never on the server.
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyLegacy(p)));
            c.setPacketHandled(true);
        }
    }

    public record CallStatePacket(boolean active, String peerUuid, String peerName, String peerNumber) {
        static void encode(CallStatePacket p, FriendlyByteBuf b) { b.writeBoolean(p.active); b.m_130072_(p.peerUuid, 40); b.m_130072_(p.peerName, 64); b.m_130072_(p.peerNumber, 32); }
        static CallStatePacket decode(FriendlyByteBuf b) { return new CallStatePacket(b.readBoolean(), b.m_130136_(40), b.m_130136_(64), b.m_130136_(32)); }
        static void handle(CallStatePacket p, Supplier<NetworkEvent.Context> s) {
            var c = s.get();
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientCallState.set(p.active, p.peerUuid, p.peerName, p.peerNumber)));
            c.setPacketHandled(true);
        }
    }

    public record NotificationPacket(String title, String body) {
        static void encode(NotificationPacket p, FriendlyByteBuf b) { b.m_130072_(p.title, 64); b.m_130072_(p.body, 512); }
        static NotificationPacket decode(FriendlyByteBuf b) { return new NotificationPacket(b.m_130136_(64), b.m_130136_(512)); }
        static void handle(NotificationPacket p, Supplier<NetworkEvent.Context> s) {
            var c = s.get();
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientExtraState.pushNotification(p.title, p.body)));
            c.setPacketHandled(true);
        }
    }

    /**
     * Dispatches on exact action names; the first match handles the request and returns, and an
     * unknown name is ignored without any reply.
     */
    private static void server(ServerPlayer p, String action, String arg) {
        if ("bluetooth_scan".equals(action)) { sendBluetooth(p); return; }
        if ("bluetooth_pair".equals(action)) { pair(p, arg); return; }
        if ("farmer_open".equals(action)) { FarmerBridge.sendPhoneView(p); return; }
        if ("farmer_accept".equals(action)) { FarmerBridge.accept(p, arg); FarmerBridge.sendPhoneView(p); return; }
        if ("farmer_cancel".equals(action)) { FarmerBridge.cancel(p); FarmerBridge.sendPhoneView(p); return; }
        if ("farmer_turnin".equals(action)) { FarmerBridge.turnIn(p); FarmerBridge.sendPhoneView(p); return; }
        if ("instazero_open".equals(action)) { sendInstaFeed(p); return; }
        if ("instazero_profile".equals(action)) { sendInstaProfile(p, p.m_20148_()); return; }
        // Accepts either a UUID or free text: "Steve" fails UUID parsing and falls back to a
        // profile search for "Steve".
        if ("instazero_profile_user".equals(action)) {
            try { sendInstaProfile(p, UUID.fromString(arg)); }
            catch (Exception ignored) { sendInstaSearch(p, arg); }
            return;
        }
        if ("instazero_search".equals(action)) { sendInstaSearch(p, arg); return; }
        if ("instazero_story".equals(action)) { sendInstaStory(p, arg); return; }
        if ("instazero_comments".equals(action)) { sendInstaComments(p, arg); return; }
        if ("instazero_like".equals(action)) { instaLike(p, arg); return; }
        if ("instazero_comment".equals(action)) { instaComment(p, arg); return; }
        if ("instazero_post".equals(action)) { instaPost(p, arg, "feed"); return; }
        if ("instazero_post_profile".equals(action)) { instaPost(p, arg, "profile"); return; }
        if ("instazero_post_story".equals(action)) { instaPost(p, arg, "story"); return; }
        // Deletes the post, then refreshes the player's own profile so the removed row disappears.
        if ("instazero_delete".equals(action)) { InstaZeroData.get(p.f_8924_).delete(p.m_20148_(), arg, p.m_20310_(2)); sendInstaProfile(p, p.m_20148_()); return; }
        // Everything above this check works whatever the core-bridge setting; only the two legacy_
        // actions below depend on it.
        if (!PhoneServerConfig.ENABLE_CORE_BRIDGE.get()) return;
        if ("legacy_open".equals(action)) {
            // The argument is "app|page", and the page defaults to "1". For example "maps|2"
            // becomes "gzphoneappbridge open maps 2", and "maps" alone becomes "... open maps 1".
            var q = arg.split("\\|", 2);
            var app = safe(q[0]); var page = q.length > 1 ? safe(q[1]) : "1";
            CoreBridge.run(p, "gzphoneappbridge open " + app + " " + page); return;
        }
        if ("legacy_action".equals(action)) {
            var q = arg.split("\\|", 3); if (q.length < 1) return;
            // Value and extra are escaped with encode() and default to "-". For example "buy|2
            // apples" produces "gzphoneappbridge action buy 2~apples__GZX__-".
            var act = safe(q[0]); var value = q.length > 1 ? encode(q[1]) : "-"; var extra = q.length > 2 ? encode(q[2]) : "-";
            CoreBridge.run(p, "gzphoneappbridge action " + act + " " + value + "__GZX__" + extra);
        }
    }

    /**
     * Buckets the current time into periods of the configured length, with days clamped to at
     * least 1 so the divisor is never zero. With 7 days each bucket is 604,800,000 ms.
     */
    private static long instaWeek() { long days = Math.max(1, PhoneServerConfig.INSTAZERO_WEEK_DAYS.get()); return System.currentTimeMillis() / (days * 86_400_000L); }
    /**
     * Attaches the player's last photo and the current week. Afterwards it refreshes the profile
     * for profile posts and the feed for "feed" and "story" posts.
     */
    private static void instaPost(ServerPlayer p, String caption, String kind) { if (!PhoneServerConfig.ENABLE_INSTAZERO.get()) return; InstaZeroData.get(p.f_8924_).post(p, caption, PhoneData.lastPhoto(p), instaWeek(), PhoneServerConfig.INSTAZERO_PROFILE_POST_CAP.get(), kind); if ("profile".equals(kind)) sendInstaProfile(p, p.m_20148_()); else sendInstaFeed(p); }
    /**
     * Notifies the owner only when the toggle ends in the liked state and the liker is not the
     * owner; unliking sends no notification.
     */
    private static void instaLike(ServerPlayer p, String id) { var d = InstaZeroData.get(p.f_8924_); var post = d.find(id); if (post == null) return; boolean liked = d.toggleLike(id, p.m_20148_()); if (liked && !post.owner().equals(p.m_20148_())) notifyOwner(p, post.owner(), p.m_36316_().getName() + " liked your photo"); sendInstaFeed(p); }
    /**
     * The argument is "postId^text", split only at the first '^', so the comment text may itself
     * contain '^'. Input without a '^' is ignored.
     */
    private static void instaComment(ServerPlayer p, String raw) { var q = raw.split("\\^", 2); if (q.length < 2) return; var d = InstaZeroData.get(p.f_8924_); var post = d.find(q[0]); if (post == null) return; var c = d.comment(p, q[0], q[1]); if (c != null && !post.owner().equals(p.m_20148_())) notifyOwner(p, post.owner(), p.m_36316_().getName() + " commented on your photo"); sendInstaComments(p, q[0]); }
    private static void notifyOwner(ServerPlayer actor, UUID ownerId, String body) { PhoneDirectory.get(actor.f_8924_).notify(actor.f_8924_, ownerId, "InstaZero", body); }

    private static void sendInstaFeed(ServerPlayer p) {
        if (!PhoneServerConfig.ENABLE_INSTAZERO.get()) return;
        var d = InstaZeroData.get(p.f_8924_);
        // The begin payload is "screen|title|subtitle|page"; applyLegacy needs all four fields.
        legacy(p, "begin", "instazero|InstaZero|Weekly CalteVel feed|1");
        // Sends up to 8 stories first, as six-field rows whose last field is "id^owner".
        for (var s : d.stories(instaWeek(), 8)) legacy(p, "row", "story|" + clean(s.author()) + "|" + clean(s.caption()) + "|" + clean(s.photoId()) + "|story|" + s.id() + "^" + s.owner());
        for (var post : d.feed(instaWeek(), PhoneServerConfig.INSTAZERO_FEED_LIMIT.get())) sendPostRow(p, d, post, false);
        legacy(p, "end", "");
    }
    /**
     * The title comes from the newest post's author, or "Profile" when the list is empty. Rows get
     * the "delete" action only when the viewer is the owner.
     */
    private static void sendInstaProfile(ServerPlayer p, UUID owner) { var d = InstaZeroData.get(p.f_8924_); var posts = d.profile(owner, PhoneServerConfig.INSTAZERO_FEED_LIMIT.get()); String name = posts.isEmpty() ? "Profile" : posts.get(0).author(); legacy(p, "begin", "instazero_profile|" + clean(name) + "|" + posts.size() + " posts|1"); for (var post : posts) sendPostRow(p, d, post, owner.equals(p.m_20148_())); legacy(p, "end", ""); }
    /**
     * Sends at most 20 matches. Each row leaves the fourth field empty and opens the owner's
     * profile.
     */
    private static void sendInstaSearch(ServerPlayer p, String query) { var d = InstaZeroData.get(p.f_8924_); legacy(p, "begin", "instazero_search|Search profiles|Results for " + clean(query) + "|1"); for (var profile : d.searchProfiles(query, 20)) legacy(p, "row", "profile|" + clean(profile.author()) + "|" + profile.posts() + " posts||profile|" + profile.owner()); legacy(p, "end", ""); }
    /**
     * An unknown id still produces a begin/end pair, so the client shows an empty story screen.
     */
    private static void sendInstaStory(ServerPlayer p, String id) { var d = InstaZeroData.get(p.f_8924_); var post = d.find(id); legacy(p, "begin", "instazero_story|Story||1"); if (post != null) legacy(p, "row", "story|" + clean(post.author()) + "|" + clean(post.caption()) + "|" + clean(post.photoId()) + "|profile|" + post.owner()); legacy(p, "end", ""); }
    /**
     * The post itself is the first row, with its like count, followed by one row per comment.
     */
    private static void sendInstaComments(ServerPlayer p, String postId) { var d = InstaZeroData.get(p.f_8924_); var post = d.find(postId); legacy(p, "begin", "instazero_comments|Comments|" + (post == null ? "" : clean(post.caption())) + "|1"); if (post != null) legacy(p, "row", "post|" + clean(post.author()) + "|" + clean(post.caption()) + "|" + d.likeCount(postId) + " likes|none|" + postId); for (var c : d.comments(postId)) legacy(p, "row", "comment|" + clean(c.author()) + "|" + clean(c.text()) + "||none|" + c.id()); legacy(p, "end", ""); }
    /**
     * Same as the overload below with the arguments reordered; it only forwards.
     */
    private static void sendPostRow(ServerPlayer p, InstaZeroData.Post post, boolean ownProfile, InstaZeroData d) { sendPostRow(p, d, post, ownProfile); }
    /**
     * The argument is "id^photo^liked^owner", with a blank photo sent as "-". For example
     * "p1^-^1^<uuid>" is a post with no photo that this viewer has liked.
     */
    private static void sendPostRow(ServerPlayer p, InstaZeroData d, InstaZeroData.Post post, boolean ownProfile) { String photo = post.photoId().isBlank() ? "-" : post.photoId(); String stats = d.likeCount(post.id()) + " likes \u2022 " + d.commentCount(post.id()) + " comments"; String action = ownProfile ? "delete" : "post"; String arg = post.id() + "^" + photo + "^" + (d.liked(post.id(), p.m_20148_()) ? "1" : "0") + "^" + post.owner(); legacy(p, "row", "photo|" + clean(post.author()) + "|" + clean(post.caption()) + "|" + clean(stats) + "|" + action + "|" + arg); }
    // Replaces the payload separators so user text cannot break the row format.
    private static String clean(String s){ return s == null ? "" : s.replace('|','/').replace('~',' ').replace('^',' ').replace('\n',' '); }

    /**
     * Keeps only letters, digits and "_<>.-", so an argument can add no extra words to the bridge
     * command. For example "my app;x" becomes "myappx".
     */
    private static String safe(String s) {
        return s == null ? "" : s.replaceAll("[^A-Za-z0-9_<>.-]", "");
    }

    /**
     * Turns spaces into '~' so the value stays one command word, and '|' into '/'. Null becomes
     * "-".
     */
    private static String encode(String s) {
        if (s == null) return "-";
        return s.replace(" ", "~").replace("|", "/");
    }

    /**
     * A malformed UUID or any other exception ends pairing silently with no message to the player.
     */
    private static void pair(ServerPlayer p, String uuidStr) {
        if (!PhoneServerConfig.ENABLE_BLUETOOTH.get()) return;
        try {
            var id = UUID.fromString(uuidStr);
            ServerPlayer other = p.f_8924_.m_6846_().m_11259_(id);
            if (other == null) return;

            double r = PhoneServerConfig.BLUETOOTH_RADIUS.get();
            // Pairing requires both players to be in the same level object and within the radius.
            // Squared distances are compared, so r = 10 allows up to 100.
            if (p.m_9236_() != other.m_9236_() || p.m_20280_(other) > r * r) {
                p.m_5661_(Component.m_237113_("[Phone] Bluetooth device is out of range."), true);
                return;
            }

            // Adds each player to the other's contacts, so the pairing is mutual.
            PhoneData.addContact(p, other.m_20148_());
            PhoneData.addContact(other, p.m_20148_());

            p.m_5661_(Component.m_237113_("[Phone] Paired with " + other.m_36316_().getName()), true);
            other.m_5661_(Component.m_237113_("[Phone] Paired with " + p.m_36316_().getName()), true);

            // Both players receive a fresh snapshot, so each sees the other marked as a contact.
            sendBluetooth(p);
            sendBluetooth(other);
        } catch (Exception ignored) {}
    }

    /**
     * Sends the player their nearby list and contact list. Entries are "name^uuid^number^flag" and
     * are joined with '~'.
     */
    public static void sendBluetooth(ServerPlayer p) {
        List<String> near = new ArrayList<>();
        List<String> contacts = new ArrayList<>();

        if (PhoneServerConfig.ENABLE_BLUETOOTH.get()) {
            double r = PhoneServerConfig.BLUETOOTH_RADIUS.get();
            // The box query finds candidates in a cube around the player, and the distance check
            // below drops those in its corners beyond the true radius.
            for (Player e : p.m_9236_().m_6443_(Player.class, p.m_20191_().m_82400_(r), e -> e != p && e instanceof ServerPlayer)) {
                if (e instanceof ServerPlayer sp && p.m_20280_(sp) <= r * r) {
                    near.add(peer(p, sp));
                }
            }
        }

        var directory = PhoneDirectory.get(p.f_8924_);
        // Contacts are listed even when Bluetooth is disabled, always with the paired flag "1".
        for (UUID u : PhoneData.contacts(p)) {
            contacts.add(directory.name(p.f_8924_, u) + "^" + u + "^" + directory.number(p.f_8924_, u) + "^1");
        }

        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new BluetoothSnapshot(String.join("~", near), String.join("~", contacts)));
    }

    /**
     * The last field is "1" when the owner already has this player as a contact, otherwise "0".
     */
    private static String peer(ServerPlayer owner, ServerPlayer other) {
        return other.m_36316_().getName() + "^" + other.m_20148_() + "^" + PhoneData.ensurePhoneNumber(other) + "^" + (PhoneData.hasContact(owner, other.m_20148_()) ? "1" : "0");
    }

    public static void callState(ServerPlayer player, ServerPlayer peer, boolean active) {
        // When the call is inactive or there is no peer, all three strings are empty.
        String uuid = active && peer != null ? peer.m_20148_().toString() : "";
        String name = active && peer != null ? peer.m_36316_().getName() : "";
        String number = active && peer != null ? PhoneData.ensurePhoneNumber(peer) : "";
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CallStatePacket(active, uuid, name, number));
    }

    public static void legacy(ServerPlayer p, String type, String payload) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new LegacyUiPacket(type, payload));
    }

    private static void applyLegacy(LegacyUiPacket p) {
        // The -1 limit keeps trailing empty fields, so a row like "a|b|c||none|id" still has six
        // fields. An "end" payload matches neither branch and changes nothing.
        String[] q = p.payload.split("\\|", -1);
        if ("begin".equals(p.type) && q.length >= 4) {
            ClientExtraState.legacyBegin(dec(q[0]), dec(q[1]), dec(q[2]), parse(q[3]));
        } else if ("row".equals(p.type) && q.length >= 7) {
            ClientExtraState.legacyRow(dec(q[1]), dec(q[2]), dec(q[3]), dec(q[4]), dec(q[5]), dec(q[6]));
        } else if ("row".equals(p.type) && q.length >= 6) {
            ClientExtraState.legacyRow(dec(q[0]), dec(q[1]), dec(q[2]), dec(q[3]), dec(q[4]), dec(q[5]));
        }
    }

    /**
     * Reverses encode's space escaping; clean() turns user '~' into spaces first, so only escaped
     * spaces come back.
     */
    private static String dec(String s) { return s == null ? "" : s.replace('~', ' '); }

    /**
     * A missing or non-numeric page number becomes 1.
     */
    private static int parse(String s) {
        try { return Integer.parseInt(s); } catch (Exception ignored) { return 1; }
    }

    private PhoneExtrasNetwork() {}
}
