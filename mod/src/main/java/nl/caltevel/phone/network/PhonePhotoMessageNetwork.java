/*
 * Sends a photo from the player's gallery to a phone number. On the client, send wraps the number
 * and photo id in a SendPhoto message. On the server, the handler checks that the sender's gallery
 * holds that photo id. If it does, it passes a photo-only TextMessageNetwork.Send to
 * TextMessageNetwork.deliver, which resolves the number and stores the message. If it does not,
 * the sender gets a short notice instead.
 */
package nl.caltevel.phone.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.phone.data.PhoneData;

public final class PhonePhotoMessageNetwork {
    private static final String PROTO = "1";
    private static int id;
    /**
     * Both sides must report protocol "1", so any change to SendPhoto's fields should come with a
     * new PROTO value, or mismatched peers will disagree on the layout.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("caltevel_phone","photo_messages")).networkProtocolVersion(()->PROTO).clientAcceptedVersions(PROTO::equals).serverAcceptedVersions(PROTO::equals).simpleChannel();
    /**
     * Must run before send; SendPhoto takes the channel index held in id, which is 0 on the first
     * call.
     */
    public static void init(){ CHANNEL.registerMessage(id++, SendPhoto.class, SendPhoto::encode, SendPhoto::decode, SendPhoto::handle); }
    public static void send(String number,String photoId){ CHANNEL.sendToServer(new SendPhoto(number,photoId)); }
    private PhonePhotoMessageNetwork(){}

    private record SendPhoto(String number,String photoId){
        /**
         * Field order and the caps of 32 and 40 must stay identical to decode.
         */
        static void encode(SendPhoto m,FriendlyByteBuf b){ b.m_130072_(m.number,32); b.m_130072_(m.photoId,40); }
        static SendPhoto decode(FriendlyByteBuf b){ return new SendPhoto(b.m_130136_(32), b.m_130136_(40)); }
        /**
         * The message is built with empty text and photo set to true, so deliver takes its photo
         * branch and uses this already-checked id rather than the last gallery photo.
         */
        static void handle(SendPhoto m,Supplier<NetworkEvent.Context> s){ NetworkEvent.Context c=s.get(); c.enqueueWork(()->{ ServerPlayer from=c.getSender(); if(from==null) return; if(m.photoId!=null && !m.photoId.isBlank() && PhoneData.photos(from).contains(m.photoId)){ TextMessageNetwork.deliver(from,new TextMessageNetwork.Send(m.number,"",true,m.photoId)); } else from.m_5661_(Component.m_237113_("[Phone] Photo is not in your gallery."),true); }); c.setPacketHandled(true);} }

    private static ServerPlayer findNumber(ServerPlayer from,String number){String wanted=number==null?"":number.trim(); for(ServerPlayer p:from.f_8924_.m_6846_().m_11314_()) if(PhoneData.ensurePhoneNumber(p).equalsIgnoreCase(wanted)) return p; return null; }
}
