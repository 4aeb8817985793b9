/*
 * A phone-style screen for messaging and calling: it lists chats, call history, contacts and
 * groups, opens a conversation with paged messages and gallery photos, and shows an active direct
 * or group call. List and message data is read from PhoneCommsState, which the screen refreshes
 * with a "view" request for the current target and page on setup, on every 20th m_86600_ call, and
 * after each navigation or send. The fields mode, target, group, photos, page and scroll are the
 * shared view state. m_88315_ checks them in order to choose what to draw: an active call on the
 * Calls tab first, then an open conversation, then the mode's list. Tap regions are cleared and
 * registered again on each draw, so a tap runs the action of whatever was drawn last.
 */
package nl.caltevel.phone.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import nl.caltevel.phone.network.DirectCallNetwork;
import nl.caltevel.phone.network.GroupCallNetwork;
import nl.caltevel.phone.network.PhoneCommsNetwork;
import nl.caltevel.phone.network.PhoneExtrasNetwork;
import nl.caltevel.phone.network.PhonePhotoNetwork;
import nl.caltevel.phone.network.TextMessageNetwork;

public class PhoneCommunicationsScreen extends TemplatePhoneScreens.PhoneScreen {
    /**
     * Color values reused by the drawing helpers below.
     */
    private static final int WHITE = -986126, MUTED = -7101282, GREEN = -11023197, PANEL = -15129824;
    /**
     * Either a tab name ("Chats", "Calls", "Contacts", "Groups") or one of the picker modes
     * "Create group" and "Invite"; m_88315_ compares it by string equality.
     */
    private String mode;
    /**
     * Id of the open conversation. An empty string means the list view is shown, and buildFields
     * uses the same test to choose the input's position.
     */
    private String target = "";
    private String name = "";
    private String number = "";
    private String filter = "All";
    private boolean group;
    private boolean photos;
    /**
     * Its unit depends on the view: skipped matching rows in the lists, pixels in the chat, and
     * skipped photos in the gallery picker (see m_6050_).
     */
    private int scroll;
    /**
     * Message page sent with each refresh. "Older" increments it and "Newer" lowers it with a
     * floor of zero.
     */
    private int page;
    private int ticks;
    private EditBox input;
    private EditBox groupName;
    /**
     * Contact ids picked in "Create group" or "Invite" mode. Insertion order is kept, so the
     * comma-joined request lists them in the order they were tapped.
     */
    private final Set<String> selected = new LinkedHashSet<>();

    public PhoneCommunicationsScreen(String shell, String mode) {
        super("Phone", shell);
        this.mode = mode;
    }

    @Override
    protected void m_7856_() {
        // Boxes are built before the first refresh because matches reads the input's text while
        // drawing.
        super.m_7856_();
        buildFields();
        refresh();
        PhoneExtrasNetwork.action("bluetooth_scan", "");
    }

    /**
     * Rebuilds the edit boxes from scratch whenever target or mode changes. It is called after
     * open, navigate and call, because the box size, position and length limit depend on whether a
     * chat is open.
     */
    private void buildFields() {
        m_169413_();
        boolean chat = !target.isEmpty();
        // With a chat open the box sits at the bottom (py + 278, width pw - 69) and leaves room
        // for the "+" and ">" buttons; otherwise it is a search field at py + 64.
        input = new EditBox(f_96547_, px + 17, py + (chat ? 278 : 64), pw - (chat ? 69 : 34), 18, Component.m_237113_(chat ? "Message" : "Search"));
        input.m_94182_(false);
        input.m_94202_(WHITE);
        input.m_94199_(chat ? 180 : 40);
        input.m_257771_(Component.m_237113_(chat ? "Message..." : "Search name or number..."));
        input.m_94151_(s -> {
            // Typing a search resets list scrolling so the first match is visible. Inside a chat,
            // typing leaves the scroll alone.
            if (target.isEmpty()) scroll = 0;
        });
        m_142416_(input);
        // Cleared first so m_88315_ only touches groupName while the mode is "Create group".
        groupName = null;
        if (mode.equals("Create group")) {
            groupName = new EditBox(f_96547_, px + 16, py + 88, pw - 32, 16, Component.m_237113_("Group name"));
            groupName.m_94182_(false);
            groupName.m_94199_(40);
            groupName.m_257771_(Component.m_237113_("Group name..."));
            m_142416_(groupName);
        }
    }

