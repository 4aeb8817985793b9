/*
 * Edits phone notes that the server stores, in two modes on one screen: a searchable list of
 * headings and an editor for one note. Each request goes out through PhoneNotesNetwork.request
 * tagged with this screen's session id; replies come back through the static receive, which hands
 * them to apply only when this screen is still open, and apply updates headings, status and mode.
 * The pending flag allows at most one outstanding request at a time from the taps on screen, and a
 * save can carry a follow-up action in afterSave that runs once the server confirms it. Each mode
 * change calls m_232761_, and m_7856_ rebuilds the widgets, copying typed text into the draft
 * fields first so it survives the rebuild.
 */
package nl.caltevel.phone.client;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.network.chat.Component;

import nl.caltevel.phone.data.PhoneNotesData;
import nl.caltevel.phone.network.PhoneNotesNetwork;

public final class PhoneNotesScreen extends TemplatePhoneScreens.PhoneScreen {

    /**
     * A new id for each screen instance, so replies meant for an earlier phone screen are dropped
     * by receive.
     */
    private final UUID session = UUID.randomUUID();
    private List<PhoneNotesNetwork.Heading> headings = List.of();
    /**
     * NEW_NOTE marks a note the server has not stored yet; a successful SAVE reply replaces it
     * with the stored id.
     */
    private UUID selected = PhoneNotesData.NEW_NOTE;
    private EditBox search;
    private EditBox title;
    private MultiLineEditBox body;
    private String draftTitle = "";
    private String draftBody = "";
    /**
     * Last text sent or loaded; dirty compares the live widgets against these values.
     */
    private String savedTitle = "";
    private String savedBody = "";
    private String query = "";
    private String status = "Loading...";
    private boolean editing;
    /**
     * While true, save returns at once and no tap targets or pills are added, so only one request
     * is in flight from the on-screen controls.
     */
    private boolean pending;
    private boolean loaded;
    private boolean confirmDelete;
    private int scroll;
    /**
     * Action to run once the pending save is confirmed; cleared when it is taken or the save
     * fails.
     */
    private Runnable afterSave;

    public PhoneNotesScreen(String shell) {
        super("Notes", shell);
    }

    @Override
    protected void m_7856_() {
        // Copies text from the widgets about to be replaced; on the first call they are still
        // null, so nothing is copied.
        if (title != null && editing) {
            draftTitle = title.m_94155_();
            draftBody = body.m_239249_();
        }
        if (search != null) {
            query = search.m_94155_();
        }
        super.m_7856_();
        // Clearing these first means only the widgets of the current mode stay referenced, which
        // dirty relies on through its title check.
        title = null;
        body = null;
        search = null;
        if (editing) {
            title = new EditBox(
                    f_96547_, px + 12, py + 59, pw - 24, 20,
                    Component.m_237113_("Note title")
            );
            title.m_94199_(PhoneNotesData.TITLE_LIMIT);
            title.m_257771_(Component.m_237113_("Title"));
            title.m_94144_(draftTitle);
            m_142416_(title);
            body = new MultiLineEditBox(
                    f_96547_, px + 12, py + 90, pw - 24, 177,
                    Component.m_237113_("Coordinates, orders, reminders..."),
                    Component.m_237113_("Note text")
            );
            body.m_239313_(PhoneNotesData.BODY_LIMIT);
            body.m_240159_(draftBody);
            m_142416_(body);
        } else {
            search = new EditBox(
                    f_96547_, px + 12, py + 57, pw - 24, 20,
                    Component.m_237113_("Search notes")
            );
            search.m_94199_(64);
            search.m_257771_(Component.m_237113_("Search notes..."));
            search.m_94144_(query);
            // A new query changes the filtered list, so scrolling restarts at the top.
            search.m_94151_(value -> {
                query = value;
                scroll = 0;
            });
            m_142416_(search);
        }
        // The note list is requested only once per screen, even though this method runs again on
        // every rebuild.
        if (!loaded) {
            loaded = true;
            request(PhoneNotesNetwork.LIST, PhoneNotesData.NEW_NOTE, "", "");
        }
    }

    private void request(int action, UUID id, String name, String text) {
        PhoneNotesNetwork.request(session, action, id, name, text);
    }

    /**
     * False in list mode or before the editor widgets exist, so only open editor text can count as
     * unsaved.
     */
    private boolean dirty() {
        return editing && title != null
                && (!title.m_94155_().equals(savedTitle)
                || !body.m_239249_().equals(savedBody));
    }

    private void save(Runnable next) {
        // A call made while a request is pending is dropped, including its next action.
        if (pending) return;
        if (!dirty()) {
            if (next != null) next.run();
            return;
        }
        pending = true;
        afterSave = next;
        status = "Saving...";
        request(PhoneNotesNetwork.SAVE, selected,
                title.m_94155_(), body.m_239249_());
        // The sent text becomes the baseline right away, so edits typed while waiting show up as
        // dirty when the reply arrives.
        savedTitle = title.m_94155_();
        savedBody = body.m_239249_();
    }

    private void list() {
        editing = false;
        confirmDelete = false;
        draftBody = "";
        draftTitle = "";
        m_232761_();
    }

    private void newNote() {
        selected = PhoneNotesData.NEW_NOTE;
        savedBody = "";
        savedTitle = "";
        draftBody = "";
        draftTitle = "";
        editing = true;
        confirmDelete = false;
        status = "New note";
        m_232761_();
    }

    public static void receive(PhoneNotesNetwork.Reply reply) {
        if (Minecraft.m_91087_().f_91080_
                instanceof PhoneNotesScreen screen
                && screen.session.equals(reply.session())) {
            screen.apply(reply);
        }
    }

