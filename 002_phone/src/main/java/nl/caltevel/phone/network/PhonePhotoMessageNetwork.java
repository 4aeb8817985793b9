/*
 * On the client, send packs a phone number and a photo id into a SendPhoto packet and sends it to
 * the server. The server handler runs on the server thread. It checks that the photo is in the
 * sender's gallery and finds an online player whose phone number matches. It then records the
 * photo through PhoneSocialData and notifies both players with action-bar messages. init must run
 * before send.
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
import nl.caltevel.phone.data.PhoneSocialData;

public final class PhonePhotoMessageNetwork {
    private static final String PROTO="1";
    private static int id;
    /**
     * Both sides accept only protocol "1", so a peer on any other version is refused this channel.
     */
    private static final SimpleChannel CHANNEL=NetworkRegistry.ChannelBuilder.named(new ResourceLocation("caltevel_phone","photo_messages")).networkProtocolVersion(()->PROTO).clientAcceptedVersions(v->PROTO.equals(v)).serverAcceptedVersions(v->PROTO.equals(v)).simpleChannel();

    /**
     * Each call takes the next id, so calling this more than once registers SendPhoto again under
     * id 1, 2 and so on.
     */
    public static void init(){ CHANNEL.registerMessage(id++, SendPhoto.class, SendPhoto::encode, SendPhoto::decode, SendPhoto::handle); }
    public static void send(String number,String photoId){ CHANNEL.sendToServer(new SendPhoto(number,photoId)); }

    private record SendPhoto(String number,String photoId){
        /**
         * Encode and decode must keep the same order and the same caps (32 for the number, 40 for
         * the photo id), or the fields are misread.
         */
        static void encode(SendPhoto m,FriendlyByteBuf b){ b.m_130072_(m.number,32); b.m_130072_(m.photoId,40); }
        static SendPhoto decode(FriendlyByteBuf b){ return new SendPhoto(b.m_130136_(32), b.m_130136_(40)); }
        /**
         * Rejects a blank photo id, a photo not in the sender's gallery, a missing contact and
         * sending to oneself. The text is passed as an empty string, so the message carries only
         * the photo.
         */
        static void handle(SendPhoto m,Supplier<NetworkEvent.Context> s){ NetworkEvent.Context c=s.get(); c.enqueueWork(()->{ ServerPlayer sender=c.getSender(); if(sender==null)return; if(m.photoId==null||m.photoId.isBlank()||!PhoneData.photos(sender).contains(m.photoId)){ sender.m_5661_(Component.m_237113_("[Phone] Photo is not in your gallery."),true); return;} ServerPlayer target=findNumber(sender,m.number); if(target==null||target==sender){ sender.m_5661_(Component.m_237113_("[Phone] Contact is offline or unavailable."),true); return;} PhoneSocialData.get(sender.f_8924_).send(sender,target,"",m.photoId); sender.m_5661_(Component.m_237113_("[Phone] Photo sent to "+PhoneData.ensurePhoneNumber(target)),true); target.m_5661_(Component.m_237113_("[Phone] New photo from "+PhoneData.ensurePhoneNumber(sender)),true); }); c.setPacketHandled(true);} }
    /**
     * Trims the wanted number and compares it ignoring case, so " ab12 " matches "AB12". The first
     * match is returned, and null means no one matched.
     */
    private static ServerPlayer findNumber(ServerPlayer self,String number){ String wanted=number==null?"":number.trim(); for(ServerPlayer p:self.f_8924_.m_6846_().m_11314_()) if(PhoneData.ensurePhoneNumber(p).equalsIgnoreCase(wanted)) return p; return null; }
    private PhonePhotoMessageNetwork(){}
}
