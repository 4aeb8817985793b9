/*
 * Saved store of direct messages between players, kept in one list in send order. send cleans and
 * stores a message, then has PhoneDirectory notify the recipient. conversation, history and peers
 * filter that list by a pair of players or by one player. pruneExpired drops messages older than
 * the retention window, throttled by lastRetentionCheck, which is saved along with the messages.
 */
package nl.caltevel.phone.data;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public final class PhoneSocialData extends SavedData {
    /**
     * For a direct message, to is a player; PhoneGroups reuses this record with the room id in to.
     */
    public record Msg(UUID from, UUID to, long time, String text, String photo) {}
    private final List<Msg> messages = new ArrayList<>();
    /**
     * Time of the last prune pass in milliseconds. It is zero until the first pass, which lets the
     * first call run.
     */
    private long lastRetentionCheck;

    public static PhoneSocialData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(PhoneSocialData::load, PhoneSocialData::new, "caltevel_phone_messages");
    }

    public void send(ServerPlayer from, ServerPlayer to, String text, String photo) { send(from, to.m_20148_(), text, photo); }
    public void send(ServerPlayer from, UUID to, String text, String photo) {
        // Line breaks become spaces and text is cut to 180 chars; null text becomes empty rather
        // than being rejected.
        String clean = text == null ? "" : text.replace('\n', ' ').replace('\r', ' ');
        if (clean.length() > 180) clean = clean.substring(0, 180);
        messages.add(new Msg(from.m_20148_(), to, System.currentTimeMillis(), clean, photo == null ? "" : photo));
        m_77762_();
        // The notice names the sender's number, assigning one if the sender has none; for an
        // offline recipient it is queued.
        PhoneDirectory.get(from.f_8924_).notify(from.f_8924_, to, "Messages", "New message from " + PhoneData.ensurePhoneNumber(from));
    }

    public String conversation(UUID a, UUID b) {
        StringBuilder out = new StringBuilder();
        // Only the last 30 messages of the pair are sent, so with 45 messages, 15 are skipped.
        // Each is written as from^time^text^photo, and messages are joined with ~.
        messages.stream().filter(m -> m.from.equals(a) && m.to.equals(b) || m.from.equals(b) && m.to.equals(a)).skip(Math.max(0L, count(a,b)-30L)).forEach(m -> { if (out.length() > 0) out.append('~'); out.append(m.from).append('^').append(m.time).append('^').append(escape(m.text)).append('^').append(escape(m.photo)); });
        return out.toString();
    }
    /**
     * Unlike conversation, returns every message of the pair in both directions, as records.
     */
    public List<Msg> history(UUID a, UUID b) { return messages.stream().filter(m -> m.from.equals(a) && m.to.equals(b) || m.from.equals(b) && m.to.equals(a)).toList(); }
    /**
     * Each counterpart appears once, in the order of the first message exchanged with it.
     */
    public Set<UUID> peers(UUID a) { Set<UUID> out = new LinkedHashSet<>(); for (Msg m : messages) { if (m.from.equals(a)) out.add(m.to); else if (m.to.equals(a)) out.add(m.from); } return out; }
    private long count(UUID a, UUID b) { return messages.stream().filter(m -> m.from.equals(a) && m.to.equals(b) || m.from.equals(b) && m.to.equals(a)).count(); }
    /**
     * Replacing both separators with spaces keeps message text from breaking the conversation
     * format.
     */
    private static String escape(String s) { return s.replace("~", " ").replace("^", " "); }

    /** Removes expired messages at most once an hour. Retention is at least one day. */
    public void pruneExpired(int retentionDays) {
        long now = System.currentTimeMillis();
        // The hourly throttle also holds across restarts, because lastRetentionCheck is saved.
        if (now - lastRetentionCheck < 60L * 60L * 1000L) return;
        lastRetentionCheck = now;
        // Retention below one day is raised to one, and 7 days gives a cutoff 604,800,000 ms
        // before now.
        long cutoff = now - Math.max(1, retentionDays) * 24L * 60L * 60L * 1000L;
        int before = messages.size();
        messages.removeIf(m -> m.time < cutoff);
        if (messages.size() != before) m_77762_();
    }

    /**
     * The short keys f, t and at hold from, to and time.
     */
    @Override public CompoundTag m_7176_(CompoundTag out) { var list = new net.minecraft.nbt.ListTag(); for (Msg m : messages) { CompoundTag t = new CompoundTag(); t.m_128362_("f", m.from); t.m_128362_("t", m.to); t.m_128356_("at", m.time); t.m_128359_("msg", m.text); t.m_128359_("photo", m.photo); list.add(t); } out.m_128365_("messages", list); out.m_128356_("lastRetentionCheck", lastRetentionCheck); return out; }
    /**
     * Messages are restored in saved order, so send order survives a restart.
     */
    public static PhoneSocialData load(CompoundTag in) { PhoneSocialData d = new PhoneSocialData(); var list = in.m_128437_("messages", 10); for (int i=0;i<list.size();i++) { CompoundTag t=list.m_128728_(i); d.messages.add(new Msg(t.m_128342_("f"), t.m_128342_("t"), t.m_128454_("at"), t.m_128461_("msg"), t.m_128461_("photo"))); } d.lastRetentionCheck=in.m_128454_("lastRetentionCheck"); return d; }
}
