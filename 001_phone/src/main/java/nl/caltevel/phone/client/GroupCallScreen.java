/*
 * Shows a phone-styled picker over the client's paired contacts, lets the player tick up to seven
 * of them and sends a single group-call request naming them. Opening the screen asks for a
 * bluetooth scan. Each frame reads ClientExtraState.contacts directly, so the rows, the scroll
 * clamp and the click hit tests all follow whatever that list currently holds. Selections are
 * stored as keys rather than indexes, so they survive the list being reordered or refreshed. The
 * back button and escape both return to the calls screen through the same reflective lookup.
 */
package nl.caltevel.phone.client;

import java.lang.reflect.Constructor;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import nl.caltevel.phone.network.PhoneExtrasNetwork;
import nl.caltevel.phone.network.PhoneNetwork;

public final class GroupCallScreen extends Screen {
    private static final int PHONE_W = 196;
    private static final int PHONE_H = 326;
    private static final int BG = 0xF20A0F14, PANEL = 0xFF111A22, PANEL_SELECTED = 0xFF163541, BORDER = 0xFF20C7E8, TEXT = 0xFFF2F7FA, MUTED = 0xFF8AA0AA, GREEN = 0xFF42E88B;
    private final String shell;
    /**
     * Holds keys from key() in insertion order, capped at seven by the click handler; contacts
     * that share a key are ticked and unticked together.
     */
    private final Set<String> selected = new LinkedHashSet<>();
    /**
     * Index of the first contact row drawn; render clamps it back down when the contact list
     * shrinks.
     */
    private int scroll;
    private String status = "Select contacts";

