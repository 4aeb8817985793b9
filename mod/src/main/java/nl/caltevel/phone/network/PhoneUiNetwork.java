/*
 * Carries the hustler phone UI in both directions. The server calls openHustler, openDeal or
 * openLaunder to send Open to one player, and the client turns that into a screen through
 * PhoneUiClientHandler. The client reports choices with hustlerAction. The server cleans these up
 * and turns them into commands: the four deal and launder outcomes go to a console command that
 * names the player, and any other action runs through the app bridge as that player.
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

import nl.caltevel.phone.integration.CoreBridge;

public final class PhoneUiNetwork {
    private static final String PROTO = "1";
    /**
     * Peers are accepted only when both report protocol "1".
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("caltevel_phone","phone_ui")).networkProtocolVersion(()->PROTO).clientAcceptedVersions(PROTO::equals).serverAcceptedVersions(PROTO::equals).simpleChannel();
    private static int id;

    /**
     * Open gets index 0 and HustlerAction index 1, purely from call order, so reordering these
     * lines changes which index means which message on both sides.
     */
    public static void init(){ CHANNEL.registerMessage(id++, Open.class, Open::encode, Open::decode, Open::handle); CHANNEL.registerMessage(id++, HustlerAction.class, HustlerAction::encode, HustlerAction::decode, HustlerAction::handle); }
    /**
     * A null player sends nothing; the hustler screen gets an empty payload.
     */
    public static void openHustler(ServerPlayer p){ if(p!=null) CHANNEL.send(PacketDistributor.PLAYER.with(()->p), new Open("hustler","")); }
    /**
     * A null payload is sent as an empty string, so the client screen always receives text.
     */
    public static void openDeal(ServerPlayer p,String payload){ if(p!=null) CHANNEL.send(PacketDistributor.PLAYER.with(()->p), new Open("corner_deal", payload==null?"":payload)); }
    public static void openLaunder(ServerPlayer p,String payload){ if(p!=null) CHANNEL.send(PacketDistributor.PLAYER.with(()->p), new Open("launder", payload==null?"":payload)); }
    /**
     * Nulls become empty strings, so the server handler can call replaceAll and replace without
     * null checks.
     */
    public static void hustlerAction(String action,String value){ CHANNEL.sendToServer(new HustlerAction(action==null?"":action, value==null?"":value)); }
    private PhoneUiNetwork(){}

    public record Open(String screen,String payload){
        /**
         * Field order and the caps of 32 and 1024 must match decode.
         */
        static void encode(Open m,FriendlyByteBuf b){ b.m_130072_(m.screen,32); b.m_130072_(m.payload,1024); }
        static Open decode(FriendlyByteBuf b){ return new Open(b.m_130136_(32),b.m_130136_(1024)); }
        /**
         * enqueueWork moves the work to the main thread, and DistExecutor keeps the client-only
         * handler from being touched on a dedicated server.
         */
        static void handle(Open m,Supplier<NetworkEvent.Context> s){ NetworkEvent.Context c=s.get(); c.enqueueWork(()->DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->PhoneUiClientHandler.handle(m.screen,m.payload))); c.setPacketHandled(true);} }

    /**
     * The server keeps only letters, digits and _<>.- in the action and matches it without regard
     * to case. It turns spaces in the value into ~ and | into /. For example, action "corner
     * accept!" becomes "corneraccept" and goes to the app bridge, while value "a b|c" becomes
     * "a~b/c". A blank value on the console path is sent as "-".
     */
    public record HustlerAction(String action,String value){
        /**
         * The caps of 48 and 256 must match decode.
         */
        static void encode(HustlerAction m,FriendlyByteBuf b){ b.m_130072_(m.action,48); b.m_130072_(m.value,256); }
        static HustlerAction decode(FriendlyByteBuf b){ return new HustlerAction(b.m_130136_(48),b.m_130136_(256)); }
        // Hustler outcomes go through the console proxy; every other action goes to the app bridge as the player.
        static void handle(HustlerAction m,Supplier<NetworkEvent.Context> s){ NetworkEvent.Context c=s.get(); c.enqueueWork(()->{ ServerPlayer sp=c.getSender(); if(sp==null) return; String a=m.action.replaceAll("[^A-Za-z0-9_<>.-]",""); String v=m.value.replace(" ","~").replace("|","/"); if("corner_accept".equalsIgnoreCase(a)||"corner_decline".equalsIgnoreCase(a)||"launder_success".equalsIgnoreCase(a)||"launder_fail".equalsIgnoreCase(a)) CoreBridge.console(sp,"gzphonehustlerproxy "+sp.m_36316_().getName()+" "+a+" "+(v.isBlank()?"-":v)); else CoreBridge.run(sp,"gzphoneappbridge action "+a+" "+v+"__GZX__-"); }); c.setPacketHandled(true);} }
}