    private void refresh() {
        PhoneCommsNetwork.request("view", target, "", page);
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // ticks is pre-incremented, so the request goes out on the 20th, 40th and later calls, not
        // on the first.
        if (++ticks % 20 == 0) refresh();
    }

    /**
     * Switches to a tab or picker mode and drops the open conversation, the photo picker, the page
     * and the scroll, so the new view starts at its top.
     */
    private void navigate(String tab) {
        mode = tab;
        target = "";
        name = "";
        number = "";
        photos = false;
        page = 0;
        scroll = 0;
        buildFields();
        refresh();
    }

    /**
     * Opens a conversation from a contact or group row, taking its id, name and number. isGroup
     * decides whether send uses the group request or TextMessageNetwork.
     */
    private void open(JsonObject who, boolean isGroup) {
        target = PhoneCommsState.str(who, "id");
        name = PhoneCommsState.str(who, "name");
        number = PhoneCommsState.str(who, "number");
        group = isGroup;
        scroll = 0;
        page = 0;
        photos = false;
        buildFields();
        refresh();
    }

    /**
     * Starts a direct call to the number and jumps to the Calls tab. On that tab m_88315_ shows
     * the call view once ClientCallState leaves IDLE.
     */
    private void call(String num) {
        DirectCallNetwork.action("start", num);
        mode = "Calls";
        target = "";
        buildFields();
    }

    /**
     * Draws a rounded box with centred text and registers the whole box as a tap region, so a
     * button's action works only on frames where it was drawn.
     */
    private void button(GuiGraphics g, int x, int y, int w, int h, String text, int color, Runnable action) {
        round(g, x, y, w, h, color);
        g.m_280137_(f_96547_, text, x + w / 2, y + (h - 8) / 2, WHITE);
        tap(x, y, w, h, action);
    }

