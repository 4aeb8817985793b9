/*
 * Keeps a player's notes on the server and answers the phone's notes screen over a dedicated
 * channel. The client sends a Request with a session id, an action code from LIST to DELETE, a
 * note id, a title and a body. On the server thread the handler applies the action to the sender's
 * notes and always replies with the current heading list. The session and action are echoed back
 * so PhoneNotesScreen can match each reply to its request. Title and body limits come from
 * PhoneNotesData and are used on both sides of the wire.
 */
package nl.caltevel.phone.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.phone.client.PhoneNotesScreen;
import nl.caltevel.phone.data.PhoneNotesData;

public final class PhoneNotesNetwork {
    /**
     * Action codes travel as a single byte, and the server rejects any code outside LIST..DELETE.
     */
    public static final int LIST = 0, OPEN = 1, SAVE = 2, DELETE = 3;
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("caltevel_phone", "notes"), () -> "1", "1"::equals, "1"::equals);

    public record Heading(UUID id, String title, long updated){}
    public record Reply(UUID session, int action, UUID id, String title, String body, String status, List<Heading> headings){}
    private record Request(UUID session, int action, UUID id, String title, String body){}

    public static void init() {
        // Each message is limited to one direction, so a client cannot send a Reply and the server
        // does not accept one.
        CHANNEL.registerMessage(0, Request.class, PhoneNotesNetwork::encodeRequest,
                PhoneNotesNetwork::decodeRequest, PhoneNotesNetwork::handleRequest, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, Reply.class, PhoneNotesNetwork::encodeReply,
                PhoneNotesNetwork::decodeReply, PhoneNotesNetwork::handleReply, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void request(UUID session, int action, UUID id, String title, String body) {
        CHANNEL.sendToServer(new Request(session, action, id, title, body));
    }

    private static void encodeRequest(Request r, FriendlyByteBuf b) {
        b.m_130077_(r.session); b.writeByte(r.action); b.m_130077_(r.id);
        b.m_130072_(r.title, PhoneNotesData.TITLE_LIMIT); b.m_130072_(r.body, PhoneNotesData.BODY_LIMIT);
    }
    private static Request decodeRequest(FriendlyByteBuf b) {
        return new Request(b.m_130259_(), b.readUnsignedByte(), b.m_130259_(), b.m_130136_(PhoneNotesData.TITLE_LIMIT), b.m_130136_(PhoneNotesData.BODY_LIMIT));
    }
    private static void handleRequest(Request r, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get(); c.enqueueWork(() -> {
            ServerPlayer p = c.getSender();
            // A bad action code or a missing sender drops the request without any reply.
            if (p == null || r.action < LIST || r.action > DELETE) return;
            PhoneNotesData data = PhoneNotesData.get(p.f_8924_); UUID owner = p.m_20148_();
            PhoneNotesData.Note note = null; String status = "";
            // LIST matches none of these branches, so it only returns the headings with an empty
            // status.
            if (r.action == OPEN) { note = data.find(owner, r.id); if (note == null) status = "Note not found"; }
            if (r.action == SAVE) {
                // A null result from put is reported as a failed save. The reply then falls back
                // to the requested id and an empty title.
                note = data.put(owner, r.id, r.title, r.body);
                status = note == null ? "Cannot save: book full or note missing" : "Saved";
            }
            if (r.action == DELETE) status = data.delete(owner, r.id) ? "Deleted" : "Note not found";
            List<Heading> headings = data.list(owner).stream().map(n -> new Heading(n.id(), n.title(), n.updated())).toList();
            // The note body is sent only for a successful OPEN, which keeps SAVE, DELETE and LIST
            // replies small.
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new Reply(r.session, r.action,
                    note == null ? r.id : note.id(), note == null ? "" : note.title(),
                    r.action == OPEN && note != null ? note.body() : "", status, headings));
        }); c.setPacketHandled(true);
    }
    private static void encodeReply(Reply r, FriendlyByteBuf b) {
        b.m_130077_(r.session); b.writeByte(r.action); b.m_130077_(r.id);
        b.m_130072_(r.title, PhoneNotesData.TITLE_LIMIT); b.m_130072_(r.body, PhoneNotesData.BODY_LIMIT); b.m_130072_(r.status, 80);
        // The heading count is written first so that decodeReply knows how many entries follow.
        b.m_130130_(r.headings.size());
        for (Heading h : r.headings) { b.m_130077_(h.id); b.m_130072_(h.title, PhoneNotesData.TITLE_LIMIT); b.writeLong(h.updated); }
    }
    private static Reply decodeReply(FriendlyByteBuf b) {
        UUID session = b.m_130259_(); int action = b.readUnsignedByte(); UUID id = b.m_130259_();
        String title = b.m_130136_(PhoneNotesData.TITLE_LIMIT), body = b.m_130136_(PhoneNotesData.BODY_LIMIT), status = b.m_130136_(80);
        // The count is checked against MAX_NOTES before the loop, so a corrupt or oversized count
        // fails decoding instead of allocating or reading far past the data.
        int count = b.m_130242_(); if (count < 0 || count > PhoneNotesData.MAX_NOTES) throw new IllegalArgumentException("Invalid note count");
        List<Heading> headings = new ArrayList<>();
        for (int i = 0; i < count; i++) headings.add(new Heading(b.m_130259_(), b.m_130136_(PhoneNotesData.TITLE_LIMIT), b.readLong()));
        // The headings list is copied into an unmodifiable list before it reaches the client
        // screen.
        return new Reply(session, action, id, title, body, status, List.copyOf(headings));
    }
    private static void handleReply(Reply r, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context c = ctx.get();
        // The screen class is reached only on the client dist, so the server never loads it.
        c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> PhoneNotesScreen.receive(r)));
        c.setPacketHandled(true);
    }
    private PhoneNotesNetwork() {}
}
