/*
 * Carries text and photo messages between phone numbers. The client sends a Send message, and the
 * server passes it to deliver together with the sending player; PhonePhotoMessageNetwork also
 * calls deliver directly. deliver resolves the number through PhoneDirectory and rejects unknown
 * numbers and the sender's own number. It then picks the photo, silently drops a text-only message
 * whose trimmed text is blank, stores the message with PhoneSocialData and confirms to the sender.
 */
package nl.caltevel.phone.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.phone.data.PhoneData;
import nl.caltevel.phone.data.PhoneDirectory;
import nl.caltevel.phone.data.PhoneSocialData;

public final class TextMessageNetwork {
    /**
     * Both sides must report protocol "2", so a change to Send's layout should come with a new
     * value.
     */
    private static final String PROTO = "2";
    private static int id;
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("caltevel_phone", "textmsg")).networkProtocolVersion(() -> PROTO).clientAcceptedVersions(PROTO::equals).serverAcceptedVersions(PROTO::equals).simpleChannel();

    /**
     * Must run before send; Send takes index 0 on the first call.
     */
    public static void init(){ CHANNEL.registerMessage(id++, Send.class, Send::encode, Send::decode, Send::handle); }
    /**
     * An empty photo id makes a photo message fall back to the sender's last gallery photo in
     * deliver.
     */
    public static void send(String number,String text,boolean photo){ send(number,text,photo,""); }
    /**
     * Nulls become empty strings, so encode and deliver always see text.
     */
    public static void send(String number,String text,boolean photo,String photoId){ CHANNEL.sendToServer(new Send(number==null?"":number,text==null?"":text,photo,photoId==null?"":photoId)); }
    private TextMessageNetwork(){}
    /**
     * Public so PhonePhotoMessageNetwork can build one. deliver trims text, so "  hi  " is sent as
     * "hi", while "   " without a photo sends nothing and gives no notice.
     */
    public record Send(String number,String text,boolean photo,String photoId){
        /**
         * Field order and the caps of 32, 512 and 64 must match decode.
         */
        static void encode(Send m,FriendlyByteBuf b){ b.m_130072_(m.number,32); b.m_130072_(m.text,512); b.writeBoolean(m.photo); b.m_130072_(m.photoId,64); }
        static Send decode(FriendlyByteBuf b){ return new Send(b.m_130136_(32),b.m_130136_(512),b.readBoolean(),b.m_130136_(64)); }
        /**
         * A message with no sending player is ignored; everything else runs deliver on the main
         * thread.
         */
        static void handle(Send m,Supplier<NetworkEvent.Context> s){ NetworkEvent.Context c=s.get(); c.enqueueWork(()->{ ServerPlayer from=c.getSender(); if(from!=null) deliver(from,m); }); c.setPacketHandled(true); }
    }
    // Photo messages fall back to the last gallery photo when the requested one is not in the sender's gallery.
    public static void deliver(ServerPlayer from,Send req){ UUID to=PhoneDirectory.get(from.f_8924_).find(from,req.number()); if(to==null||to.equals(from.m_20148_())){ from.m_5661_(Component.m_237113_("[Phone] Phone number is unknown."),true); return; } String text=req.text()==null?"":req.text().trim(); String photo=""; if(req.photo()){ String selected=req.photoId()==null?"":req.photoId().trim(); photo=!selected.isBlank()&&PhoneData.photos(from).contains(selected)?selected:PhoneData.lastPhoto(from); if(photo==null||photo.isBlank()||!PhoneData.photos(from).contains(photo)){ from.m_5661_(Component.m_237113_("[Phone] Select a synced Gallery photo first."),true); return; } } if(!req.photo()&&text.isBlank()) return; PhoneSocialData.get(from.f_8924_).send(from,to,text,photo); from.m_5661_(Component.m_237113_(req.photo()?"[Phone] Photo sent.":"[Phone] Message sent."),true); }
    private static ServerPlayer findNumber(ServerPlayer from,String number){ String wanted=number==null?"":number.trim(); for(ServerPlayer p:from.f_8924_.m_6846_().m_11314_()) if(PhoneData.ensurePhoneNumber(p).equalsIgnoreCase(wanted)) return p; return null; }
}