    /**
     * Three overlapping calls make the corners look rounded: one is inset 3 horizontally, one is
     * inset 3 vertically, and one is inset 1 on every side.
     */
    private static void round(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x + 3, y, x + w - 3, y + h, color);
        g.m_280509_(x, y + 3, x + w, y + h - 3, color);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, color);
    }

    private void label(GuiGraphics g, String s, int x, int y, int max, int color) {
        g.m_280056_(f_96547_, f_96547_.m_92834_(s, max), x, y, color, false);
    }

    /**
     * Contact and player ids are UUIDs and get a skin image. Any id that fails to parse (for
     * example an empty one) throws and falls through to drawing the first letter of the label
     * instead.
     */
    private void avatar(GuiGraphics g, String id, String label, int x, int y, int size) {
        round(g, x - 2, y - 2, size + 4, size + 4, -13613764);
        try {
            UUID uuid = UUID.fromString(id);
            ResourceLocation skin = DefaultPlayerSkin.m_118627_(uuid);
            // If the player is known to the client, that player's skin replaces the default skin
            // picked from the UUID.
            PlayerInfo info = Minecraft.m_91087_().m_91403_().m_104949_(uuid);
            if (info != null) skin = info.m_105337_();
            // Draws two 8x8 regions of the 64x64 texture (u = 8 and u = 40, v = 8) at the same
            // spot, layered at the given size.
            g.m_280411_(skin, x, y, size, size, 8, 8, 8, 8, 64, 64);
            g.m_280411_(skin, x, y, size, size, 40, 8, 8, 8, 64, 64);
        } catch (Exception ignored) {
            // An empty label shows "?". Otherwise the first character is shown, centred in the
            // avatar box.
            g.m_280137_(f_96547_, label.isEmpty() ? "?" : label.substring(0, 1), x + size / 2, y + size / 2 - 4, GREEN);
        }
    }

    private void tabs(GuiGraphics g) {
        String[] tabs = {"Chats", "Calls", "Contacts", "Groups"};
        for (int i = 0; i < 4; i++) {
            final String tab = tabs[i];
            // Tabs are 46 wide at a 47 step, so the fourth tab spans px + 146 to px + 192.
            int x = px + 5 + i * 47;
            g.m_280509_(x, py + 296, x + 46, py + 316, mode.equals(tab) ? -14464453 : -15656682);
            g.m_280137_(f_96547_, tab, x + 23, py + 303, mode.equals(tab) ? GREEN : MUTED);
            tap(x, py + 296, 46, 20, () -> navigate(tab));
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Tap regions from the previous frame are dropped so that only buttons drawn in this frame
        // respond.
        taps.clear();
        bezel(g);
        PhoneWallpaper.draw(g, px + 1, py + 29, pw - 2, ph - 40);
        g.m_280509_(px + 1, py + 29, px + pw - 1, py + ph - 10, -1073147890);
        // Call UI only takes over on the Calls tab. On other tabs an ongoing call does not hide
        // the lists.
        boolean inCall = mode.equals("Calls") && ClientCallState.phase != ClientCallState.Phase.IDLE;
        // The input box's f_93624_ flag is turned off during a call and while the photo picker
        // replaces the message box.
        input.f_93624_ = !inCall && !photos;
        if (groupName != null) groupName.f_93624_ = !inCall;
        if (inCall) {
            renderCall(g);
            return;
        }
        if (!target.isEmpty()) {
            renderChat(g, mx, my, pt);
            return;
        }
        g.m_280056_(f_96547_, "<", px + 10, py + 36, WHITE, false);
        tap(px + 5, py + 29, 20, 23, () -> Minecraft.m_91087_().m_91152_(new PhoneHomeV4(shell)));
        label(g, mode, px + 32, py + 36, 130, WHITE);
        round(g, px + 10, py + 58, pw - 20, 23, -14669274);
        if (mode.equals("Create group")) {
            round(g, px + 10, py + 84, pw - 20, 23, PANEL);
            listContacts(g, true, 114, 253);
            // The action is ignored unless there is a non-blank group name and at least one
            // selected contact. The members are sent as comma-joined ids with the name as the
            // second argument.
            button(g, px + 12, py + 263, pw - 24, 25, "Create group (" + selected.size() + ")", -14390192, () -> {
                if (groupName != null && !groupName.m_94155_().isBlank() && !selected.isEmpty()) {
                    PhoneCommsNetwork.request("create", String.join(",", selected), groupName.m_94155_(), 0);
                    navigate("Groups");
                }
            });
        } else if (mode.equals("Invite")) {
            listContacts(g, true, 90, 253);
            button(g, px + 12, py + 263, pw - 24, 25, "Start / invite (" + selected.size() + ")", -14390192, () -> {
                GroupCallNetwork.action("start", String.join(",", selected));
                navigate("Calls");
            });
        } else if (mode.equals("Groups")) {
            // The selection is cleared before entering the picker, so earlier picks from "Invite"
            // do not carry over.
            button(g, px + 12, py + 87, pw - 24, 20, "+ New group", -14397892, () -> {
                selected.clear();
                navigate("Create group");
            });
            int y = py + 113;
            int idx = 0;
            for (JsonElement e : PhoneCommsState.rows("groups")) {
                JsonObject o = e.getAsJsonObject();
                // The conditions short-circuit, so idx counts only rows that match the search.
                // scroll therefore skips matching rows.
                if (!matches(o) || idx++ < scroll) continue;
                // Rows start at py + 113 with a 47 step (113, 160, 207, 254), so at most four
                // groups fit before this cutoff.
                if (y > py + 257) break;
                round(g, px + 10, y, pw - 20, 42, PANEL);
                avatar(g, PhoneCommsState.str(o, "id"), PhoneCommsState.str(o, "name"), px + 17, y + 8, 23);
                label(g, PhoneCommsState.str(o, "name"), px + 49, y + 7, 124, WHITE);
                label(g, PhoneCommsState.str(o, "preview"), px + 49, y + 23, 125, MUTED);
                tap(px + 10, y, pw - 20, 42, () -> open(o, true));
                y += 47;
            }
            // This branch draws the tabs and returns itself, so the shared tail below does not
            // draw them twice.
            tabs(g);
            super.m_88315_(g, mx, my, pt);
            return;
        } else if (mode.equals("Calls")) {
            renderHistory(g);
        } else listContacts(g, false, 88, 277);
        tabs(g);
        super.m_88315_(g, mx, my, pt);
    }

    /**
     * Case-insensitive substring search over name and number joined together. With an empty query
     * every row matches, since every string contains "".
     */
    private boolean matches(JsonObject o) {
        String q = input.m_94155_().toLowerCase(Locale.ROOT);
        return (PhoneCommsState.str(o, "name") + PhoneCommsState.str(o, "number")).toLowerCase(Locale.ROOT).contains(q);
    }

    /**
     * Shared by the Chats/Contacts list and both pickers. choosing switches taps from opening a
     * chat to toggling selection, and it swaps the Call button for a selection mark.
     */
    private void listContacts(GuiGraphics g, boolean choosing, int top, int bottom) {
        int y = py + top;
        int idx = 0;
        for (JsonElement e : PhoneCommsState.rows("contacts")) {
            JsonObject o = e.getAsJsonObject();
            if (!matches(o) || idx++ < scroll) continue;
            // A row needs 39 pixels. For top 88 and bottom 277, rows land at 88, 132, 176 and 220;
            // the next row at 264 would end at 303 and stops the loop.
            if (y + 39 > py + bottom) break;
            String id = PhoneCommsState.str(o, "id");
            round(g, px + 10, y, pw - 20, 39, selected.contains(id) && choosing ? -14200001 : PANEL);
            avatar(g, id, PhoneCommsState.str(o, "name"), px + 17, y + 8, 23);
            label(g, PhoneCommsState.str(o, "name"), px + 49, y + 7, 100, WHITE);
            label(g, PhoneCommsState.str(o, "status"), px + 49, y + 23, 100, PhoneCommsState.str(o, "status").equals("Online") ? GREEN : MUTED);
            // The tap area ends 48 pixels short of the right edge, so it does not overlap the Call
            // button drawn there.
            tap(px + 10, y, pw - 48, 39, () -> {
                if (choosing) {
                    // A tap on a selected contact removes it. Otherwise the contact is added only
                    // while fewer than 15 are selected, so a 16th tap does nothing.
                    if (!selected.remove(id) && selected.size() < 15) selected.add(id);
                } else open(o, false);
            });
            if (choosing) g.m_280056_(f_96547_, selected.contains(id) ? "+" : "o", px + pw - 27, y + 15, GREEN, false);
            else button(g, px + pw - 38, y + 10, 23, 20, "Call", -14398662, () -> call(PhoneCommsState.str(o, "number")));
            y += 44;
        }
        // idx also counts matching rows skipped by scrolling, so this message appears only when
        // nothing matches, not when the list has been scrolled past the end.
        if (idx == 0) label(g, "No contacts found", px + 20, py + top + 15, pw - 40, MUTED);
    }

    private void renderHistory(GuiGraphics g) {
        String[] fs = {"All", "Missed", "In", "Out"};
        for (int i = 0; i < 4; i++) {
            final String f = fs[i];
            // Picking a filter resets scroll, because the skipped-row count refers to the old
            // filtered list.
            button(g, px + 10 + i * 44, py + 87, 41, 19, f, filter.equals(f) ? -14130361 : PANEL, () -> {
                filter = f;
                scroll = 0;
            });
        }
        int y = py + 113;
        int idx = 0;
        for (JsonElement e : PhoneCommsState.rows("calls")) {
            JsonObject o = e.getAsJsonObject();
            String kind = PhoneCommsState.str(o, "kind");
            // A filter keeps calls whose kind starts with the lowercased filter name. For example,
            // "In" keeps kinds starting with "in". "All" skips the kind test.
            if (!matches(o) || !filter.equals("All") && !kind.startsWith(filter.toLowerCase(Locale.ROOT)) || idx++ < scroll) continue;
            // Rows start at py + 113 with a 39 step, so this cutoff leaves room for the "Dial
            // number" and "Group call" buttons at py + 263.
            if (y > py + 229) break;
            avatar(g, PhoneCommsState.str(o, "id"), PhoneCommsState.str(o, "name"), px + 17, y + 5, 23);
            label(g, PhoneCommsState.str(o, "name"), px + 49, y + 3, 100, kind.equals("missed") ? -755085 : WHITE);
            label(g, kind + " " + time(o), px + 49, y + 19, 117, MUTED);
            button(g, px + pw - 38, y + 4, 23, 22, "Call", -14398662, () -> call(PhoneCommsState.str(o, "number")));
            y += 39;
        }
        // Dials whatever is typed in the search box as a number.
        button(g, px + 12, py + 263, 82, 24, "Dial number", PANEL, () -> call(input.m_94155_()));
        button(g, px + 100, py + 263, 84, 24, "Group call", PANEL, () -> {
            selected.clear();
            navigate("Invite");
        });
    }

    /**
     * Formats the row's "time" as epoch milliseconds in the system zone, for example "03/14
     * 09:05". A missing or non-numeric value makes the call throw, and an empty string is returned
     * instead.
     */
    private static String time(JsonObject o) {
        try {
            return Instant.ofEpochMilli(o.get("time").getAsLong()).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("MM/dd HH:mm"));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sends the typed text with an optional photo id; an empty photo means text only. Afterwards
     * the box is cleared and the view returns to page 0 with the photo picker closed, so the next
     * refresh fetches the page the message lands on.
     */
    private void send(String photo) {
        String text = input.m_94155_();
        // Group messages travel as one "text|photo" string in the comms request, while direct
        // messages go to the contact's number through TextMessageNetwork.
        if (group) PhoneCommsNetwork.request("group_send", target, text + "|" + photo, page);
        else TextMessageNetwork.send(number, text, !photo.isEmpty(), photo);
        input.m_94144_("");
        page = 0;
        scroll = 0;
        photos = false;
        refresh();
    }

    private void renderChat(GuiGraphics g, int mx, int my, float pt) {
        g.m_280509_(px + 1, py + 29, px + pw - 1, py + 63, -283696611);
        g.m_280056_(f_96547_, "<", px + 9, py + 42, WHITE, false);
        // Back goes to the tab this conversation was opened from, based on whether it is a group.
        tap(px + 3, py + 29, 20, 32, () -> navigate(group ? "Groups" : "Chats"));
        avatar(g, target, name, px + 27, py + 36, 20);
        label(g, name, px + 54, py + 35, 91, WHITE);
        label(g, group ? "Group conversation" : number, px + 54, py + 49, 92, MUTED);
        button(g, px + pw - 43, py + 36, 34, 21, "Call", -14331331, () -> {
            if (group) {
                // Looks up the open group's member ids in the cached "groups" rows and starts a
                // group call with them. The screen moves to Calls whether or not the group was
                // found.
                for (JsonElement row : PhoneCommsState.rows("groups")) {
                    JsonObject groupRow = row.getAsJsonObject();
                    if (!PhoneCommsState.str(groupRow, "id").equals(target)) continue;
                    List<String> ids = new ArrayList<>();
                    for (JsonElement id : groupRow.getAsJsonArray("members")) ids.add(id.getAsString());
                    GroupCallNetwork.action("start", String.join(",", ids));
                    break;
                }
                navigate("Calls");
            } else call(number);
        });
        if (photos) {
            renderPhotos(g);
            return;
        }
        button(g, px + 12, py + 68, 80, 17, "Older", PANEL, () -> {
            // Paging back only happens when the last response marked "older" as true.
            if (PhoneCommsState.data.has("older") && PhoneCommsState.data.get("older").getAsBoolean()) {
                page++;
                scroll = 0;
                refresh();
            }
        });
        button(g, px + 104, py + 68, 80, 17, "Newer", PANEL, () -> {
            page = Math.max(0, page - 1);
            scroll = 0;
            refresh();
        });
        JsonArray msgs = PhoneCommsState.rows("messages");
        // Messages are drawn only when the cached response belongs to the open conversation, so
        // rows from the previously viewed target are not drawn while a new refresh is pending.
        boolean correct = PhoneCommsState.str(PhoneCommsState.data, "target").equals(target);
        int total = 0;
        List<Integer> heights = new ArrayList<>();
        if (correct) {
            for (JsonElement e : msgs) {
                JsonObject o = e.getAsJsonObject();
                int lines = f_96547_.m_92923_(Component.m_237113_(PhoneCommsState.str(o, "text")), 124).size();
                // Bubble height adds a base of 23, 10 for a sender name in groups, 10 per wrapped
                // line (at least one), and 79 for a photo. A two-line group message with a photo
                // is 23 + 10 + 20 + 79 = 132, and with the 7 gap it adds 139 to total.
                int h = 23 + (group ? 10 : 0) + Math.max(1, lines) * 10 + (PhoneCommsState.str(o, "photo").isEmpty() ? 0 : 79);
                heights.add(h);
                total += h + 7;
            }
        }
        int viewport = 177;
        // Clamps scroll to the overflow. With total 300 and viewport 177, scroll is kept between 0
        // and 123.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, total - viewport)));
        // At scroll 0 the content is laid out so its bottom meets the viewport bottom at py + 266
        // (for total 300 it starts at py + 89 - 123). Larger scroll moves it down toward the top
        // of the content. When the content is shorter than the viewport, it is pushed down so it
        // still sits at the bottom.
        int y = py + 89 + Math.min(0, viewport - total) + scroll;
        // Drawing is confined to the message area between py + 89 and py + 266 until the matching
        // call further down.
        g.m_280588_(px + 5, py + 89, px + pw - 5, py + 266);
        if (correct) {
            for (int i = 0; i < msgs.size(); i++) {
                JsonObject o = msgs.get(i).getAsJsonObject();
                // A message counts as the player's own when its id equals the local player's UUID.
                // Own bubbles are shifted right to px + 44, and no own-ness is decided when the
                // player is null.
                boolean own = Minecraft.m_91087_().f_91074_ != null && PhoneCommsState.str(o, "id").equals(Minecraft.m_91087_().f_91074_.m_20148_().toString());
                int h = heights.get(i);
                int x = px + (own ? 44 : 12);
                int w = 140;
                round(g, x, y, w, h, own ? -14332356 : -14274516);
                int textY = y + 6;
                // Sender names appear only on other people's bubbles in groups, which matches the
                // extra 10 pixels added to the height above.
                if (group && !own) {
                    label(g, PhoneCommsState.str(o, "name"), x + 7, textY, 124, GREEN);
                    textY += 10;
                }
                String photo = PhoneCommsState.str(o, "photo");
                if (!photo.isEmpty()) {
                    // The text below the photo starts 79 pixels lower: the photo's 73 height plus
                    // a 6 gap.
                    PhonePhotoClient.draw(g, photo, x + 6, textY, 128, 73);
                    textY += 79;
                }
                for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(PhoneCommsState.str(o, "text")), 124)) {
                    g.m_280649_(f_96547_, line, x + 7, textY, WHITE, false);
                    textY += 10;
                }
                // The timestamp is pinned to the bubble's bottom edge, not placed after the text.
                // Own messages get a check mark.
                label(g, time(o) + (own ? "  \u2713" : ""), x + 7, y + h - 10, 124, MUTED);
                y += h + 7;
            }
        }
        // Ends the confinement started above before the input row and buttons are drawn.
        g.m_280618_();
        round(g, px + 10, py + 272, pw - 20, 23, PANEL);
        // Opens the gallery picker and asks the server for the gallery list. Picking a photo there
        // calls send with its id.
        button(g, px + pw - 51, py + 272, 18, 23, "+", -14073035, () -> {
            photos = true;
            PhonePhotoNetwork.requestGallery();
        });
        button(g, px + pw - 31, py + 272, 22, 23, ">", -14191281, () -> send(""));
        super.m_88315_(g, mx, my, pt);
    }

    private void renderPhotos(GuiGraphics g) {
        label(g, "Choose a Gallery photo", px + 12, py + 72, pw - 24, WHITE);
        List<String> ids = PhonePhotoClient.gallery();
        // Shows up to 12 photos from scroll onward in a three-column grid. Index 7, for example,
        // is column 1 and row 2, so it sits at px + 70, py + 174.
        for (int i = scroll; i < Math.min(ids.size(), scroll + 12); i++) {
            final String id = ids.get(i);
            int index = i - scroll;
            int x = px + 12 + index % 3 * 58;
            int y = py + 90 + index / 3 * 42;
            PhonePhotoClient.draw(g, id, x, y, 52, 37);
            tap(x, y, 52, 37, () -> send(id));
        }
        button(g, px + 12, py + 274, pw - 24, 23, "Cancel", PANEL, () -> {
            photos = false;
            scroll = 0;
        });
    }

    /**
     * Draws the call in progress. Video shows when the local camera flag is on or a remote stream
     * is reported. A connected group call shows a roster grid; otherwise the single peer's avatar
     * and name are shown when there is no video.
     */
    private void renderCall(GuiGraphics g) {
        boolean connected = ClientCallState.connected();
        boolean incoming = ClientCallState.incoming();
        boolean video = PhoneVideoClient.enabled || PhoneVideoClient.remote();
        PhoneWallpaper.draw(g, px + 1, py + 29, pw - 2, ph - 40);
        if (video) {
            // The large draw covers the screen with the peer feed and shows a waiting notice when
            // it returns false. The small draw in the corner is the local preview.
            if (!PhoneVideoClient.draw(g, false, px + 3, py + 30, pw - 6, ph - 47)) g.m_280137_(f_96547_, "Waiting for peer camera", px + pw / 2, py + 165, MUTED);
            PhoneVideoClient.draw(g, true, px + pw - 59, py + 43, 46, 62);
        }
        g.m_280056_(f_96547_, "<", px + 10, py + 37, WHITE, false);
        tap(px + 4, py + 29, 24, 23, () -> Minecraft.m_91087_().m_91152_(new PhoneHomeV4(shell)));
        g.m_280137_(f_96547_, ClientCallState.groupCall ? "Group call" : "CalteVel Call", px + pw / 2, py + 37, MUTED);
        // Elapsed time since connectedAt is shown as mm:ss. 125 seconds becomes "02:05", and the
        // status falls back to incoming or calling text before connection.
        long seconds = connected ? (System.currentTimeMillis() - ClientCallState.connectedAt) / 1000 : 0;
        String status = connected ? String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60) : incoming ? "Incoming call..." : "Calling...";
        if (ClientCallState.groupCall && connected) {
            int i = 0;
            for (JsonElement e : PhoneCommsState.rows("roster")) {
                // At most four roster entries are drawn, in a two-by-two grid of 82x64 cards.
                if (i >= 4) break;
                JsonObject o = e.getAsJsonObject();
                int x = px + 13 + i % 2 * 88;
                int y = py + 87 + i / 2 * 70;
                round(g, x, y, 82, 64, -803064790);
                avatar(g, PhoneCommsState.str(o, "id"), PhoneCommsState.str(o, "name"), x + 26, y + 8, 29);
                label(g, PhoneCommsState.str(o, "name"), x + 5, y + 47, 72, WHITE);
                i++;
            }
        } else if (!video) {
            avatar(g, ClientCallState.peerId == null ? "" : ClientCallState.peerId.toString(), ClientCallState.peerName, px + 68, py + 91, 60);
            g.m_280137_(f_96547_, ClientCallState.peerName, px + pw / 2, py + 172, WHITE);
        }
        g.m_280137_(f_96547_, status, px + pw / 2, py + (ClientCallState.groupCall ? 66 : 196), GREEN);
        if (!PhoneVideoClient.notice.isEmpty()) g.m_280137_(f_96547_, f_96547_.m_92834_(PhoneVideoClient.notice, pw - 16), px + pw / 2, py + 215, MUTED);
        if (incoming) {
            button(g, px + 16, py + 262, 74, 32, "Decline", -6671049, () -> endCall("decline"));
            button(g, px + 106, py + 262, 74, 32, "Accept", -14123948, () -> {
                // The peer id is passed to the accept action, or an empty string when none is
                // known. The group or direct network is chosen from groupCall.
                String id = ClientCallState.peerId == null ? "" : ClientCallState.peerId.toString();
                if (ClientCallState.groupCall) GroupCallNetwork.action("accept", id);
                else DirectCallNetwork.action("accept", id);
            });
        } else {
            button(g, px + 12, py + 238, 53, 24, PhoneVoiceControls.deafened() ? "Muted" : "Speaker", PANEL, PhoneVoiceControls::toggleSpeaker);
            button(g, px + 71, py + 238, 54, 24, PhoneVoiceControls.muted() ? "Unmute" : "Mic", PANEL, PhoneVoiceControls::toggleMute);
            // The third slot means different things: in a group call it opens the "Invite" picker,
            // and in a direct call it toggles the camera.
            button(g, px + 131, py + 238, 53, 24, ClientCallState.groupCall ? "Invite" : PhoneVideoClient.cameraButton(), PANEL, () -> {
                if (ClientCallState.groupCall) {
                    selected.clear();
                    navigate("Invite");
                } else PhoneVideoClient.toggle();
            });
            button(g, px + 49, py + 274, 98, 28, "End call", -5620413, () -> endCall("end"));
            if (video) button(g, px + 12, py + 274, 32, 28, "Flip", PANEL, PhoneVideoClient::flip);
        }
    }

    /**
     * Routes "decline" or "end" to the group or direct call network with an empty argument.
     */
    private void endCall(String action) {
        if (ClientCallState.groupCall) GroupCallNetwork.action(action, "");
        else DirectCallNetwork.action(action, "");
    }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        // Inside a chat a wheel step moves 25 pixels, and positive delta raises scroll, which
        // moves content down (see the layout in renderChat). In lists and the photo picker a step
        // moves one item the other way. Both are floored at 0, and the chat value is also clamped
        // on the next draw.
        if (!target.isEmpty() && !photos) scroll = Math.max(0, scroll + (delta > 0 ? 25 : -25));
        else scroll = Math.max(0, scroll + (delta > 0 ? -1 : 1));
        // The wheel event is always reported as handled.
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Key code 257 sends the typed text without a photo, but only while a conversation is open
        // and the photo picker is closed. Any other key goes to the parent handler.
        if (key == 257 && !target.isEmpty() && !photos) {
            send("");
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }
}
