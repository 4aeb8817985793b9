/*
 * Lets a client send a text or photo message to another online player, addressed by phone number,
 * over a dedicated SimpleChannel. The client-side send methods turn nulls into empty strings and
 * send a Send record to the server. There, handle queues deliver with the packet's sender. deliver
 * finds the recipient by number and checks the photo choice against the sender's gallery. It then
 * stores the message through PhoneSocialData and notifies the recipient through
 * PhoneExtrasNetwork's channel. init must run before any send so that Send is registered.
 */
package nl.caltevel.phone.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.phone.data.PhoneData;
import nl.caltevel.phone.data.PhoneSocialData;

public final class TextMessageNetwork {
    /**
     * Both version predicates accept only this exact string, so a peer reporting any other value
     * is refused.
     */
    private static final String PROTO = "2";
    /**
     * Ids are handed out in registration order, so the registerMessage calls must happen in the
     * same order on client and server.
     */
    private static int id = 0;

    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("caltevel_phone", "textmsg"))
            .networkProtocolVersion(() -> PROTO)
            .clientAcceptedVersions(v -> PROTO.equals(v))
            .serverAcceptedVersions(v -> PROTO.equals(v))
            .simpleChannel();

    public static void init() {
        CHANNEL.registerMessage(id++, Send.class, Send::encode, Send::decode, Send::handle);
    }

    public static void send(String number, String text, boolean photo) {
        send(number, text, photo, "");
    }

    public static void send(String number, String text, boolean photo, String photoId) {
        // Nulls become empty strings here, so encode never receives a null field.
        CHANNEL.sendToServer(new Send(number == null ? "" : number, text == null ? "" : text, photo, photoId == null ? "" : photoId));
    }

    public record Send(String number, String text, boolean photo, String photoId) {
        static void encode(Send p, FriendlyByteBuf b) {
            // The field order and the numbers 32, 512 and 64 must match decode exactly, or the
            // reader will misread the buffer.
            b.m_130072_(p.number, 32);
            b.m_130072_(p.text, 512);
            b.writeBoolean(p.photo);
            b.m_130072_(p.photoId, 64);
        }

        static Send decode(FriendlyByteBuf b) {
            return new Send(b.m_130136_(32), b.m_130136_(512), b.readBoolean(), b.m_130136_(64));
        }

        static void handle(Send p, Supplier<NetworkEvent.Context> ctx) {
            var context = ctx.get();
            // deliver runs inside enqueueWork rather than in the network callback itself, and a
            // packet with no sender is dropped.
            context.enqueueWork(() -> {
                ServerPlayer from = context.getSender();
                if (from != null) deliver(from, p);
            });
            context.setPacketHandled(true);
        }
    }

    private static void deliver(ServerPlayer from, Send req) {
        ServerPlayer to = findNumber(from, req.number());
        // A number that matches the sender's own is treated the same as an unknown one.
        if (to == null || to == from) {
            from.m_5661_(Component.m_237113_("[Phone] Phone number is offline or unknown."), true);
            return;
        }
        String text = req.text() == null ? "" : req.text().trim();
        String photoId = "";
        if (req.photo()) {
            String selected = req.photoId() == null ? "" : req.photoId().trim();
            // Fall back to the sender's latest photo when the chosen one isn't in their gallery
            photoId = (!selected.isBlank() && PhoneData.photos(from).contains(selected)) ? selected : PhoneData.lastPhoto(from);
            // The fallback can still fail. lastPhoto may be null, blank or no longer in the
            // gallery, and any of these aborts. Example: selected "" with lastPhoto "p1" in the
            // gallery gives photoId "p1".
            if (photoId == null || photoId.isBlank() || !PhoneData.photos(from).contains(photoId)) {
                from.m_5661_(Component.m_237113_("[Phone] Select a synced Gallery photo first."), true);
                return;
            }
        }
        // A text-only message that is blank after trimming is dropped without any reply, while a
        // photo may go with empty text.
        if (!req.photo() && text.isBlank()) return;
        PhoneSocialData.get(from.f_8924_).send(from, to, text, photoId);
        String fromNumber = PhoneData.ensurePhoneNumber(from);
        PhoneExtrasNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> to), new PhoneExtrasNetwork.NotificationPacket("Messages", "New message from " + fromNumber));
        to.m_5661_(Component.m_237113_("[Phone] New message from " + fromNumber), true);
        from.m_5661_(Component.m_237113_(req.photo() ? "[Phone] Photo sent." : "[Phone] Message sent."), true);
    }

    private static ServerPlayer findNumber(ServerPlayer from, String number) {
        String wanted = number == null ? "" : number.trim();
        // Scans the player list in order and returns the first match. The comparison trims the
        // wanted number and ignores case, and ensurePhoneNumber is called for each player checked.
        for (ServerPlayer p : from.f_8924_.m_6846_().m_11314_()) if (PhoneData.ensurePhoneNumber(p).equalsIgnoreCase(wanted)) return p;
        return null;
    }

    private TextMessageNetwork() {}
}
