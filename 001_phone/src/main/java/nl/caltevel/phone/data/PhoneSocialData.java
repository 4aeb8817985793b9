/*
 * Keeps a server-wide log of private phone messages between players as saved world data, and
 * returns one pair's recent history as a delimited string. send cleans and caps the text, appends
 * a record and drops the oldest records beyond 1000. conversation filters both directions and
 * keeps only the newest 30. The write method and load use the same "messages" list of per-message
 * tags.
 */
package nl.caltevel.phone.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public final class PhoneSocialData extends SavedData {
    public record Msg(UUID from, UUID to, long time, String text, String photo) {}
    private final List<Msg> messages = new ArrayList<>();

    public static PhoneSocialData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(PhoneSocialData::load, PhoneSocialData::new, "caltevel_phone_messages");
    }

    public void send(ServerPlayer from, ServerPlayer to, String text, String photo) {
        // Line breaks become spaces so each message stays on one line, and null text becomes
        // empty.
        String clean = text == null ? "" : text.replace('\n', ' ').replace('\r', ' ');
        if (clean.length() > 180) clean = clean.substring(0, 180);
        messages.add(new Msg(from.m_20148_(), to.m_20148_(), System.currentTimeMillis(), clean, photo == null ? "" : photo));
        while (messages.size() > 1000) messages.remove(0);
        m_77762_();
    }

    // last 30 messages between both players, '~'-separated records with '^'-separated fields
    public String conversation(UUID first, UUID second) {
        StringBuilder out = new StringBuilder();
        // count applies the same filter again, so with 45 matches the stream skips 15 and emits
        // the newest 30 in stored order.
        messages.stream().filter(m -> (m.from.equals(first) && m.to.equals(second)) || (m.from.equals(second) && m.to.equals(first)))
            .skip(Math.max(0, count(first, second) - 30)).forEach(m -> { if (out.length() > 0) out.append('~'); out.append(m.from).append('^').append(m.time).append('^').append(escape(m.text)).append('^').append(escape(m.photo)); });
        return out.toString();
    }

    private long count(UUID first, UUID second) { return messages.stream().filter(m -> (m.from.equals(first) && m.to.equals(second)) || (m.from.equals(second) && m.to.equals(first))).count(); }
    /**
     * Delimiters become spaces, so a reader splitting on '~' and then '^' always gets four fields
     * per record.
     */
    private static String escape(String s) { return s.replace("~", " ").replace("^", " "); }

    @Override
    public CompoundTag m_7176_(CompoundTag out) {
        ListTag list = new ListTag();
        // The keys f, t, at, msg and photo must match the ones load reads back.
        for (Msg m : messages) { CompoundTag t = new CompoundTag(); t.m_128362_("f", m.from); t.m_128362_("t", m.to); t.m_128356_("at", m.time); t.m_128359_("msg", m.text); t.m_128359_("photo", m.photo); list.add(t); }
        out.m_128365_("messages", list);
        return out;
    }

    public static PhoneSocialData load(CompoundTag in) {
        PhoneSocialData d = new PhoneSocialData();
        ListTag list = in.m_128437_("messages", 10);
        for (int i = 0; i < list.size(); i++) { CompoundTag t = list.m_128728_(i); d.messages.add(new Msg(t.m_128342_("f"), t.m_128342_("t"), t.m_128454_("at"), t.m_128461_("msg"), t.m_128461_("photo"))); }
        return d;
    }
}
