/*
 * Relays live video frames through the server between two players in a direct call. First the
 * client sends RequestPolicy, and the server answers with Policy: whether video is allowed plus
 * the clamped byte and fps limits, which go to PhoneVideoClient.policy. After that, each Upload is
 * checked against the settings, the sender's current call peer, the frame limits and a per-sender
 * interval kept in LAST. A frame that passes is forwarded to the peer as a Frame tagged with the
 * sender's UUID.
 */
package nl.caltevel.phone.network;

import java.util.HashMap;
import java.util.Map;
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

import nl.caltevel.phone.client.PhoneVideoClient;
import nl.caltevel.phone.config.PhoneServerConfig;

public final class PhoneVideoNetwork {
    /**
     * WIRE_MAX caps client sends and byte-array decoding, and is the upper clamp in
     * PhoneVideoLimits.
     */
    public static final int WIRE_MAX = 24000; private static final String PROTOCOL="3";
    private static final SimpleChannel CHANNEL=NetworkRegistry.newSimpleChannel(new ResourceLocation("caltevel_phone","live_video"),()->PROTOCOL,PROTOCOL::equals,PROTOCOL::equals);
    /**
     * Maps each sender UUID to the time of its last forwarded frame, in milliseconds; the Upload
     * handler removes the entry when an empty frame arrives.
     */
    private static final Map<UUID,Long> LAST=new HashMap<>();
    /**
     * The indices are fixed at 0 to 3, and each message is registered for one direction only.
     */
    public static void init(){CHANNEL.registerMessage(0,Upload.class,Upload::encode,Upload::decode,Upload::handle,Optional.of(NetworkDirection.PLAY_TO_SERVER)); CHANNEL.registerMessage(1,Frame.class,Frame::encode,Frame::decode,Frame::handle,Optional.of(NetworkDirection.PLAY_TO_CLIENT)); CHANNEL.registerMessage(2,RequestPolicy.class,RequestPolicy::encode,RequestPolicy::decode,RequestPolicy::handle,Optional.of(NetworkDirection.PLAY_TO_SERVER)); CHANNEL.registerMessage(3,Policy.class,Policy::encode,Policy::decode,Policy::handle,Optional.of(NetworkDirection.PLAY_TO_CLIENT));}
    /**
     * Reads the configuration on every call, so a changed limit applies to the next policy or
     * frame.
     */
    private static PhoneVideoLimits limits(){ return new PhoneVideoLimits(PhoneServerConfig.VIDEO_MAX_BYTES.get(), PhoneServerConfig.VIDEO_FPS.get()); }
    /**
     * The answer comes back later as a Policy carrying the same session and peer.
     */
    public static void requestPolicy(UUID session,UUID peer){ CHANNEL.sendToServer(new RequestPolicy(session,peer)); }
    /**
     * A null or oversized frame is dropped on the client, but an empty array is still sent, and
     * the server treats it as the end of the stream.
     */
    public static void send(byte[] data){ if(data!=null && data.length<=WIRE_MAX) CHANNEL.sendToServer(new Upload(data)); }
    /**
     * A reply is always sent when there is a sender. allowed is false when video is disabled or
     * the peer is not the sender's current call peer, but the limits are still included.
     */
    record RequestPolicy(UUID session,UUID peer){static void encode(RequestPolicy message,FriendlyByteBuf buffer){buffer.m_130077_(message.session);buffer.m_130077_(message.peer);}static RequestPolicy decode(FriendlyByteBuf buffer){return new RequestPolicy(buffer.m_130259_(),buffer.m_130259_());}static void handle(RequestPolicy message,Supplier<NetworkEvent.Context>supplier){NetworkEvent.Context context=supplier.get();context.enqueueWork(()->{ServerPlayer from=context.getSender();if(from==null)return;boolean allowed=PhoneServerConfig.ENABLE_VIDEO_CALLS.get()&&message.peer.equals(DirectCallNetwork.peer(from.m_20148_()));PhoneVideoLimits l=limits();CHANNEL.send(PacketDistributor.PLAYER.with(()->from),new Policy(message.session,message.peer,allowed,l.bytes(),l.fps()));});context.setPacketHandled(true);}}
    /**
     * Field order, with bytes before fps, must match decode; the result is applied on the client
     * only.
     */
    record Policy(UUID session,UUID peer,boolean allowed,int bytes,int fps){static void encode(Policy message,FriendlyByteBuf buffer){buffer.m_130077_(message.session);buffer.m_130077_(message.peer);buffer.writeBoolean(message.allowed);buffer.m_130130_(message.bytes);buffer.m_130130_(message.fps);}static Policy decode(FriendlyByteBuf buffer){return new Policy(buffer.m_130259_(),buffer.m_130259_(),buffer.readBoolean(),buffer.m_130242_(),buffer.m_130242_());}static void handle(Policy message,Supplier<NetworkEvent.Context>supplier){NetworkEvent.Context context=supplier.get();context.enqueueWork(()->DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->PhoneVideoClient.policy(message.session,message.peer,message.allowed,message.bytes,message.fps)));context.setPacketHandled(true);}}
    /**
     * Rate example: with fps 10 the interval is 100 ms, so frames at 0, 60 and 110 ms have the
     * first forwarded, the second dropped, and the third forwarded. A dropped frame leaves LAST
     * unchanged, and a first frame passes because a missing entry counts as 0.
     */
    record Upload(byte[] data){static void encode(Upload m,FriendlyByteBuf b){b.m_130087_(m.data);}static Upload decode(FriendlyByteBuf b){return new Upload(b.m_130101_(WIRE_MAX));}
        // Relays a frame to the call peer; an empty frame ends the stream and resets the rate limit.
        static void handle(Upload m,Supplier<NetworkEvent.Context> s){NetworkEvent.Context c=s.get();c.enqueueWork(()->{ServerPlayer from=c.getSender();if(from==null||!PhoneServerConfig.ENABLE_VIDEO_CALLS.get())return;UUID peerId=DirectCallNetwork.peer(from.m_20148_());ServerPlayer to=peerId==null?null:from.f_8924_.m_6846_().m_11259_(peerId);if(to==null)return;long now=System.currentTimeMillis();if(m.data.length>0){PhoneVideoLimits l=limits();if(!l.accepts(m.data)||now-LAST.getOrDefault(from.m_20148_(),0L)<l.intervalMillis())return;LAST.put(from.m_20148_(),now);}else LAST.remove(from.m_20148_());CHANNEL.send(PacketDistributor.PLAYER.with(()->to),new Frame(from.m_20148_(),m.data));});c.setPacketHandled(true);}}
    /**
     * The sender UUID lets the client tell streams apart; empty data reaches
     * PhoneVideoClient.receive unchanged.
     */
    record Frame(UUID sender,byte[] data){static void encode(Frame m,FriendlyByteBuf b){b.m_130077_(m.sender);b.m_130087_(m.data);}static Frame decode(FriendlyByteBuf b){return new Frame(b.m_130259_(),b.m_130101_(WIRE_MAX));}static void handle(Frame m,Supplier<NetworkEvent.Context> s){NetworkEvent.Context c=s.get();c.enqueueWork(()->DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->PhoneVideoClient.receive(m.sender,m.data)));c.setPacketHandled(true);} }
    /**
     * After this, the next frame from id passes the interval check at once.
     */
    public static void clear(UUID id){LAST.remove(id);} 
}
