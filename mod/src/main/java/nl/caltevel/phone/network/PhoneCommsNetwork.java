/*
 * Serves the phone's contacts, groups, calls and chat screen. The client sends a Request with
 * action, target, text and page, and the server replies with a State that holds one JSON snapshot
 * as a string. The server first applies "create" (new group) or "group_send" (group message). For
 * every other action, and after a group send, it rebuilds the whole snapshot: contacts, the
 * player's groups, the newest call entries, the group call roster and one page of messages for the
 * target. The target is either a group id or another player's id for direct history. identity
 * builds the shared per-person JSON used by every list.
 */
package nl.caltevel.phone.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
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

import nl.caltevel.phone.client.PhoneCommsState;
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.data.PhoneData;
import nl.caltevel.phone.data.PhoneDirectory;
import nl.caltevel.phone.data.PhoneGroups;
import nl.caltevel.phone.data.PhoneSocialData;

public final class PhoneCommsNetwork {
    /**
     * Both sides must report and accept version "1".
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("caltevel_phone","comms"), () -> "1", "1"::equals, "1"::equals);
    /**
     * Ids are fixed and each message is bound to one direction: Request goes only to the server
     * and State only to the client.
     */
    public static void init(){CHANNEL.registerMessage(0,Request.class,Request::encode,Request::decode,Request::handle,Optional.of(NetworkDirection.PLAY_TO_SERVER)); CHANNEL.registerMessage(1,State.class,State::encode,State::decode,State::handle,Optional.of(NetworkDirection.PLAY_TO_CLIENT));}
    public static void request(String action,String target,String text,int page){CHANNEL.sendToServer(new Request(action,target,text,page));}
    /**
     * encode and decode must keep the same field order and numbers, and requests with no sender
     * are dropped.
     */
    record Request(String action,String target,String text,int page){static void encode(Request r,FriendlyByteBuf b){b.m_130072_(r.action,16);b.m_130072_(r.target,512);b.m_130072_(r.text,1024);b.writeInt(r.page);} static Request decode(FriendlyByteBuf b){return new Request(b.m_130136_(16),b.m_130136_(512),b.m_130136_(1024),b.readInt());} static void handle(Request r,Supplier<NetworkEvent.Context> s){var c=s.get(); c.enqueueWork(()->{if(c.getSender()!=null)process(c.getSender(),r);}); c.setPacketHandled(true);}}
    /**
     * The whole snapshot travels as one JSON string and is handed to PhoneCommsState only on the
     * client.
     */
    record State(String data){static void encode(State r,FriendlyByteBuf b){b.m_130072_(r.data,262144);} static State decode(FriendlyByteBuf b){return new State(b.m_130136_(262144));} static void handle(State r,Supplier<NetworkEvent.Context> s){var c=s.get(); c.enqueueWork(()->DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->PhoneCommsState.receive(r.data))); c.setPacketHandled(true);}}
 /**
  * Players are "Offline" when the lookup through m_6846_().m_11259_ finds no one, even if a call
  * system still lists them. Otherwise they are "In call" if DirectCallNetwork or GroupCallRuntime
  * reports them busy, and "Online" if not.
  */
 private static JsonObject identity(ServerPlayer viewer, UUID id){PhoneDirectory d=PhoneDirectory.get(viewer.f_8924_); JsonObject o=new JsonObject(); o.addProperty("id",id.toString()); o.addProperty("name",d.name(viewer.f_8924_,id)); o.addProperty("number",d.number(viewer.f_8924_,id)); boolean online=viewer.f_8924_.m_6846_().m_11259_(id)!=null; o.addProperty("online",online); o.addProperty("status",online?(DirectCallNetwork.busy(id)||GroupCallRuntime.busy(id)?"In call":"Online"):"Offline"); return o;}
    /**
     * A target that is not a UUID leaves t null; create does not use t because its target is a
     * comma list.
     */
    private static void process(ServerPlayer p, Request r){PhoneDirectory d=PhoneDirectory.get(p.f_8924_); PhoneGroups g=PhoneGroups.get(p.f_8924_); UUID t=null; try{t=UUID.fromString(r.target);}catch(Exception ignored){}
        // Invalid ids are skipped and the creator is left out. The LinkedHashSet drops duplicates
        // and keeps at most 15 others. A blank name or an empty member set just returns an empty
        // state. Names are cut to 40 characters, online members get a fresh untargeted state, and
        // create returns before the final sendState.
        if(r.action.equals("create")){Set<UUID> m=new LinkedHashSet<>(); for(String s:r.target.split(",")){try{UUID id=UUID.fromString(s);if(!id.equals(p.m_20148_())&&m.size()<15)m.add(id);}catch(Exception ignored){}} String name=r.text.trim(); if(name.isBlank()||m.isEmpty()){sendState(p,"",0);return;} var room=g.create(p.m_20148_(),name.substring(0,Math.min(40,name.length())),m); for(UUID id:room.members){ServerPlayer sp=p.f_8924_.m_6846_().m_11259_(id); if(sp!=null)sendState(sp,"",0); if(!id.equals(p.m_20148_()))d.notify(p.f_8924_,id,room.name,p.m_36316_().getName()+" added you to the group");} return;}
        // group message text is "text|photo", the photo part being optional
        PhoneGroups.Room room=t==null?null:g.rooms.get(t); if(r.action.equals("group_send")&&room!=null&&room.members.contains(p.m_20148_())){int cut=r.text.lastIndexOf('|'); String text=(cut<0?r.text:r.text.substring(0,cut)).trim(); String photo=cut<0?"":r.text.substring(cut+1); if(!photo.isEmpty()&&!PhoneData.photos(p).contains(photo))return; if(!text.isEmpty()||!photo.isEmpty()){room.messages.add(new PhoneSocialData.Msg(p.m_20148_(),room.id,System.currentTimeMillis(),text.substring(0,Math.min(180,text.length())),photo)); g.m_77762_(); for(UUID id:room.members)if(!id.equals(p.m_20148_()))d.notify(p.f_8924_,id,room.name,p.m_36316_().getName()+": "+text);}}
        // All actions except create end here, including unknown ones. A group send whose photo is
        // not owned has already returned without a reply. For group_send, text "hi|a|b" splits at
        // the last bar into text "hi|a" and photo "b", and the stored text is capped at 180
        // characters.
        sendState(p,r.target,Math.max(0,r.page));}
    /**
     * Saved contacts come first, then social peers that are not saved contacts, so no one appears
     * in both parts.
     */
    private static void sendState(ServerPlayer p,String targetText,int requestedPage){PhoneDirectory d=PhoneDirectory.get(p.f_8924_); PhoneGroups g=PhoneGroups.get(p.f_8924_); UUID t=null; try{t=UUID.fromString(targetText);}catch(Exception ignored){} PhoneGroups.Room room=t==null?null:g.rooms.get(t); JsonObject out=new JsonObject(); out.addProperty("target",targetText); out.addProperty("page",requestedPage); JsonArray contacts=new JsonArray(); for(UUID id:PhoneData.contacts(p))contacts.add(identity(p,id)); for(UUID id:PhoneSocialData.get(p.f_8924_).peers(p.m_20148_())) if(!PhoneData.hasContact(p,id))contacts.add(identity(p,id)); out.add("contacts",contacts); JsonArray groups=new JsonArray();
        // Only groups that list the player are shown, and an empty group previews "New group".
        // Calls are listed newest first and capped at 100: with 250 entries, indices 249 down to
        // 150 are sent.
        for(var r:g.rooms.values()) if(r.members.contains(p.m_20148_())){JsonObject o=new JsonObject(); o.addProperty("id",r.id.toString()); o.addProperty("name",r.name); o.addProperty("count",r.members.size()); o.addProperty("preview",r.messages.isEmpty()?"New group":r.messages.get(r.messages.size()-1).text()); JsonArray members=new JsonArray(); r.members.forEach(id->members.add(id.toString())); o.add("members",members); groups.add(o);} out.add("groups",groups); JsonArray calls=new JsonArray(); ListTag history=d.calls(p.f_8924_,p.m_20148_()); for(int i=history.size()-1;i>=Math.max(0,history.size()-100);i--){CompoundTag x=history.m_128728_(i); JsonObject o=identity(p,x.m_128342_("peer")); o.addProperty("kind",x.m_128461_("kind")); o.addProperty("time",x.m_128454_("time")); calls.add(o);} out.add("calls",calls); JsonArray roster=new JsonArray(); for(UUID id:GroupCallRuntime.members(p.m_20148_()))roster.add(identity(p,id)); out.add("roster",roster);
        // A group the player is not in gives no messages, and a non-group id gives direct history.
        // Pages count back from the newest, with a page size of at most 40. With 95 messages and a
        // size of 40, page 1 gives end 55 and start 15, so older is true. The page is clamped to 0
        // through 1,000,000.
        List<PhoneSocialData.Msg> messages=List.of(); if(t!=null){ if(room!=null&&room.members.contains(p.m_20148_())) messages=room.messages; else if(room==null) messages=PhoneSocialData.get(p.f_8924_).history(p.m_20148_(),t); } int size=Math.min(40,PhoneServerConfig.MAX_CONVERSATION_MESSAGES.get()); int page=Math.max(0,Math.min(1_000_000,requestedPage)); int end=Math.max(0,messages.size()-page*size); int start=Math.max(0,end-size); out.addProperty("older",start>0); JsonArray rows=new JsonArray(); for(int i=start;i<end;i++){PhoneSocialData.Msg m=messages.get(i); JsonObject o=identity(p,m.from()); o.addProperty("text",m.text()); o.addProperty("photo",m.photo()); o.addProperty("time",m.time()); rows.add(o);} out.add("messages",rows); CHANNEL.send(PacketDistributor.PLAYER.with(()->p),new State(out.toString()));}
}
