/*
 * Defines a networking channel that carries a phone mod's extra features between server and
 * client: Bluetooth-style contact pairing, call phase updates, video frame relays, a photo feed
 * called InstaZero, and a generic row-based UI. The client sends one untyped ExtraAction of action
 * name plus argument string, and server() dispatches on the name. The server answers with the
 * other four packets, which are applied on the client thread. Feed and post screens are streamed
 * as a begin packet, any number of row packets and an end packet, each a '|'-separated payload
 * that applyLegacy decodes. Call phases rely on the shared CALL_INITIATORS map to tell the caller
 * from the callee.
 */
package nl.caltevel.phone.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import nl.caltevel.phone.integration.CoreBridge;
import nl.caltevel.phone.integration.FarmerBridge;

public final class PhoneExtrasNetwork {
    /**
     * Both sides accept only this exact version string, so changing it makes older clients unable
     * to connect to this channel.
     */
    private static final String PROTO = "6";
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("caltevel_phone", "extras"))
            .networkProtocolVersion(() -> PROTO)
            .clientAcceptedVersions(PROTO::equals)
            .serverAcceptedVersions(PROTO::equals)
            .simpleChannel();

    /**
     * Message ids come from this counter in registration order, so init() must register the same
     * packets in the same order on client and server.
     */
    private static int id = 0;

    public static void init() {
        // Resulting ids are 0 for ExtraAction through 4 for VideoFramePacket.
        CHANNEL.registerMessage(id++, ExtraAction.class, ExtraAction::encode, ExtraAction::decode, ExtraAction::handle);
        CHANNEL.registerMessage(id++, BluetoothSnapshot.class, BluetoothSnapshot::encode, BluetoothSnapshot::decode, BluetoothSnapshot::handle);
        CHANNEL.registerMessage(id++, LegacyUiPacket.class, LegacyUiPacket::encode, LegacyUiPacket::decode, LegacyUiPacket::handle);
        CHANNEL.registerMessage(id++, CallStatePacket.class, CallStatePacket::encode, CallStatePacket::decode, CallStatePacket::handle);
        CHANNEL.registerMessage(id++, VideoFramePacket.class, VideoFramePacket::encode, VideoFramePacket::decode, VideoFramePacket::handle);
    }

    /**
     * Client-side entry point; every request the server handles arrives through this single packet
     * type.
     */
    public static void action(String action, String arg) { CHANNEL.sendToServer(new ExtraAction(action, arg)); }

    public record ExtraAction(String action, String arg) {
        /**
         * Each string is written with a length cap, and decode must read fields in the same order
         * with the same caps or the stream misaligns.
         */
        static void encode(ExtraAction p, FriendlyByteBuf b) { b.m_130072_(p.action, 64); b.m_130072_(p.arg, 2048); }
        static ExtraAction decode(FriendlyByteBuf b) { return new ExtraAction(b.m_130136_(64), b.m_130136_(2048)); }
        static void handle(ExtraAction p, Supplier<NetworkEvent.Context> c) {
            // Work is queued onto the main thread; a null sender means the packet did not come
            // from a player, so it is dropped.
            NetworkEvent.Context ctx = c.get(); ctx.enqueueWork(() -> { ServerPlayer sp = ctx.getSender(); if (sp != null) server(sp, p.action, p.arg); }); ctx.setPacketHandled(true);
        }
    }

    public record BluetoothSnapshot(String nearby, String contacts) {
        /**
         * Each list is one string of entries joined by '~', with the fields of an entry joined by
         * '^', as built in sendBluetooth.
         */
        static void encode(BluetoothSnapshot p, FriendlyByteBuf b) { b.m_130072_(p.nearby, 4096); b.m_130072_(p.contacts, 4096); }
        static BluetoothSnapshot decode(FriendlyByteBuf b) { return new BluetoothSnapshot(b.m_130136_(4096), b.m_130136_(4096)); }
        static void handle(BluetoothSnapshot p, Supplier<NetworkEvent.Context> c) {
            // Runs only on the physical client, so the client-state classes are never touched on a
            // dedicated server.
            NetworkEvent.Context ctx = c.get(); ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientExtraState.setBluetooth(p.nearby, p.contacts))); ctx.setPacketHandled(true);
        }
    }

    public record LegacyUiPacket(String type, String payload) {
        /**
         * Type is "begin", "row" or "end"; payload is the '|'-separated field list that
         * applyLegacy splits.
         */
        static void encode(LegacyUiPacket p, FriendlyByteBuf b) { b.m_130072_(p.type, 16); b.m_130072_(p.payload, 4096); }
        static LegacyUiPacket decode(FriendlyByteBuf b) { return new LegacyUiPacket(b.m_130136_(16), b.m_130136_(4096)); }
        static void handle(LegacyUiPacket p, Supplier<NetworkEvent.Context> c) {
            NetworkEvent.Context ctx = c.get(); ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> applyLegacy(p))); ctx.setPacketHandled(true);
        }
    }

    public record CallStatePacket(String phase, String peerUuid, String peerName, String peerNumber) {
        /**
         * The peer fields may be empty strings, as sendCallPhase sends them for an IDLE update
         * without a peer.
         */
        static void encode(CallStatePacket p, FriendlyByteBuf b) { b.m_130072_(p.phase, 16); b.m_130072_(p.peerUuid, 40); b.m_130072_(p.peerName, 64); b.m_130072_(p.peerNumber, 32); }
        static CallStatePacket decode(FriendlyByteBuf b) { return new CallStatePacket(b.m_130136_(16), b.m_130136_(40), b.m_130136_(64), b.m_130136_(32)); }
        static void handle(CallStatePacket p, Supplier<NetworkEvent.Context> c) {
            NetworkEvent.Context ctx = c.get(); ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientCallState.setPhase(p.phase, p.peerUuid, p.peerName, p.peerNumber))); ctx.setPacketHandled(true);
        }
    }

    /** Video-call frame relay. photoId is a cache key; the image bytes are fetched via PhonePhotoNetwork. */
    public record VideoFramePacket(String photoId) {
        static void encode(VideoFramePacket p, FriendlyByteBuf b) { b.m_130072_(p.photoId, 64); }
        static VideoFramePacket decode(FriendlyByteBuf b) { return new VideoFramePacket(b.m_130136_(64)); }
        static void handle(VideoFramePacket p, Supplier<NetworkEvent.Context> c) {
            NetworkEvent.Context ctx = c.get(); ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientCallState.videoFrame(p.photoId);
                // A blank id still reaches videoFrame, but no image fetch is requested for it.
                if (!p.photoId.isBlank()) PhonePhotoNetwork.request(p.photoId);
            }));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Dispatches on the action name; each matched branch returns, so later checks run only for
     * names not handled above.
     */
    private static void server(ServerPlayer sp, String action, String arg) {
        // Bluetooth actions are silently ignored when the server config disables them.
        if ("bluetooth_scan".equals(action)) { if (PhoneServerConfig.ENABLE_BLUETOOTH.get()) sendBluetooth(sp); return; }
        if ("bluetooth_pair".equals(action)) { if (PhoneServerConfig.ENABLE_BLUETOOTH.get()) pair(sp, arg); return; }
        if ("call_accept".equals(action)) { acceptCall(sp, arg); return; }
        if ("farmer_open".equals(action)) { FarmerBridge.sendPhoneView(sp); return; }
        if ("farmer_accept".equals(action)) { FarmerBridge.accept(sp, arg); FarmerBridge.sendPhoneView(sp); return; }
        if ("farmer_cancel".equals(action)) { FarmerBridge.cancel(sp); FarmerBridge.sendPhoneView(sp); return; }
        if ("farmer_turnin".equals(action)) { FarmerBridge.turnIn(sp); FarmerBridge.sendPhoneView(sp); return; }
        // An instazero_ name that matches no branch below falls through to the video and
        // core-bridge checks.
        if (action.startsWith("instazero_")) {
            // The feature switch is checked once for the whole instazero_ family, and the player
            // is told why nothing happened.
            if (!PhoneServerConfig.ENABLE_INSTAZERO.get()) { sp.m_5661_(Component.m_237113_("[InstaZero] Disabled by server config."), true); return; }
            if ("instazero_open".equals(action)) { sendInstaFeed(sp, false); return; }
            if ("instazero_profile".equals(action)) { sendInstaFeed(sp, true); return; }
            if ("instazero_profile_photo".equals(action)) { String pid = validPhotoId(arg); if (!pid.isBlank()) { PhoneData.setInstaProfilePhoto(sp, pid); sendInstaFeed(sp, true); } return; }
            if ("instazero_post".equals(action)) { instaPost(sp, arg, false); return; }
            if ("instazero_profile_post".equals(action)) { instaPost(sp, arg, true); return; }
            if ("instazero_story".equals(action)) { instaStory(sp, arg); return; }
            // Delete goes through the data store with the player's id; the feed is then resent so
            // the client list reflects the removal.
            if ("instazero_delete".equals(action)) { InstaZeroData.get(sp.f_8924_).delete(sp.m_20148_(), arg, sp.m_20310_(2)); sendInstaFeed(sp, false); return; }
            if ("instazero_story_delete".equals(action)) { InstaZeroData.get(sp.f_8924_).deleteStory(sp.m_20148_(), arg, sp.m_20310_(2)); sendInstaFeed(sp, false); return; }
            if ("instazero_like".equals(action)) { InstaZeroData.get(sp.f_8924_).toggleLike(arg, sp.m_20148_()); sendPostView(sp, arg); return; }
            if ("instazero_view".equals(action)) { sendPostView(sp, arg); return; }
            // Argument format is "postId^comment text"; splitting with limit 2 keeps any further
            // '^' inside the text. With no '^' the request is ignored.
            if ("instazero_comment".equals(action)) { String[] p = arg.split("\\^", 2); if (p.length == 2) { InstaZeroData.get(sp.f_8924_).comment(sp, p[0], p[1]); sendPostView(sp, p[0]); } return; }
            // Argument format is "postId^commentId"; the comment is deleted by id and the post id
            // is used only to refresh the view.
            if ("instazero_comment_delete".equals(action)) { String[] p = arg.split("\\^", 2); if (p.length == 2) { InstaZeroData.get(sp.f_8924_).deleteComment(sp.m_20148_(), p[1], sp.m_20310_(2)); sendPostView(sp, p[0]); } return; }
        }
        if ("video_frame".equals(action)) { relayVideoFrame(sp, arg); return; }
        // Only the legacy bridge actions below depend on this switch.
        if (!PhoneServerConfig.ENABLE_CORE_BRIDGE.get()) return;
        // Argument "app|page" becomes "gzphoneappbridge open app page"; a missing page defaults to
        // "1", and safe() strips everything outside the allowed token characters.
        if ("legacy_open".equals(action)) { String[] p = arg.split("\\|", 2); CoreBridge.run(sp, "gzphoneappbridge open " + safe(p[0]) + " " + (p.length > 1 ? safe(p[1]) : "1")); return; }
        if ("legacy_action".equals(action)) {
            String[] p = arg.split("\\|", 3); if (p.length < 1) return;
            // Up to three parts: the first is sanitised, the second and third are space-encoded
            // and joined by "__GZX__", with "-" for a missing part, e.g. "a|b c" gives "action a
            // b~c__GZX__-".
            CoreBridge.run(sp, "gzphoneappbridge action " + safe(p[0]) + " " + (p.length > 1 ? encode(p[1]) : "-") + "__GZX__" + (p.length > 2 ? encode(p[2]) : "-"));
        }
    }

    private static void acceptCall(ServerPlayer sp, String raw) {
        // A group-call hook gets the first chance; only when it declines is the argument treated
        // as the caller's UUID.
        if (GroupCallAcceptHook.acceptAndActivate(sp, raw)) return;        try {
            UUID other = UUID.fromString(raw);
            UUID active = PhoneNetwork.callPeer(sp.m_20148_());
            // Accepts only if the named player is this player's current call peer and this player
            // did not start the call, so a caller cannot accept their own outgoing call.
            if (active == null || !active.equals(other) || sp.m_20148_().equals(CALL_INITIATORS.get(pairKey(sp.m_20148_(), other)))) return;
            ServerPlayer target = sp.f_8924_.m_6846_().m_11259_(other);
            if (target == null) return;
            sendCallPhase(sp, target, "ACTIVE");
            sendCallPhase(target, sp, "ACTIVE");
        } catch (Exception ignored) { }
    }

    /**
     * Orders the two ids so that both players map to one key: for ids A and B with A < B, both
     * (A,B) and (B,A) give "A:B".
     */
    private static String pairKey(UUID a, UUID b) {
        return a.compareTo(b) < 0 ? (a + ":" + b) : (b + ":" + a);
    }

    private static void sendCallPhase(ServerPlayer sp, ServerPlayer peer, String phase) {
        // A null peer sends empty strings for all peer fields.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new CallStatePacket(phase, peer == null ? "" : peer.m_20148_().toString(), peer == null ? "" : peer.m_36316_().getName(), peer == null ? "" : PhoneData.number(peer)));
    }

    /** Week bucket based on the configured number of real-time days (at least 1). */
    private static long instaWeek() {
        // With 7 days the divisor is 604,800,000 ms, so the bucket number changes once every 7
        // days; a configured 0 or negative value is raised to 1 day.
        long days = Math.max(1, PhoneServerConfig.INSTAZERO_WEEK_DAYS.get());
        return System.currentTimeMillis() / (days * 86_400_000L);
    }

    /** Returns the trimmed id if it is a valid UUID, otherwise an empty string. */
    private static String validPhotoId(String raw) {
        if (raw == null) return "";
        String v = raw.trim();
        try { UUID.fromString(v); return v; } catch (Exception e) { return ""; }
    }

    /** Splits 'photoId^caption'; without a photo id the player's last Gallery photo is used. */
    private static String[] selectedPhotoAndText(ServerPlayer sp, String raw) {
        String photo = "";
        String caption = raw == null ? "" : raw;
        int sep = caption.indexOf('^');
        // Only the first '^' splits: "id^a^b" gives photo "id" and caption "a^b". With no '^' the
        // whole input is the caption.
        if (sep >= 0) { photo = caption.substring(0, sep).trim(); caption = caption.substring(sep + 1); }
        if (photo.isBlank()) photo = PhoneData.lastPhoto(sp);
        // A fallback photo is validated too, so a malformed stored id also leads to the "choose a
        // photo" message.
        photo = validPhotoId(photo);
        return new String[]{photo, caption};
    }

    private static void instaPost(ServerPlayer sp, String raw, boolean profileOnly) {
        String[] m = selectedPhotoAndText(sp, raw);
        String photo = m[0], caption = m[1];
        if (photo.isBlank()) { sp.m_5661_(Component.m_237113_("[InstaZero] Choose a Gallery photo first."), true); return; }
        // The chosen photo becomes the player's last photo, so a later post without an explicit id
        // reuses it.
        PhoneData.setLastPhoto(sp, photo);
        InstaZeroData.get(sp.f_8924_).post(sp, caption, photo, instaWeek(), PhoneServerConfig.INSTAZERO_PROFILE_POST_CAP.get(), profileOnly);
        sendInstaFeed(sp, profileOnly);
    }

    private static void instaStory(ServerPlayer sp, String raw) {
        String[] m = selectedPhotoAndText(sp, raw);
        String photo = m[0], caption = m[1];
        if (photo.isBlank()) { sp.m_5661_(Component.m_237113_("[InstaZero] Choose a Gallery photo first."), true); return; }
        PhoneData.setLastPhoto(sp, photo);
        InstaZeroData.get(sp.f_8924_).story(sp, caption, photo);
        sendInstaFeed(sp, false);
    }

    private static String meta(InstaZeroData d, InstaZeroData.Post p, ServerPlayer sp) {
        // Produces "photo:likes:comments:likedFlag", e.g. "photo:3:2:1" for 3 likes, 2 comments
        // and a like by this viewer; the comment count is read with a limit of 50.
        return "photo:" + d.likeCount(p.id()) + ":" + d.comments(p.id(), 50).size() + ":" + (d.liked(p.id(), sp.m_20148_()) ? "1" : "0");
    }

    private static void sendInstaFeed(ServerPlayer sp, boolean profile) {
        InstaZeroData d = InstaZeroData.get(sp.f_8924_);
        // The profile view lists this player's posts; the main feed lists posts for the current
        // week bucket. Both use the configured feed limit.
        List<InstaZeroData.Post> posts = profile ? d.profile(sp.m_20148_(), PhoneServerConfig.INSTAZERO_FEED_LIMIT.get()) : d.feed(instaWeek(), PhoneServerConfig.INSTAZERO_FEED_LIMIT.get());
        // The begin payload carries app tag, title, subtitle and a page number that applyLegacy
        // parses as an int.
        legacy(sp, "begin", "instazero|" + (profile ? "InstaZero Profile" : "InstaZero") + "|" + (profile ? "Your posts" : "CalteVel social feed") + "|1");
        if (profile) {
            String profilePhoto = PhoneData.instaProfilePhoto(sp);
            // Rows carry seven fields so the client drops the leading app tag; field() turns a
            // blank photo id into "-".
            if (!profilePhoto.isBlank()) legacy(sp, "row", "instazero|profilepic|Profile Photo|-|" + field(profilePhoto) + "|none|-");
        }
        if (!profile) {
            for (InstaZeroData.Story story : d.stories(8)) {
                // The action field offers story deletion only to the story's owner; authored text
                // passes through clean() so it cannot add separators.
                legacy(sp, "row", "instazero|story|" + clean(story.author()) + "|" + clean(story.caption()) + "|" + field(story.photoId()) + "|" + (story.owner().equals(sp.m_20148_()) ? "instazero_story_delete" : "none") + "|" + story.id());
            }
        }
        for (InstaZeroData.Post p : posts) {
            legacy(sp, "row", "instazero|" + meta(d, p, sp) + "|" + clean(p.author()) + "|" + clean(p.caption()) + "|" + field(p.photoId()) + "|" + (p.owner().equals(sp.m_20148_()) ? "instazero_delete" : "none") + "|" + p.id());
        }
        // The end packet closes the screen built since the begin packet.
        legacy(sp, "end", "");
    }

    private static void sendPostView(ServerPlayer sp, String postId) {
        InstaZeroData d = InstaZeroData.get(sp.f_8924_);
        InstaZeroData.Post post = d.find(postId);
        // An unknown post id sends nothing, leaving the client screen unchanged.
        if (post == null) return;
        legacy(sp, "begin", "instazero_post|Post|" + post.id() + "|1");
        legacy(sp, "row", "instazero_post|" + meta(d, post, sp) + "|" + clean(post.author()) + "|" + clean(post.caption()) + "|" + field(post.photoId()) + "|" + (post.owner().equals(sp.m_20148_()) ? "instazero_delete" : "none") + "|" + post.id());
        for (InstaZeroData.Comment c : d.comments(post.id(), 25)) {
            // Comments are capped at 25 here, while meta() counts up to 50.
            legacy(sp, "row", "instazero_post|comment|" + clean(c.author()) + "|" + clean(c.text()) + "|-|" + (c.owner().equals(sp.m_20148_()) ? "instazero_comment_delete" : "none") + "|" + c.id());
        }
        legacy(sp, "end", "");
    }

    private static void relayVideoFrame(ServerPlayer sender, String photoId) {
        UUID peer = PhoneNetwork.callPeer(sender.m_20148_());
        // A frame is relayed only during a call and only for the sender's current last photo id.
        if (peer == null || photoId == null || photoId.isBlank() || !photoId.equals(PhoneData.lastPhoto(sender))) return;
        ServerPlayer target = sender.f_8924_.m_6846_().m_11259_(peer);
        if (target != null) CHANNEL.send(PacketDistributor.PLAYER.with(() -> target), new VideoFramePacket(photoId));
    }

    /**
     * Uses "-" as the empty marker, which dec() on the client turns back into "".
     */
    private static String field(String s) { return (s == null || s.isBlank()) ? "-" : s; }
    /**
     * Replaces every character that the row format uses as a separator, so free text occupies
     * exactly one field.
     */
    private static String clean(String s) { return s == null ? "" : s.replace('|', '/').replace('~', ' ').replace('^', ' ').replace('\n', ' '); }
    private static String safe(String s) { return s == null ? "" : s.replaceAll("[^A-Za-z0-9_<>.-]", ""); }
    /**
     * Spaces become '~' so the bridge command keeps one token per part; dec() on the client maps
     * '~' back to a space.
     */
    private static String encode(String s) { return s == null ? "-" : s.replace(" ", "~").replace("|", "/"); }

    private static void pair(ServerPlayer sp, String raw) {
        try {
            UUID id = UUID.fromString(raw);
            ServerPlayer other = sp.f_8924_.m_6846_().m_11259_(id);
            if (other == null) return;
            double radius = PhoneServerConfig.BLUETOOTH_RADIUS.get();
            double maxSq = radius * radius;
            // Pairing requires both players in the same level and within the radius, compared
            // against the squared radius.
            if (sp.m_9236_() != other.m_9236_() || sp.m_20280_(other) > maxSq) return;
            // Contacts are added in both directions, and both players then get a fresh snapshot.
            PhoneData.addContact(sp, other.m_20148_());
            PhoneData.addContact(other, sp.m_20148_());
            sendBluetooth(sp); sendBluetooth(other);
        } catch (Exception ignored) { }
    }

    private static void sendBluetooth(ServerPlayer sp) {
        double radius = PhoneServerConfig.BLUETOOTH_RADIUS.get();
        List<String> near = new ArrayList<>();
        List<String> contacts = new ArrayList<>();
        // The query box is a cube inflated by the radius, so the distance check below trims its
        // corners to a sphere.
        for (Player op : sp.m_9236_().m_6443_(Player.class, sp.m_20191_().m_82400_(radius), p -> p != sp && p instanceof ServerPlayer)) {
            if (op instanceof ServerPlayer other && sp.m_20280_(other) <= radius * radius) near.add(peer(sp, other));
        }
        for (UUID u : PhoneData.contacts(sp)) {
            ServerPlayer other = sp.f_8924_.m_6846_().m_11259_(u);
            if (other != null) contacts.add(peer(sp, other));
        }
        // Only contacts who are online are listed; offline contacts are left out of this snapshot.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new BluetoothSnapshot(String.join("~", near), String.join("~", contacts)));
    }

    private static String peer(ServerPlayer owner, ServerPlayer other) {
        // Entry format "name^uuid^number^flag", where flag is "1" if the owner already has this
        // player as a contact.
        return other.m_36316_().getName() + "^" + other.m_20148_() + "^" + PhoneData.number(other) + "^" + (PhoneData.hasContact(owner, other.m_20148_()) ? "1" : "0");
    }

    /**
     * For an active call the first player reported for a pair is recorded as initiator and sees
     * OUTGOING; the other then sees INCOMING.
     */
    public static void callState(ServerPlayer sp, ServerPlayer peer, boolean active) {
        if (sp == null) return;
        if (active && peer != null) {
            String key = pairKey(sp.m_20148_(), peer.m_20148_());
            UUID initiator = CALL_INITIATORS.get(key);
            if (initiator == null) {
                CALL_INITIATORS.put(key, sp.m_20148_());
                sendCallPhase(sp, peer, "OUTGOING");
            } else if (initiator.equals(sp.m_20148_())) {
                sendCallPhase(sp, peer, "OUTGOING");
            } else {
                sendCallPhase(sp, peer, "INCOMING");
            }
            // Any call that is not active, or has no peer, falls through to the IDLE update below.
            return;
        }
        // Ending a call clears the pair's initiator so the next call between them starts fresh;
        // without a peer the entry cannot be found.
        if (peer != null) CALL_INITIATORS.remove(pairKey(sp.m_20148_(), peer.m_20148_()));
        sendCallPhase(sp, peer, "IDLE");
    }

    /**
     * Keyed by pairKey and shared by callState and acceptCall.
     */
    private static final Map<String, UUID> CALL_INITIATORS = new HashMap<>();


    public static void legacy(ServerPlayer sp, String type, String payload) { CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new LegacyUiPacket(type, payload)); }

    private static void applyLegacy(LegacyUiPacket p) {
        // The -1 limit keeps trailing empty fields, so field counts match what the server sent.
        String[] f = p.payload.split("\\|", -1);
        if ("begin".equals(p.type) && f.length >= 4) ClientExtraState.legacyBegin(dec(f[0]), dec(f[1]), dec(f[2]), parse(f[3]));
        else if ("row".equals(p.type)) {
            // Seven-field rows drop the leading app tag; for example
            // "instazero_post|comment|author|text|-|none|id" yields comment, author, text, empty
            // photo, none, id.
            if (f.length >= 7) ClientExtraState.legacyRow(dec(f[1]), dec(f[2]), dec(f[3]), dec(f[4]), dec(f[5]), dec(f[6]));
            else if (f.length >= 6) ClientExtraState.legacyRow(dec(f[0]), dec(f[1]), dec(f[2]), dec(f[3]), dec(f[4]), dec(f[5]));
        }
        else if ("end".equals(p.type)) ClientExtraState.legacyEnd();
    }
    private static String dec(String s) { return s == null || "-".equals(s) ? "" : s.replace('~', ' '); }
    /**
     * Any unparsable page number falls back to 1.
     */
    private static int parse(String s) { try { return Integer.parseInt(s); } catch (Exception e) { return 1; } }
    /**
     * Private constructor: the class holds only static members.
     */
    private PhoneExtrasNetwork() {}
}
