/*
 * Moves photos between client and server in chunks of at most 20,000 bytes and stores them as .png
 * files under the world folder. For an upload, the client splits the bytes into UploadChunk
 * messages and the server gathers them in SERVER_UPLOADS. Once every index has arrived, the server
 * joins them, saves the file, records the id in PhoneData and pushes the id list back as a Gallery
 * message. A download mirrors this: a Request makes the server stream PhotoChunk messages, which
 * the client gathers in CLIENT_DOWNLOADS before handing them to PhonePhotoClient. RejectInvalid
 * lets a client drop an id from its own list.
 */
package nl.caltevel.phone.network;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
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
import nl.caltevel.phone.data.PhoneData;

public final class PhonePhotoNetwork {
    /**
     * Both sides accept only this exact version string, so peers with a different value are
     * refused.
     */
    private static final String PROTO="3";
    /**
     * Caps a photo at every stage: upload refuses larger input, a joined result over it is
     * dropped, and send skips larger files.
     */
    private static final int HARD_MAX=600_000;
    private static final int CHUNK_SIZE=20_000;
    /**
     * 30 chunks of 20,000 bytes equals HARD_MAX, so the largest allowed photo fits within the
     * chunk count that validChunk accepts.
     */
    private static final int MAX_CHUNKS=30;
    private static int id;
    public static final SimpleChannel CHANNEL=NetworkRegistry.ChannelBuilder.named(new ResourceLocation("caltevel_phone","photos")).networkProtocolVersion(()->PROTO).clientAcceptedVersions(v->PROTO.equals(v)).serverAcceptedVersions(v->PROTO.equals(v)).simpleChannel();
    /**
     * Keys are the player's UUID, then "|", then the photo id, so two players can upload the same
     * id at once without mixing chunks.
     */
    private static final Map<String,Accumulator> SERVER_UPLOADS=new HashMap<String,Accumulator>();
    /**
     * Keyed by photo id alone; an entry leaves only when it completes or a chunk arrives with a
     * different total.
     */
    private static final Map<String,Accumulator> CLIENT_DOWNLOADS=new HashMap<String,Accumulator>();
    /**
     * The six messages get ids 0 to 5 in this order, so every peer must register them in the same
     * sequence.
     */
    public static void init(){ CHANNEL.registerMessage(id++,UploadChunk.class,UploadChunk::encode,UploadChunk::decode,UploadChunk::handle); CHANNEL.registerMessage(id++,Request.class,Request::encode,Request::decode,Request::handle); CHANNEL.registerMessage(id++,PhotoChunk.class,PhotoChunk::encode,PhotoChunk::decode,PhotoChunk::handle); CHANNEL.registerMessage(id++,GalleryRequest.class,GalleryRequest::encode,GalleryRequest::decode,GalleryRequest::handle); CHANNEL.registerMessage(id++,Gallery.class,Gallery::encode,Gallery::decode,Gallery::handle); CHANNEL.registerMessage(id++,RejectInvalid.class,RejectInvalid::encode,RejectInvalid::decode,RejectInvalid::handle); }
    /**
     * Input under 64 bytes, over HARD_MAX or null sends nothing. For example, 45,000 bytes gives
     * total (45,000 + 19,999) / 20,000 = 3, sent as 20,000, 20,000 and 5,000 bytes.
     */
    public static void upload(String uuid,byte[] bytes){ if(bytes==null||bytes.length<64||bytes.length>HARD_MAX) return; int total=(bytes.length+CHUNK_SIZE-1)/CHUNK_SIZE; for(int i=0;i<total;i++){ int a=i*CHUNK_SIZE,b=Math.min(bytes.length,a+CHUNK_SIZE); byte[] part=new byte[b-a]; System.arraycopy(bytes,a,part,0,part.length); CHANNEL.sendToServer(new UploadChunk(uuid,i,total,part)); } }
    public static void request(String uuid){ CHANNEL.sendToServer(new Request(uuid)); }
    public static void requestGallery(){ CHANNEL.sendToServer(new GalleryRequest()); }
    public static void rejectInvalid(String uuid){ CHANNEL.sendToServer(new RejectInvalid(uuid)); }

