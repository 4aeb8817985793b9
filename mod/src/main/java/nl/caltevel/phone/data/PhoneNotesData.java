/*
 * Saved per-player notebooks: each owner maps to at most MAX_NOTES notes keyed by id. put both
 * creates and edits notes, and NEW_NOTE asks it for a new note. Titles and bodies are cleaned and
 * clipped to their limits on every write and again on load. Notes are saved as one flat list of
 * rows tagged with their owner, and load regroups them into books.
 */
package nl.caltevel.phone.data;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class PhoneNotesData extends SavedData {
    /**
     * Limits count Java chars and are applied through clip.
     */
    public static final int MAX_NOTES = 32, TITLE_LIMIT = 64, BODY_LIMIT = 2048;
    /**
     * Sentinel id passed to put to request a new note rather than an edit.
     */
    public static final UUID NEW_NOTE = new UUID(0L, 0L);

    public record Note(UUID id, String title, String body, long updated) { }

    /**
     * Maps each owner UUID to that owner's notes. Each inner map keeps insertion order, and delete
     * removes books that become empty.
     */
    private final Map<UUID, LinkedHashMap<UUID, Note>> books = new HashMap<>();

    public static PhoneNotesData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                PhoneNotesData::load, PhoneNotesData::new, "caltevel_phone_notes");
    }

    public List<Note> list(UUID owner) {
        LinkedHashMap<UUID, Note> book = books.get(owner);
        if (book == null) return List.of();
        // Sorted by most recent update first; an owner with no book gets an immutable empty list.
        return book.values().stream().sorted(Comparator.comparingLong(Note::updated).reversed()).toList();
    }

    public Note find(UUID owner, UUID id) {
        LinkedHashMap<UUID, Note> book = books.get(owner);
        return book == null ? null : book.get(id);
    }

    public Note put(UUID owner, UUID id, String title, String body) {
        // The book is created before the checks below run.
        LinkedHashMap<UUID, Note> book = books.computeIfAbsent(owner, key -> new LinkedHashMap<>());
        if (NEW_NOTE.equals(id)) {
            // At 32 notes a new note is refused with null, but edits to existing notes still go
            // through.
            if (book.size() >= MAX_NOTES) return null;
            id = UUID.randomUUID();
        } else if (!book.containsKey(id)) {
            // Editing an id the owner does not have returns null instead of creating the note.
            return null;
        }
        // Line breaks become spaces before stripping, so "a\nb" becomes "a b", and a title of only
        // whitespace becomes Untitled.
        String cleanTitle = title.replace('\n', ' ').replace('\r', ' ').strip();
        if (cleanTitle.isBlank()) cleanTitle = "Untitled";
        // The update time is refreshed on every edit, which moves the note to the top of list.
        Note note = new Note(id, clip(cleanTitle, TITLE_LIMIT), clip(body, BODY_LIMIT), System.currentTimeMillis());
        // Replacing an existing key keeps its original position, so insertion order reflects
        // creation, not edits.
        book.put(id, note);
        m_77762_();
        return note;
    }

    public boolean delete(UUID owner, UUID id) {
        LinkedHashMap<UUID, Note> book = books.get(owner);
        if (book == null || book.remove(id) == null) return false;
        // An empty book is dropped so that the owner leaves no entry in the map.
        if (book.isEmpty()) books.remove(owner);
        m_77762_();
        return true;
    }

    /**
     * Keeps the first max chars, so a 70-char title keeps 64.
     */
    private static String clip(String s, int max) { return s.length() > max ? s.substring(0, max) : s; }

    @Override
    public CompoundTag m_7176_(CompoundTag out) {
        ListTag entries = new ListTag();
        books.forEach((owner, book) -> book.values().forEach(note -> {
            CompoundTag row = new CompoundTag();
            row.m_128362_("owner", owner);
            row.m_128362_("id", note.id());
            row.m_128359_("title", note.title());
            row.m_128359_("body", note.body());
            row.m_128356_("updated", note.updated());
            entries.add(row);
        }));
        out.m_128365_("notes", entries);
        return out;
    }

    public static PhoneNotesData load(CompoundTag in) {
        PhoneNotesData data = new PhoneNotesData();
        ListTag entries = in.m_128437_("notes", 10);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag row = entries.m_128728_(i);
            // Rows missing an owner or id are skipped.
            if (!row.m_128403_("owner") || !row.m_128403_("id")) continue;
            LinkedHashMap<UUID, Note> book = data.books.computeIfAbsent(
                    row.m_128342_("owner"), key -> new LinkedHashMap<>());
            // Rows past 32 for one owner are dropped in file order, so the cap also holds for
            // hand-edited save data.
            if (book.size() >= MAX_NOTES) continue;
            UUID id = row.m_128342_("id");
            // Text is clipped again on load.
            book.put(id, new Note(id, clip(row.m_128461_("title"), TITLE_LIMIT),
                    clip(row.m_128461_("body"), BODY_LIMIT), row.m_128454_("updated")));
        }
        return data;
    }
}
