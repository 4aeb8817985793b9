/*
 * Client screen with two modes, chosen by whether recipientNumber is blank: a scrollable list of
 * paired contacts from ClientExtraState.contacts, or a chat with one contact. Opening a contact
 * stores its number, name and uuid, clears ClientPhoneState.messages and sends a "conversation"
 * action. Each frame then re-parses that shared string into ChatLine rows. Text and photo sends go
 * through TextMessageNetwork and then request the conversation again. The inner PhotoPicker writes
 * selectedPhoto on this screen and switches back to it, so the choice survives the screen change.
 */
package nl.caltevel.phone.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import nl.caltevel.phone.network.PhoneExtrasNetwork;
import nl.caltevel.phone.network.PhoneNetwork;
import nl.caltevel.phone.network.PhonePhotoNetwork;
import nl.caltevel.phone.network.TextMessageNetwork;

public final class MessagesScreen extends TemplatePhoneScreens.PhoneScreen {
    private EditBox message;
    /**
     * Blank means the contact list is shown. The render, scroll and send methods all check this
     * field to pick their mode.
     */
    private String recipientNumber = "";
    private String recipientName = "";
    /**
     * Compared case-insensitively with each row's sender uuid to tell the peer's lines from your
     * own.
     */
    private String recipientUuid = "";
    /**
     * Photo id set by PhotoPicker; blank means no photo is chosen.
     */
    private String selectedPhoto = "";
    /**
     * Shared by both modes. In the list it is the first contact index; in a chat it is how many of
     * the newest lines are skipped. Every mode switch resets it to 0.
     */
    private int scroll;

    public MessagesScreen(String shell) { super("Messages", shell); }