    /**
     * Decode reads at most CHUNK_SIZE bytes. The handler ignores chunks with no sender and passes
     * the rest to receiveUpload on the work queue.
     */
    public record UploadChunk(String uuid,int index,int total,byte[] bytes){ static void encode(UploadChunk m,FriendlyByteBuf b){b.m_130072_(m.uuid,40);b.m_130130_(m.index);b.m_130130_(m.total);b.m_130087_(m.bytes);} static UploadChunk decode(FriendlyByteBuf b){return new UploadChunk(b.m_130136_(40),b.m_130242_(),b.m_130242_(),b.m_130101_(CHUNK_SIZE));} static void handle(UploadChunk m,Supplier<NetworkEvent.Context>s){ NetworkEvent.Context c=s.get(); c.enqueueWork(()->{ ServerPlayer sp=c.getSender(); if(sp!=null) receiveUpload(sp,m); }); c.setPacketHandled(true);} }
    public record Request(String uuid){ static void encode(Request m,FriendlyByteBuf b){b.m_130072_(m.uuid,40);} static Request decode(FriendlyByteBuf b){return new Request(b.m_130136_(40));} static void handle(Request m,Supplier<NetworkEvent.Context>s){ NetworkEvent.Context c=s.get(); c.enqueueWork(()->{ ServerPlayer sp=c.getSender(); if(sp!=null) send(sp,m.uuid); }); c.setPacketHandled(true);} }
    /**
     * Handled only on the client dist, where the chunk is passed to receiveDownload.
     */
    public record PhotoChunk(String uuid,int index,int total,byte[] bytes){ static void encode(PhotoChunk m,FriendlyByteBuf b){b.m_130072_(m.uuid,40);b.m_130130_(m.index);b.m_130130_(m.total);b.m_130087_(m.bytes);} static PhotoChunk decode(FriendlyByteBuf b){return new PhotoChunk(b.m_130136_(40),b.m_130242_(),b.m_130242_(),b.m_130101_(CHUNK_SIZE));} static void handle(PhotoChunk m,Supplier<NetworkEvent.Context>s){ NetworkEvent.Context c=s.get(); c.enqueueWork(()->DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->receiveDownload(m))); c.setPacketHandled(true);} }
    public record GalleryRequest(){ static void encode(GalleryRequest m,FriendlyByteBuf b){} static GalleryRequest decode(FriendlyByteBuf b){return new GalleryRequest();} static void handle(GalleryRequest m,Supplier<NetworkEvent.Context>s){ NetworkEvent.Context c=s.get(); c.enqueueWork(()->{ ServerPlayer sp=c.getSender(); if(sp!=null) sendGallery(sp); }); c.setPacketHandled(true);} }
    /**
     * The id list is joined with "|" and limited to 4096 by the same value on both sides.
     */
    public record Gallery(String ids){ static void encode(Gallery m,FriendlyByteBuf b){b.m_130072_(m.ids,4096);} static Gallery decode(FriendlyByteBuf b){return new Gallery(b.m_130136_(4096));} static void handle(Gallery m,Supplier<NetworkEvent.Context>s){ NetworkEvent.Context c=s.get(); c.enqueueWork(()->DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->PhonePhotoClient.setGallery(m.ids))); c.setPacketHandled(true);} }
    public record RejectInvalid(String uuid){ static void encode(RejectInvalid m,FriendlyByteBuf b){b.m_130072_(m.uuid,40);} static RejectInvalid decode(FriendlyByteBuf b){return new RejectInvalid(b.m_130136_(40));} static void handle(RejectInvalid m,Supplier<NetworkEvent.Context>s){ NetworkEvent.Context c=s.get(); c.enqueueWork(()->{ ServerPlayer sp=c.getSender(); if(sp!=null) removeInvalid(sp,m.uuid); }); c.setPacketHandled(true);} }

    /**
     * Steps in order: reject a malformed chunk, purge uploads older than 30 seconds, then find or
     * start this key's accumulator. A chunk whose total differs discards everything gathered for
     * the key. A finished upload is removed before saving, so a repeat of the same id starts
     * fresh.
     */
    private static synchronized void receiveUpload(ServerPlayer sp,UploadChunk m){ if(!validChunk(m.index,m.total,m.bytes)) return; long cutoff=System.currentTimeMillis()-30_000L; SERVER_UPLOADS.values().removeIf(x->x.created<cutoff); String key=sp.m_20148_()+"|"+m.uuid; Accumulator a=SERVER_UPLOADS.computeIfAbsent(key,k->new Accumulator(m.total)); if(a.total!=m.total){ SERVER_UPLOADS.remove(key); return; } a.put(m.index,m.bytes); if(a.complete()){ SERVER_UPLOADS.remove(key); byte[] b=a.join(); if(b.length<=HARD_MAX) save(sp,m.uuid,b); } }
    /**
     * Works like receiveUpload on the client side, but has no time-based purge, and its key omits
     * the player.
     */
    private static synchronized void receiveDownload(PhotoChunk m){ if(!validChunk(m.index,m.total,m.bytes)) return; Accumulator a=CLIENT_DOWNLOADS.computeIfAbsent(m.uuid,k->new Accumulator(m.total)); if(a.total!=m.total){ CLIENT_DOWNLOADS.remove(m.uuid); return; } a.put(m.index,m.bytes); if(a.complete()){ CLIENT_DOWNLOADS.remove(m.uuid); byte[] b=a.join(); if(b.length<=HARD_MAX) PhonePhotoClient.receive(m.uuid,b); } }
    /**
     * For example, total 31 fails the MAX_CHUNKS limit, and index 3 with total 3 fails because
     * indices run from 0 to total minus 1.
     */
    private static boolean validChunk(int index,int total,byte[] bytes){ return total>0&&total<=MAX_CHUNKS&&index>=0&&index<total&&bytes!=null&&bytes.length>0&&bytes.length<=CHUNK_SIZE; }
    /**
     * The path does not depend on the player passed, so all players share one directory, and
     * ownership is known only from PhoneData's lists.
     */
    private static Path dir(ServerPlayer p){ return p.f_8924_.m_129843_(LevelResource.f_78182_).resolve("caltevel_phone").resolve("photos"); }
    // Only well-formed UUIDs map to a file; anything else yields null.
    private static Path file(ServerPlayer p,String raw){ try { return dir(p).resolve(UUID.fromString(raw).toString()+".png"); } catch(Exception e){ return null; } }
    /**
     * The limit is the smaller of HARD_MAX and the configured maximum. An existing file that is
     * missing from this player's list is left untouched. On a write failure, the file is deleted
     * only if its id is unrecorded, and the player sees a message.
     */
    private static void save(ServerPlayer p,String raw,byte[] b){ int max=Math.min(HARD_MAX,PhoneServerConfig.MAX_NATIVE_PHOTO_BYTES.get()); if(b==null||b.length<64||b.length>max) return; Path file=file(p,raw); if(file==null||Files.exists(file)&&!PhoneData.photos(p).contains(raw)) return; try { Files.createDirectories(file.getParent()); Files.write(file,b); PhoneData.addPhoto(p,raw,PhoneServerConfig.MAX_PHOTOS_PER_PLAYER.get()); sendGallery(p); } catch(Exception e){ try { if(!PhoneData.photos(p).contains(raw)) Files.deleteIfExists(file); } catch(Exception ignored){} p.m_5661_(Component.m_237113_("[Phone] Photo could not be saved."),true); } }
    /**
     * A bad id, a missing or oversized file, or a read error silently sends nothing; otherwise the
     * file is chunked exactly as upload does.
     */
    private static void send(ServerPlayer p,String raw){ Path file=file(p,raw); if(file==null||!Files.isRegularFile(file)) return; try { byte[] b=Files.readAllBytes(file); if(b.length>HARD_MAX) return; int total=(b.length+CHUNK_SIZE-1)/CHUNK_SIZE; for(int i=0;i<total;i++){ int a=i*CHUNK_SIZE,z=Math.min(b.length,a+CHUNK_SIZE); byte[] part=new byte[z-a]; System.arraycopy(b,a,part,0,part.length); CHANNEL.send(PacketDistributor.PLAYER.with(()->p),new PhotoChunk(raw,i,total,part)); } } catch(Exception ignored){} }
    /**
     * For example, ids ["a","b"] are sent as "a|b", and an empty list is sent as an empty string.
     */
    private static void sendGallery(ServerPlayer p){ List<String> ids=PhoneData.photos(p); CHANNEL.send(PacketDistributor.PLAYER.with(()->p),new Gallery(String.join("|",ids))); }
    /**
     * Acts only on ids in this player's list, and removes the record and resends the gallery even
     * if deleting the file failed.
     */
    private static void removeInvalid(ServerPlayer p,String raw){ if(raw==null||raw.isBlank()||!PhoneData.photos(p).contains(raw)) return; Path file=file(p,raw); try { if(file!=null) Files.deleteIfExists(file); } catch(Exception ignored){} PhoneData.removePhoto(p,raw); sendGallery(p); }
    private PhonePhotoNetwork(){}
    /**
     * put ignores a second copy of an index, so count tracks distinct chunks and complete means
     * every slot is filled. join returns an empty array if a slot is empty or writing fails.
     * created is used only for the 30-second purge of server uploads.
     */
    private static final class Accumulator { final int total; final byte[][] parts; int count; final long created=System.currentTimeMillis(); Accumulator(int total){ this.total=total; this.parts=new byte[total][]; } void put(int i,byte[] b){ if(parts[i]==null){ parts[i]=b; count++; } } boolean complete(){ return count==total; } byte[] join(){ try { ByteArrayOutputStream out=new ByteArrayOutputStream(); for(byte[] p:parts){ if(p==null) return new byte[0]; out.write(p); } return out.toByteArray(); } catch(Exception e){ return new byte[0]; } } }
}