    /**
     * A null shell is stored as an empty string so it can be passed on unchanged to the calls
     * screen.
     */
    public GroupCallScreen(String shell) { super(Component.m_237113_("Group Call")); this.shell = shell == null ? "" : shell; }
    /**
     * Sends a bluetooth scan request each time the screen is initialised.
     */
    @Override protected void m_7856_() { super.m_7856_(); PhoneExtrasNetwork.action("bluetooth_scan", ""); }
    private int phoneX() { return (this.f_96543_ - PHONE_W) / 2; }
    /**
     * Centred vertically but never closer than 4 pixels to the top, so on a short window the
     * bottom of the phone is cut off rather than the header.
     */
    private int phoneY() { return Math.max(4, (this.f_96544_ - PHONE_H) / 2); }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        int x = phoneX(), y = phoneY(), w = PHONE_W, h = PHONE_H;
        g.m_280509_(x - 5, y - 5, x + w + 5, y + h + 5, 0xFF02070A); g.m_280509_(x - 3, y - 3, x + w + 3, y + h + 3, 0xFF15222A); g.m_280509_(x, y, x + w, y + h, BG); g.m_280509_(x, y, x + w, y + 2, BORDER); g.m_280509_(x + 67, y + 3, x + 129, y + 8, 0xFF02070A);
        g.m_280137_(this.f_96547_, "GROUP CALL", x + w / 2, y + 16, TEXT); g.m_280137_(this.f_96547_, status, x + w / 2, y + 32, MUTED);
        // The list area runs from y+52 to y+h-67, which is 207 pixels, so with 32-pixel rows six
        // rows fit; with ten contacts maxScroll is 4.
        int listTop = y + 52, listBottom = y + h - 67; List<ClientExtraState.BluetoothPeer> contacts = ClientExtraState.contacts; int rowH = 32, visible = Math.max(1, (listBottom - listTop) / rowH); int maxScroll = Math.max(0, contacts.size()-visible); if (scroll > maxScroll) scroll = maxScroll;
        // Each row fills 27 pixels of its 32-pixel slot; name and number are cut to 18 characters.
        if (contacts.isEmpty()) { g.m_280137_(this.f_96547_, "No paired contacts", x + w / 2, listTop + 18, MUTED); g.m_280137_(this.f_96547_, "Pair them in Calls first", x + w / 2, listTop + 34, MUTED); }
        else for (int row=0; row<visible && scroll+row<contacts.size(); row++) { ClientExtraState.BluetoothPeer peer = contacts.get(scroll+row); int ry = listTop + row * rowH; boolean on = selected.contains(key(peer)); g.m_280509_(x+8, ry, x+w-8, ry+27, on ? PANEL_SELECTED : PANEL); g.m_280509_(x+12, ry+8, x+20, ry+16, on ? GREEN : 0xFF33434B); g.m_280056_(this.f_96547_, trim(peer.name(), 18, "Unknown"), x+26, ry+4, TEXT, false); g.m_280056_(this.f_96547_, trim(peer.number(), 18, "NO NUMBER"), x+26, ry+15, MUTED, false); g.m_280056_(this.f_96547_, on ? "ADDED" : "ADD", x+w-43, ry+9, on ? GREEN : BORDER, false); }
        g.m_280056_(this.f_96547_, selected.size() + " selected", x+10, y+h-53, selected.isEmpty() ? MUTED : GREEN, false);
        // Each button is (196-20-8)/2 = 84 pixels wide, so BACK spans x+10 to x+94 and INVITE
        // starts at x+102; the click handler repeats this arithmetic and must stay in step with
        // it.
        int buttonY = y+h-35, gap=8, buttonW=(w-20-gap)/2, backX=x+10, inviteX=backX+buttonW+gap; g.m_280509_(backX, buttonY, backX+buttonW, buttonY+23, PANEL); g.m_280137_(this.f_96547_, "BACK", backX+buttonW/2, buttonY+7, TEXT); g.m_280509_(inviteX, buttonY, inviteX+buttonW, buttonY+23, selected.isEmpty() ? 0xFF263139 : 0xFF126B49); g.m_280137_(this.f_96547_, "INVITE", inviteX+buttonW/2, buttonY+7, selected.isEmpty() ? MUTED : TEXT);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only left clicks are handled here; the geometry is recomputed with the same constants as
        // the render pass.
        if (button != 0) return super.m_6375_(mouseX,mouseY,button); int x=phoneX(),y=phoneY(),w=PHONE_W,h=PHONE_H, listTop=y+52, listBottom=y+h-67, rowH=32; List<ClientExtraState.BluetoothPeer> contacts=ClientExtraState.contacts; int visible=Math.max(1,(listBottom-listTop)/rowH);
        // The row comes from integer division, so a click in the 5-pixel gap below a row still
        // hits that row. Clicking an unticked contact once seven are selected only updates the
        // status text.
        if (mouseX>=x+8&&mouseX<=x+w-8&&mouseY>=listTop&&mouseY<listBottom) { int row=((int)mouseY-listTop)/rowH, index=scroll+row; if (row<visible && index>=0&&index<contacts.size()) { ClientExtraState.BluetoothPeer peer=contacts.get(index); String key=key(peer); if (selected.contains(key)) selected.remove(key); else if (selected.size()<7) selected.add(key); status=selected.size()>=7?"Maximum 7 invitees":"Select contacts"; return true; } }
        int buttonY=y+h-35, gap=8,buttonW=(w-20-gap)/2, backX=x+10,inviteX=backX+buttonW+gap; if (mouseY>=buttonY&&mouseY<=buttonY+23) { if (mouseX>=backX&&mouseX<=backX+buttonW) { backToCalls(); return true; } if (mouseX>=inviteX&&mouseX<=inviteX+buttonW) { startOrInvite(); return true; } }
        return super.m_6375_(mouseX,mouseY,button);
    }

    /**
     * Each wheel notch moves one row; the fixed six matches the rows that fit at the 326-pixel
     * phone height. The event is always consumed.
     */
    @Override public boolean m_6050_(double mouseX, double mouseY, double delta) { List<ClientExtraState.BluetoothPeer> contacts=ClientExtraState.contacts; int visible=6, maxScroll=Math.max(0,contacts.size()-visible); if (delta<0) scroll=Math.min(maxScroll,scroll+1); if (delta>0) scroll=Math.max(0,scroll-1); return true; }
    /**
     * Escape returns to the calls screen instead of simply closing.
     */
    @Override public void m_7379_() { backToCalls(); }
    /**
     * Contacts are walked in list order, not selection order, and each contributes its number, or
     * its uuid when the number is blank; selected keys whose contact has left the list are
     * skipped. The selection is cleared after sending, but the screen stays open.
     */
    private void startOrInvite() { if (selected.isEmpty()) { status="Select at least one contact"; return; } StringJoiner joiner=new StringJoiner(","); for (ClientExtraState.BluetoothPeer peer:ClientExtraState.contacts) if (selected.contains(key(peer))) { String value=peer.number(); if (value==null||value.isBlank()) value=peer.uuid(); if (value!=null&&!value.isBlank()) joiner.add(value); } if (joiner.length()==0) { status="No valid selected number"; return; } PhoneNetwork.action("groupcall_start", joiner.toString()); status="Invites sent - accept to join"; selected.clear(); }
    // Opens the calls screen by reflection; closes the screen if that fails.
    private void backToCalls() { Minecraft mc=Minecraft.m_91087_(); try { Class<?> type=Class.forName("nl.caltevel.phone.client.CallsV2Screen"); Constructor<?> ctor=type.getConstructor(String.class); Object screen=ctor.newInstance(shell); if (screen instanceof Screen s) { mc.m_91152_(s); return; } } catch (Throwable ignored) {} mc.m_91152_(null); }
    /**
     * The key falls back from uuid to number to name, and finally to the literal "unknown".
     */
    private static String key(ClientExtraState.BluetoothPeer peer) { return peer.uuid()!=null&&!peer.uuid().isBlank() ? peer.uuid() : safe(peer.number(), safe(peer.name(), "unknown")); }
    private static String safe(String value, String fallback) { return value==null||value.isBlank()?fallback:value; }
    /**
     * Longer text is cut to max-1 characters plus an ellipsis, so a 25-character name with max 18
     * becomes 17 characters followed by "…".
     */
    private static String trim(String value,int max,String fallback) { String out=safe(value,fallback); return out.length()<=max?out:out.substring(0,Math.max(1,max-1))+"…"; }
}