    @Override protected void m_7856_() {
        super.m_7856_();
        // A bluetooth_scan action goes out each time m_7856_ runs, before the box is rebuilt.
        PhoneExtrasNetwork.action("bluetooth_scan", "");
        // The old box's text is read before it is replaced, so a rebuild keeps the draft. It is
        // null on the first run.
        String typed = message == null ? "" : message.m_94155_();
        message = new EditBox(f_96547_, px + 16, py + 263, pw - 66, 21, Component.m_237113_("Message"));
        message.m_257771_(Component.m_237113_("Type a message..."));
        message.m_94199_(256);
        message.m_94144_(typed);
        message.m_94182_(false);
        message.m_94202_(0xFFF3F7FA);
        // renderContacts sets m_94194_ to false and renderConversation sets it to true every
        // frame, so this starting value lasts only until the first draw.
        message.m_94194_(false);
        m_142416_(message);
    }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        super.m_88315_(g, mx, my, pt);
        // Tap targets are collected fresh each frame, so the old list is dropped before page, card
        // and tap register new ones.
        taps.clear();
        page(g, recipientNumber.isBlank() ? "Messages" : recipientName);
        if (recipientNumber.isBlank()) renderContacts(g);
        else renderConversation(g);
    }

    private void renderContacts(GuiGraphics g) {
        message.m_94194_(false);
        g.m_280056_(f_96547_, "CONVERSATIONS", px + 12, py + 60, 0xFF8EA2B3, false);
        var contacts = ClientExtraState.contacts;
        // Clamps scroll so the last view still fills five cards. With 7 contacts, start is at most
        // 2 and shows indices 2..6; with fewer than 5 contacts, start is 0.
        int start = Math.min(scroll, Math.max(0, contacts.size() - 5));
        int y = py + 78;
        for (int i = start; i < Math.min(contacts.size(), start + 5); i++) {
            ClientExtraState.BluetoothPeer p = contacts.get(i);
            card(g, px + 10, y, pw - 20, 42, 2, p.name(), p.number(), () -> openConversation(p));
            y += 46;
        }
        if (contacts.isEmpty()) {
            g.m_280137_(f_96547_, "No paired contacts", px + pw / 2, py + 145, 0xFF8EA2B3);
            g.m_280137_(f_96547_, "Pair through Bluetooth first", px + pw / 2, py + 161, 0xFFF3F7FA);
        }
    }

    private void renderConversation(GuiGraphics g) {
        message.m_94194_(true);
        g.m_280056_(f_96547_, recipientNumber, px + 12, py + 58, 0xFF8EA2B3, false);
        g.m_280509_(px + 10, py + 73, px + pw - 10, py + 249, 0xFF101820);
        List<ChatLine> lines = parseMessages(ClientPhoneState.messages);
        // end drops the newest scroll lines, and start first allows up to six lines before it.
        // Example: 10 lines with scroll 2 give end 8 and start 2.
        int visible = 6, end = Math.max(0, lines.size() - scroll), start = Math.max(0, end - visible);
        // Walks back from the newest shown line and spends a 169-pixel height budget: 25 per text
        // line, 47 per photo line. The first line that overruns moves start just past it. Six text
        // lines use 150 and all fit, but three photo lines use 141 and a fourth would need 188, so
        // only three show.
        for (int i = end - 1, room = 169; i >= start; i--) if ((room -= lines.get(i).photo.isBlank() ? 25 : 47) < 0) { start = i + 1; break; }
        int y = py + 80;
        for (int i = start; i < end; i++) {
            ChatLine line = lines.get(i);
            // Every row whose sender uuid differs from the peer's is labelled You.
            boolean fromPeer = line.fromUuid.equalsIgnoreCase(recipientUuid);
            String who = fromPeer ? recipientName : "You";
            int c = fromPeer ? 0xFF8EA2B3 : 0xFF42C8ED;
            g.m_280056_(f_96547_, TemplatePhoneScreens.cut(who, 12), px + 16, y, c, false);
            if (!line.photo.isBlank()) {
                PhonePhotoClient.draw(g, line.photo, px + 16, y + 11, 42, 31);
                if (!line.text.isBlank()) g.m_280056_(f_96547_, TemplatePhoneScreens.cut(line.text, 20), px + 63, y + 20, 0xFFF3F7FA, false);
                y += 47;
            } else {
                g.m_280056_(f_96547_, TemplatePhoneScreens.cut(line.text.isBlank() ? "(empty)" : line.text, 27), px + 16, y + 12, 0xFFF3F7FA, false);
                y += 25;
            }
        }
        if (lines.isEmpty()) g.m_280137_(f_96547_, "No messages yet", px + pw / 2, py + 145, 0xFF8EA2B3);

        g.m_280509_(px + 10, py + 257, px + pw - 10, py + 290, 0xFF18242E);
        g.m_280509_(px + pw - 48, py + 262, px + pw - 14, py + 285, 0xFF1E83B8);
        g.m_280137_(f_96547_, "SEND", px + pw - 31, py + 270, 0xFFF3F7FA);
        // Buttons exist only as tap areas registered during drawing, so they work only while the
        // chat mode is drawn.
        tap(px + pw - 50, py + 258, 40, 31, this::sendText);

        g.m_280509_(px + 10, py + 296, px + 83, py + 316, selectedPhoto.isBlank() ? 0xFF263743 : 0xFF2E9B6A);
        g.m_280137_(f_96547_, selectedPhoto.isBlank() ? "PHOTO" : "PHOTO ✓", px + 46, py + 302, 0xFFF3F7FA);
        tap(px + 10, py + 294, 73, 24, this::choosePhoto);
        // Once a photo is chosen, the bottom-right slot becomes the send-photo target and the
        // back-to-chats target is not registered.
        if (!selectedPhoto.isBlank()) {
            PhonePhotoClient.draw(g, selectedPhoto, px + 87, py + 296, 20, 20);
            g.m_280056_(f_96547_, "tap SEND PHOTO", px + 111, py + 302, 0xFF8EA2B3, false);
            tap(px + 85, py + 292, 99, 28, this::sendSelectedPhoto);
        } else {
            g.m_280056_(f_96547_, "< chats", px + pw - 51, py + 302, 0xFF8EA2B3, false);
            tap(px + pw - 58, py + 294, 50, 24, this::backToChats);
        }
    }

    private void openConversation(ClientExtraState.BluetoothPeer p) {
        recipientNumber = p.number() == null ? "" : p.number();
        recipientName = p.name() == null ? recipientNumber : p.name();
        recipientUuid = p.uuid() == null ? "" : p.uuid();
        // Clearing the shared messages string keeps the previous contact's lines off screen until
        // new content arrives.
        scroll = 0; selectedPhoto = ""; ClientPhoneState.messages = "";
        PhoneNetwork.action("conversation", recipientNumber);
    }
    private void backToChats() {
        // Returns to the list mode by blanking the recipient and resetting scroll, the photo, the
        // shared messages and the box text.
        recipientNumber = ""; recipientName = ""; recipientUuid = ""; scroll = 0; selectedPhoto = ""; ClientPhoneState.messages = ""; message.m_94144_(""); message.m_94194_(false);
    }
    /**
     * Uses the trimmed text. With no recipient or blank text it returns without sending and the
     * box keeps its content. After a send it clears the box and asks for the conversation again.
     */
    private void sendText() { String t = message.m_94155_().trim(); if (recipientNumber.isBlank() || t.isBlank()) return; TextMessageNetwork.send(recipientNumber, t, false); message.m_94144_(""); PhoneNetwork.action("conversation", recipientNumber); }
    /**
     * Refreshes the local gallery and requests the gallery before opening the picker; the picker's
     * own m_7856_ repeats both calls.
     */
    private void choosePhoto() { if (recipientNumber.isBlank()) return; PhonePhotoClient.refreshLocalGallery(); PhonePhotoNetwork.requestGallery(); Minecraft.m_91087_().m_91152_(new PhotoPicker(this)); }
    /**
     * The trimmed box text goes along as a caption and may be empty. When rendered, a photo row
     * shows its text only if that text is not blank.
     */
    private void sendSelectedPhoto() { if (recipientNumber.isBlank() || selectedPhoto.isBlank()) return; TextMessageNetwork.send(recipientNumber, message.m_94155_().trim(), true, selectedPhoto); message.m_94144_(""); selectedPhoto = ""; PhoneNetwork.action("conversation", recipientNumber); }

    // Rows are separated by '~', fields by '^': sender uuid, (unused), text, optional photo id.
    private static List<ChatLine> parseMessages(String raw) {
        List<ChatLine> out = new ArrayList<>();
        // A null or blank string gives an empty list, which renderConversation shows as "No
        // messages yet".
        if (raw == null || raw.isBlank()) return out;
        // Rows with fewer than three fields are skipped. The limit of 4 keeps any extra '^' inside
        // the photo field. Example: "u1^x^hi^p7~u2^y^yo" gives (u1, hi, p7) and (u2, yo, "").
        for (String row : raw.split("~")) { String[] p = row.split("\\^", 4); if (p.length >= 3) out.add(new ChatLine(p[0], p[2], p.length > 3 ? p[3] : "")); }
        return out;
    }
    private record ChatLine(String fromUuid, String text, String photo) {}

    @Override public boolean m_6050_(double mx, double my, double d) {
        // In the list, max keeps five cards on screen. In a chat, fit counts how many of the
        // oldest lines (at most six) fit the same 169-pixel budget, and scroll stops at lines
        // minus fit. With 10 text lines, fit is 6 and max is 4. A negative d moves one step toward
        // older content.
        if (recipientNumber.isBlank()) { int max = Math.max(0, ClientExtraState.contacts.size() - 5); if (d < 0) scroll = Math.min(max, scroll + 1); else if (d > 0) scroll = Math.max(0, scroll - 1); }
        else { List<ChatLine> lines = parseMessages(ClientPhoneState.messages); int fit = 0; for (int room = 169; fit < Math.min(6, lines.size()) && (room -= lines.get(fit).photo.isBlank() ? 25 : 47) >= 0; ) fit++; int max = Math.max(0, lines.size() - fit); if (d < 0) scroll = Math.min(max, scroll + 1); else if (d > 0) scroll = Math.max(0, scroll - 1); }
        // The wheel event is always reported as handled, in either mode.
        return true;
    }

    /**
     * Grid of up to 12 gallery thumbnails in three columns. m_6375_ repeats the panel and cell
     * math from m_88315_, so both must change together.
     */
    private final class PhotoPicker extends Screen {
        private final Screen parent; private int pickerScroll;
        private PhotoPicker(Screen parent) { super(Component.m_237113_("Choose Gallery Photo")); this.parent = parent; }
        @Override protected void m_7856_() { PhonePhotoClient.refreshLocalGallery(); PhonePhotoNetwork.requestGallery(); }
        @Override public boolean m_7043_() { return false; }
        @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            super.m_88315_(g, mx, my, pt);
            // The 196x326 panel is centred horizontally, and y stays at least 4 pixels from the
            // top on short windows.
            int w = 196, h = 326, x = (f_96543_ - w) / 2, y = Math.max(4, (f_96544_ - h) / 2);
            g.m_280509_(x - 5, y - 5, x + w + 5, y + h + 5, 0xFF020406); g.m_280509_(x, y, x + w, y + h, 0xF2081119);
            g.m_280056_(f_96547_, "<", x + 11, y + 35, 0xFFF3F7FA, false); g.m_280056_(f_96547_, "Choose Photo", x + 30, y + 34, 0xFFF3F7FA, false);
            g.m_280137_(f_96547_, "Select a Gallery photo to send", x + w / 2, y + 57, 0xFF8EA2B3);
            // start is clamped so the last 12 items stay visible: 20 photos allow a start of at
            // most 8.
            List<String> ids = PhonePhotoClient.gallery(); int start = Math.min(pickerScroll, Math.max(0, ids.size() - 12)); int n = 0;
            for (int i = start; i < Math.min(ids.size(), start + 12); i++) {
                // Cell n sits at column n%3 and row n/3 on a 58x52 pitch, counted from start. The
                // eighth shown item (n=7) lands in column 1, row 2.
                int col = n % 3, row = n / 3, bx = x + 11 + col * 58, by = y + 76 + row * 52; String id = ids.get(i);
                // The cell that matches the current selectedPhoto gets the green background.
                g.m_280509_(bx, by, bx + 53, by + 47, id.equals(selectedPhoto) ? 0xFF2E9B6A : 0xFF0A1219); PhonePhotoClient.draw(g, id, bx + 2, by + 2, 49, 43); n++;
            }
            if (ids.isEmpty()) { g.m_280137_(f_96547_, "Gallery is empty", x + w / 2, y + 145, 0xFF8EA2B3); g.m_280137_(f_96547_, "Take a Camera photo first", x + w / 2, y + 162, 0xFFF3F7FA); }
        }
        @Override public boolean m_6375_(double mx, double my, int button) {
            // Only button 0 is handled here; other buttons go to the superclass.
            if (button != 0) return super.m_6375_(mx, my, button); int w = 196, h = 326, x = (f_96543_ - w) / 2, y = Math.max(4, (f_96544_ - h) / 2);
            // Hit box around the "<" label; it returns to the parent with no change to the
            // selection.
            if (mx >= x + 5 && mx < x + 31 && my >= y + 27 && my < y + 52) { Minecraft.m_91087_().m_91152_(parent); return true; }
            List<String> ids = PhonePhotoClient.gallery(); int start = Math.min(pickerScroll, Math.max(0, ids.size() - 12)); int n = 0;
            // Uses the same cell layout as drawing. A hit stores the id in the outer selectedPhoto
            // and switches back to the parent.
            for (int i = start; i < Math.min(ids.size(), start + 12); i++) { int col = n % 3, row = n / 3, bx = x + 11 + col * 58, by = y + 76 + row * 52; if (mx >= bx && mx < bx + 53 && my >= by && my < by + 47) { selectedPhoto = ids.get(i); Minecraft.m_91087_().m_91152_(parent); return true; } n++; }
            // Clicks outside every target are still consumed.
            return true;
        }
        /**
         * Each notch moves three items (one grid row), clamped to 0..size-12.
         */
        @Override public boolean m_6050_(double mx, double my, double d) { int max = Math.max(0, PhonePhotoClient.gallery().size() - 12); pickerScroll = Math.max(0, Math.min(max, pickerScroll + (d < 0 ? 3 : -3))); return true; }
        /**
         * m_7379_ switches back to the parent screen without changing the selection.
         */
        @Override public void m_7379_() { Minecraft.m_91087_().m_91152_(parent); }
    }
}