    private void apply(PhoneNotesNetwork.Reply reply) {
        headings = reply.headings();
        status = reply.status();
        pending = false;
        // An OPEN reply loads the note only when its status is empty; any other status is just
        // shown.
        if (reply.action() == PhoneNotesNetwork.OPEN &&
                reply.status().isEmpty()) {
            selected = reply.id();
            draftTitle = savedTitle = reply.title();
            draftBody = savedBody = reply.body();
            editing = true;
            confirmDelete = false;
            m_232761_();
        } else if (reply.action() == PhoneNotesNetwork.SAVE) {
            if ("Saved".equals(reply.status())) {
                selected = reply.id();
                Runnable next = afterSave;
                afterSave = null;
                if (next != null) {
                    // If the note changed after this save was sent, it is saved again and next
                    // waits for that save instead of running now.
                    if (dirty()) save(next);
                    else next.run();
                }
            } else {
                // Keeps the note marked as unsaved after a failed save.
                savedTitle = "\0";
                // Dropping the follow-up keeps the screen where it is instead of leaving after a
                // failed save.
                afterSave = null;
            }
        } else if (reply.action() == PhoneNotesNetwork.DELETE) {
            // A DELETE reply returns to the list whatever its status says.
            list();
        }
    }

    @Override
    public void m_88315_(
            GuiGraphics g,
            int mx,
            int my,
            float partial
    ) {
        // Cleared each frame before the tap calls below run again for this frame.
        taps.clear();
        bezel(g);
        g.m_280056_(f_96547_, "<", px + 12, py + 35, -788486, false);
        g.m_280056_(
                f_96547_,
                editing ? "Edit note" : "Notes",
                px + 30, py + 35, -788486, false
        );
        if (!pending) {
            tap(px + 5, py + 27, 24, 24, () -> {
                // In the editor, back saves and then returns to the list; in the list it leaves
                // through m_7379_.
                if (editing) save(this::list);
                else m_7379_();
            });
        }
        if (editing) {
            if (!pending) {
                pill(g, px + 12, py + 278, 80, "Save", true,
                        () -> save(null));
                pill(g, px + 101, py + 278, 83, confirmDelete
                        ? "Confirm?" : "Delete", false, () -> {
                    if (!confirmDelete) {
                        confirmDelete = true;
                        return;
                    }
                    if (selected.equals(PhoneNotesData.NEW_NOTE)) {
                        list();
                    } else {
                        pending = true;
                        request(PhoneNotesNetwork.DELETE,
                                selected, "", "");
                    }
                });
            }
        } else {
            // Matching is a case-insensitive substring test on titles, so an empty query shows
            // every note.
            String filter = query.toLowerCase(Locale.ROOT);
            List<PhoneNotesNetwork.Heading> visible =
                    headings.stream()
                            .filter(h -> h.title().toLowerCase(
                                    Locale.ROOT).contains(filter))
                            .toList();
            // Clamps scroll so the last page stays full. Example: 10 visible notes allow at most
            // 10 − 7 = 3, so 5 becomes 3; with 4 notes it becomes 0.
            scroll = Math.max(0, Math.min(scroll,
                    Math.max(0, visible.size() - 7)));
            for (int row = 0; row < 7 && scroll + row < visible.size();
                 row++) {
                PhoneNotesNetwork.Heading note =
                        visible.get(scroll + row);
                int y = py + 85 + row * 26;
                g.m_280509_(px + 12, y, px + pw - 12, y + 23,
                        0xFF192C39);
                g.m_280056_(
                        f_96547_,
                        TemplatePhoneScreens.cut(note.title(), 26),
                        px + 17,
                        y + 7,
                        -788486,
                        false
                );
                if (!pending) {
                    tap(px + 12, y, pw - 24, 23, () -> {
                        pending = true;
                        request(PhoneNotesNetwork.OPEN,
                                note.id(), "", "");
                    });
                }
            }
            if (visible.isEmpty()) {
                g.m_280137_(
                        f_96547_, "No notes yet", px + pw / 2,
                        py + 145, -7429453
                );
            }
            // The limit counts all headings, not only the filtered ones, so a search cannot hide
            // it.
            if (!pending && headings.size() < PhoneNotesData.MAX_NOTES) {
                pill(g, px + 12, py + 278, pw - 24, "+ New note",
                        true, this::newNote);
            }
        }
        g.m_280056_(f_96547_, TemplatePhoneScreens.cut(status, 29),
                px + 12, py + 304, -7429453, false);
        super.m_88315_(g, mx, my, partial);
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        if (!editing) {
            // One row per wheel step, down for a negative delta; the upper bound is clamped during
            // render.
            scroll = Math.max(0, scroll + (delta < 0.0 ? 1 : -1));
            return true;
        }
        return super.m_6050_(x, y, delta);
    }

    @Override
    public void m_7379_() {
        // Saves first and opens the home screen only after the save is confirmed or when nothing
        // is unsaved; while pending, save drops this call so the screen stays.
        save(() -> Minecraft.m_91087_()
                .m_91152_(new PhoneHomeV4(shell)));
    }

    @Override
    public void m_7861_() {
        // On removal, any unsaved text is sent without waiting for a reply, unless another request
        // is pending or m_91403_() is null.
        if (!pending && dirty() && Minecraft.m_91087_().m_91403_() != null) {
            request(PhoneNotesNetwork.SAVE, selected,
                    title.m_94155_(), body.m_239249_());
        }
        super.m_7861_();
    }
}
