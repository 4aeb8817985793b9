/*
 * Renders a family of phone-style client screens on top of a shared PhoneScreen base, which
 * centres a fixed 196x326 frame, draws the bezel and status bar, and hit-tests clicks against
 * rectangles registered while drawing. Each screen rebuilds its tap list every frame by clearing
 * it and then calling page, card, pill or tap. Clicks are checked from the last registered target
 * backwards, so drawing order decides which overlapping target wins. Screens read display data
 * from ClientPhoneState, ClientExtraState, ClientCallState and PhonePhotoClient, and send requests
 * through the PhoneNetwork, PhoneExtrasNetwork and PhonePhotoNetwork action calls, mostly when a
 * screen opens or a card is tapped. Navigation replaces the current screen with a new instance
 * that carries the same shell string.
 */
package nl.caltevel.phone.client;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringJoiner;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import nl.caltevel.phone.network.PhoneExtrasNetwork;
import nl.caltevel.phone.network.PhoneNetwork;
import nl.caltevel.phone.network.PhonePhotoNetwork;

/**
 * CalteVel phone screens, drawn with plain GuiGraphics fills, text and icons from
 * assets/caltevel_phone/textures/gui/phone_icon_atlas.png.
 */
public final class TemplatePhoneScreens {

    /**
     * The icon atlas is addressed as a grid of CELL-sized squares, 256/32 = 8 columns by 128/32 =
     * 4 rows, which gives 32 icon slots; sprite wraps any index into that range.
     */
    private static final ResourceLocation ICONS = new ResourceLocation("caltevel_phone", "textures/gui/phone_icon_atlas.png");
    private static final int ATLAS_W = 256;
    private static final int ATLAS_H = 128;
    private static final int CELL = 32;

    protected static final int WHITE = -788486;
    protected static final int MUTED = -7429453;
    protected static final int CYAN = -12400403;
    protected static final int GREEN = -10889580;
    protected static final int RED = -42649;
    protected static final int GOLD = -1004981;
    private static final int SCREEN = -234352359;
    private static final int PANEL = -233430483;
    private static final int PANEL2 = -233100746;
    private static final int LINE = -14272701;
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");

    private TemplatePhoneScreens() {}

    /**
     * Base for every phone screen: holds the frame position and the per-frame tap list, and
     * supplies the shared drawing helpers that register taps as a side effect.
     */
    public abstract static class PhoneScreen extends Screen {
        public final String phoneShell() { return shell; }
        protected final String shell;
        /**
         * px and py are computed in m_7856_. Every other coordinate in the subclasses is an offset
         * from them, so the frame size pw x ph must stay in step with those hard-coded offsets.
         */
        protected int px, py, pw = 196, ph = 326;
        /**
         * Rebuilt on each render. Any subclass that draws without clearing it first would stack
         * duplicate targets frame after frame.
         */
        protected final List<Tap> taps = new ArrayList<>();

        /**
         * A null shell becomes "black". That value matches no case in shellColor, so it gets the
         * default colour, and the field is never null for later toLowerCase calls.
         */
        protected PhoneScreen(String title, String shell) { super(Component.m_237113_(title)); this.shell=shell == null ? "black" : shell; }

        /**
         * Centres the frame horizontally and clamps the top to at least 4, so on a surface shorter
         * than ph + 8 the frame is pinned near the top rather than going negative. It also drops
         * stale taps and asks the server for a "snapshot" each time a screen opens.
         */
        @Override protected void m_7856_() {
            px=(this.f_96543_-pw)/2; py=Math.max(4,(this.f_96544_-ph)/2); taps.clear(); PhoneNetwork.action("snapshot", "");
        }
        @Override public boolean m_7043_() { return false; }

        /**
         * Only records the rectangle; nothing is drawn here, so the caller must draw whatever the
         * user is meant to click on.
         */
        protected void tap(int x,int y,int w,int h,Runnable run){ taps.add(new Tap(x,y,w,h,run)); }
        /**
         * Only button 0 triggers taps. The backwards scan makes the most recently registered
         * overlapping rectangle win, and the first hit consumes the click before the superclass
         * sees it.
         */
        @Override public boolean m_6375_(double mx,double my,int button){
            if(button==0) for(int i=taps.size()-1;i>=0;i--){ Tap t=taps.get(i); if(t.hit(mx,my)){ t.run.run(); return true; } }
            return super.m_6375_(mx,my,button);
        }

        /**
         * Draws the outer frame, the shell-coloured ring, the screen background, the top notch,
         * the status row and the bottom bar, in that back-to-front order.
         */
        protected void bezel(GuiGraphics g){
            g.m_280509_(px-5,py-5,px+pw+5,py+ph+5,-16645114);
            g.m_280509_(px-3,py-3,px+pw+3,py+ph+3,shellColor());
            g.m_280509_(px,py,px+pw,py+ph,SCREEN);
            g.m_280509_(px+67,py+3,px+129,py+8,-16645371);
            status(g);
            g.m_280509_(px+70,py+ph-8,px+126,py+ph-5,-1972503);
        }
        /**
         * Same frame as bezel, but the background is drawn as four strips around an open rectangle
         * from px+8 to px+pw-8 and from py+43 to py+250. Camera draws its viewfinder into that
         * gap.
         */
        protected void cameraBezel(GuiGraphics g){
            g.m_280509_(px-5,py-5,px+pw+5,py+ph+5,-16645114);
            g.m_280509_(px-3,py-3,px+pw+3,py+ph+3,shellColor());
            g.m_280509_(px,py,px+pw,py+43,-301527015);
            g.m_280509_(px,py+250,px+pw,py+ph,-301527015);
            g.m_280509_(px,py+43,px+8,py+250,-301527015);
            g.m_280509_(px+pw-8,py+43,px+pw,py+250,-301527015);
            g.m_280509_(px+67,py+3,px+129,py+8,-16645371);
            status(g);
            g.m_280509_(px+70,py+ph-8,px+126,py+ph-5,-1972503);
        }
        /**
         * The clock uses the local time at each frame with the HH:mm pattern, so it updates
         * without any stored state. The remaining shapes are fixed signal and battery marks and do
         * not reflect real values.
         */
        private void status(GuiGraphics g){
            g.m_280056_(this.f_96547_, LocalTime.now().format(CLOCK), px+10,py+13,WHITE,false);
            g.m_280509_(px+pw-48,py+19,px+pw-45,py+23,CYAN);
            g.m_280509_(px+pw-42,py+16,px+pw-39,py+23,CYAN);
            g.m_280509_(px+pw-36,py+13,px+pw-33,py+23,CYAN);
            g.m_280509_(px+pw-25,py+12,px+pw-8,py+22,WHITE);
            g.m_280509_(px+pw-22,py+15,px+pw-12,py+19,GREEN);
        }
        /**
         * Every page gets a back target covering the "<" at the top-left, which always returns to
         * a fresh Home with the same shell whatever screen it came from.
         */
        protected void page(GuiGraphics g, String title){
            bezel(g);
            g.m_280056_(this.f_96547_,"<",px+11,py+35,WHITE,false);
            g.m_280056_(this.f_96547_,title,px+30,py+34,WHITE,false);
            g.m_280509_(px+10,py+48,px+pw-10,py+49,LINE);
            tap(px+5,py+27,26,25,() -> Minecraft.m_91087_().m_91152_(new Home(shell)));
        }
        /**
         * Draws a framed row with an icon, a title, an optional subtitle cut to 23 characters, and
         * a ">" marker. The whole w x h area becomes one tap target for r.
         */
        protected void card(GuiGraphics g,int x,int y,int w,int h,int icon,String title,String sub,Runnable r){
            g.m_280509_(x,y,x+w,y+h,PANEL); g.m_280509_(x+1,y+1,x+w-1,y+h-1,PANEL2);
            TemplatePhoneScreens.sprite(g,icon,x+8,y+7,28);
            g.m_280056_(this.f_96547_,title,x+44,y+9,WHITE,false);
            if(sub != null && !sub.isBlank()) g.m_280056_(this.f_96547_,TemplatePhoneScreens.cut(sub,23),x+44,y+23,MUTED,false);
            g.m_280056_(this.f_96547_,">",x+w-13,y+15,MUTED,false);
            tap(x,y,w,h,r);
        }
        /**
         * A 20-pixel-high toggle button. The green flag selects both the highlighted fill and
         * white versus muted text, so the active tab is shown by passing true.
         */
        protected void pill(GuiGraphics g,int x,int y,int w,String text,boolean green,Runnable r){
            g.m_280509_(x,y,x+w,y+20,green ? -14777416 : PANEL);
            g.m_280137_(this.f_96547_,text,x+w/2,y+6,green ? WHITE : MUTED);
            tap(x,y,w,20,r);
        }
        /**
         * Matching ignores case, so "Blue" and "BLUE" both select the blue colour. Any other shell
         * name, including the "black" default, falls to the last branch.
         */
        protected int shellColor(){ return switch(shell.toLowerCase(Locale.ROOT)){ case "green" -> -14793164; case "blue" -> -15253929; case "red" -> -10673111; default -> -15196893; }; }
    }

    /** App launcher: a scrollable three-column grid of apps plus a dock. */
    public static final class Home extends PhoneScreen {
        /**
         * Index of the first visible grid row, clamped both in the scroll handler and again at
         * render time.
         */
        private int scrollRows=0;
        public Home(String shell){ super("CalteVel Phone",shell); }
        private record App(String name,int icon,Supplier<Screen> screen){}
        /**
         * The list is rebuilt on every call. Its order fixes grid placement, three per row, and
         * each Supplier creates a new screen only when the icon is tapped. Contacts and Bluetooth
         * both open the Bluetooth screen.
         */
        private List<App> apps(){ List<App> a=new ArrayList<>();
            a.add(new App("Messages",0,()->new Messages(shell)));
            a.add(new App("Calls",1,()->new Calls(shell)));
            a.add(new App("Contacts",2,()->new Bluetooth(shell)));
            a.add(new App("Camera",3,()->new Camera(shell)));
            a.add(new App("Gallery",4,()->new Gallery(shell)));
            a.add(new App("Wallet",5,()->new Wallet(shell)));
            a.add(new App("Marketplace",10,()->new Core(shell,"market","Marketplace")));
            a.add(new App("Jobs",11,()->new Jobs(shell)));
            a.add(new App("Guilds",12,()->new Core(shell,"guild","Guilds")));
            a.add(new App("GPS",13,()->new Core(shell,"gps","Map / GPS")));
            a.add(new App("Bluetooth",6,()->new Bluetooth(shell)));
            a.add(new App("Games",7,()->new Games(shell)));
            a.add(new App("Hack",8,()->new Hack(shell)));
            a.add(new App("InstaZero",16,()->new InstaZero(shell,false)));
            a.add(new App("News",9,()->new Core(shell,"news","GZ News")));
            a.add(new App("Quests",14,()->new Core(shell,"quests","Quests")));
            a.add(new App("Town",15,()->new Core(shell,"town","Town")));
            a.add(new App("Bounties",17,()->new Core(shell,"bounties","Bounties")));
            a.add(new App("Police",18,()->new Core(shell,"police","Police")));
            a.add(new App("Profile",19,()->new Core(shell,"profile","Profile")));
            a.add(new App("Ranks",20,()->new Core(shell,"ranks","Ranks")));
            a.add(new App("Settings",21,()->new PhoneSettingsScreen(shell)));
            a.add(new App("Notes",23,()->new PhoneNotesScreen(shell)));
            return a; }
        /**
         * A blank ClientPhoneState.number is drawn in red; formatNumber then shows its "NO SIM /
         * NUMBER" placeholder.
         */
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); bezel(g); wallpaper(g);
            g.m_280509_(px+1,py+29,px+pw-1,py+55,-1610149607);
            g.m_280056_(this.f_96547_,"GZ",px+11,py+37,WHITE,false);
            g.m_280056_(this.f_96547_,formatNumber(ClientPhoneState.number),px+pw-96,py+37,ClientPhoneState.number.isBlank() ? RED : MUTED,false);
            // rows is a ceiling division by 3: the 23 apps give (23+2)/3 = 8 rows. With 4 rows
            // visible, first is clamped to at most 8-4 = 4, so the last page is never partly
            // empty.
            List<App> a=apps(); int rows=(a.size()+2)/3; int maxRows=4; int first=Math.min(scrollRows,Math.max(0,rows-maxRows));
            // Row pitch is 51 and column pitch 59. The break stops only the current row when the
            // list ends mid-row; later rows also break at their first column.
            for(int row=0;row<maxRows;row++){ int realRow=first+row; for(int col=0;col<3;col++){ int i=realRow*3+col; if(i>=a.size()) break; app(g,a.get(i),px+17+col*59,py+66+row*51); } }
            g.m_280509_(px+18,py+ph-46,px+pw-18,py+ph-17,-921625820);
            dock(g,1,px+35,py+ph-42,()->Minecraft.m_91087_().m_91152_(new Calls(shell)));
            dock(g,0,px+84,py+ph-42,()->Minecraft.m_91087_().m_91152_(new Messages(shell)));
            dock(g,3,px+133,py+ph-42,()->Minecraft.m_91087_().m_91152_(new Camera(shell)));
            if(rows > maxRows) g.m_280137_(this.f_96547_, "scroll for more apps", px+pw/2, py+ph-61, -7495507);
        }
        private void wallpaper(GuiGraphics g){
            g.m_280509_(px+1,py+29,px+pw-1,py+ph-10,-16313057);
            int[] h = new int[]{48, 72, 55, 88, 62, 101, 70, 93, 53, 79, 64, 108};
            for(int i=0;i<h.length;i++){
                int bx=px+2+i*16;
                g.m_280509_(bx,py+ph-68-h[i],bx+13,py+ph-68,-16117738);
                if(i%2==0) g.m_280509_(bx+4,py+ph-60-h[i],bx+6,py+ph-56-h[i],-7512775);
            }
        }
        private void app(GuiGraphics g,App a,int x,int y){ TemplatePhoneScreens.sprite(g,a.icon,x,y,31); g.m_280137_(this.f_96547_,a.name,x+15,y+35,WHITE); tap(x-6,y-5,50,48,()->Minecraft.m_91087_().m_91152_(a.screen.get())); }
        private void dock(GuiGraphics g,int icon,int x,int y,Runnable r){ TemplatePhoneScreens.sprite(g,icon,x,y,25); tap(x-5,y-5,36,34,r); }
        /**
         * Each wheel notch moves one row: a negative delta scrolls down, anything else scrolls up.
         * The value stays within 0 and rows-4, matching the clamp in render.
         */
        @Override public boolean m_6050_(double mx,double my,double d){ int rows=(apps().size()+2)/3; int max=Math.max(0,rows-4); scrollRows=Math.max(0,Math.min(max,scrollRows+(d<0?1:-1))); return true; }
    }

    public static final class Camera extends PhoneScreen {
        public Camera(String shell){ super("Camera",shell); }
        /**
         * Requests the gallery on open so PhonePhotoClient.latest has data for the thumbnail in
         * the lower-left corner.
         */
        @Override protected void m_7856_(){ super.m_7856_(); PhonePhotoNetwork.requestGallery(); }
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); cameraBezel(g);
            g.m_280056_(this.f_96547_,"FLASH",px+12,py+34,WHITE,false); g.m_280137_(this.f_96547_,"PHOTO",px+pw/2,py+34,GOLD); g.m_280056_(this.f_96547_,"SET",px+pw-31,py+34,WHITE,false);
            g.m_280509_(px+8,py+49,px+pw-8,py+245,0x18000000); g.m_280509_(px+8,py+49,px+pw-8,py+50,0xAAFFFFFF); g.m_280509_(px+8,py+244,px+pw-8,py+245,0xAAFFFFFF);
            g.m_280137_(this.f_96547_,"VIDEO     PHOTO     SELFIE",px+pw/2,py+256,GOLD);
            // The thumbnail is drawn only when a latest photo id exists, but the tap area over it
            // is registered regardless and always opens the Gallery.
            String latest=PhonePhotoClient.latest(); if(!latest.isBlank()) PhonePhotoClient.draw(g,latest,px+14,py+277,30,25);
            g.m_280509_(px+76,py+271,px+120,py+315,WHITE); g.m_280509_(px+80,py+275,px+116,py+311,-16314343); g.m_280509_(px+85,py+280,px+111,py+306,WHITE);
            // The shutter target is slightly larger than the drawn button (52 versus 44 pixels),
            // and it passes the shell on to ClientEvents.requestNativePhoto.
            tap(px+72,py+267,52,52,()->ClientEvents.requestNativePhoto(shell)); tap(px+10,py+271,42,36,()->Minecraft.m_91087_().m_91152_(new Gallery(shell)));
            // Only status strings starting with "PHOTO:" are shown here, cut to 25 characters, so
            // other status messages do not leak onto the viewfinder.
            if(ClientPhoneState.status.startsWith("PHOTO:")) g.m_280137_(this.f_96547_,cut(ClientPhoneState.status,25),px+pw/2,py+238,GREEN);
        }
    }

    public static final class Gallery extends PhoneScreen {
        private int scroll;
        public Gallery(String shell){ super("Gallery",shell); }
        @Override protected void m_7856_(){ super.m_7856_(); PhonePhotoNetwork.requestGallery(); }
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); page(g,"Gallery"); g.m_280056_(this.f_96547_,"ALL   PHOTOS   RECEIVED",px+12,py+58,CYAN,false);
            // Shows up to 12 photos as a 3x4 grid. start is clamped so the last page stays full:
            // with 20 photos and scroll 9, start = min(9, 8) = 8, which shows photos 8 to 19.
            List<String> ids=PhonePhotoClient.gallery(); int start=Math.min(scroll,Math.max(0,ids.size()-12)); int n=0;
            // id is copied into a local before the lambda so each tile requests its own photo. n
            // counts from 0 for the visible slice, not the absolute index, which places the first
            // shown photo in the top-left cell.
            for(int i=start;i<Math.min(ids.size(),start+12);i++){ int col=n%3,row=n/3; int x=px+11+col*58,y=py+78+row*52; g.m_280509_(x,y,x+53,y+47,-16117223); PhonePhotoClient.draw(g,ids.get(i),x+2,y+2,49,43); String id=ids.get(i); tap(x,y,53,47,()->PhonePhotoNetwork.request(id)); n++; }
            if(ids.isEmpty()){ g.m_280137_(this.f_96547_,"No native phone photos yet",px+pw/2,py+140,MUTED); g.m_280137_(this.f_96547_,"Open Camera and tap the shutter",px+pw/2,py+157,WHITE); }
        }
        /**
         * Scrolls three photos, one grid row, per notch, capped at size-12, so small galleries do
         * not scroll at all.
         */
        @Override public boolean m_6050_(double mx,double my,double d){ int max=Math.max(0,PhonePhotoClient.gallery().size()-12); scroll=Math.max(0,Math.min(max,scroll+(d<0?3:-3))); return true; }
    }

    public static final class Calls extends PhoneScreen {
        private int scroll;
        public Calls(String shell){ super("Calls",shell); }
        /**
         * Opening Calls triggers a Bluetooth scan, which is how ClientExtraState.contacts is
         * expected to be refreshed for this list.
         */
        @Override protected void m_7856_(){ super.m_7856_(); PhoneExtrasNetwork.action("bluetooth_scan", ""); }
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); page(g,"Calls"); g.m_280509_(px+10,py+57,px+pw-10,py+103,-15717833); g.m_280056_(this.f_96547_,"YOUR NUMBER",px+19,py+68,MUTED,false); g.m_280056_(this.f_96547_,formatNumber(ClientPhoneState.number),px+19,py+84,ClientPhoneState.number.isBlank() ? RED : WHITE,false);
            // Three contacts are visible at a time, and start uses the same clamp-to-last-page
            // rule as the other lists. Each contact card places a call to that contact's number.
            card(g,px+10,py+111,pw-20,40,6,"Group Call","Start with all paired online contacts",this::startGroup); List<ClientExtraState.BluetoothPeer> c=ClientExtraState.contacts; int start=Math.min(scroll,Math.max(0,c.size()-3)); int y=py+157;
            for(int i=start;i<Math.min(c.size(),start+3);i++){ ClientExtraState.BluetoothPeer peer=c.get(i); card(g,px+10,y,pw-20,43,2,peer.name(),formatNumber(peer.number()),()->PhoneNetwork.action("call",peer.number())); y+=48; }
            // The end-call target is registered only while ClientCallState.active is true, and it
            // sends the active peer's number.
            if(c.isEmpty()) g.m_280137_(this.f_96547_,"Pair contacts through Bluetooth first",px+pw/2,py+190,MUTED); if(ClientCallState.active){ g.m_280137_(this.f_96547_,"ACTIVE: "+ClientCallState.peerName,px+pw/2,py+307,GREEN); tap(px+50,py+289,96,25,()->PhoneNetwork.action("endcall",ClientCallState.peerNumber)); }
        }
        /**
         * Builds a comma-separated list of every contact number that is neither null nor blank.
         * With no contacts, the action is still sent with an empty string.
         */
        private void startGroup(){ StringJoiner s=new StringJoiner(","); for(ClientExtraState.BluetoothPeer p:ClientExtraState.contacts) if(p.number()!=null&&!p.number().isBlank()) s.add(p.number()); PhoneNetwork.action("groupcall_start",s.toString()); }
        @Override public boolean m_6050_(double mx,double my,double d){ int max=Math.max(0,ClientExtraState.contacts.size()-3); scroll=Math.max(0,Math.min(max,scroll+(d<0?1:-1))); return true; }
    }

    public static final class Bluetooth extends PhoneScreen {
        private int scroll;
        public Bluetooth(String shell){ super("Bluetooth",shell); }
        @Override protected void m_7856_(){ super.m_7856_(); PhoneExtrasNetwork.action("bluetooth_scan", ""); }
        /**
         * Scanning happens only on open or when this card is tapped; the result arrives
         * asynchronously in ClientExtraState.nearby.
         */
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); page(g,"Bluetooth"); card(g,px+10,py+57,pw-20,40,6,"Scan Nearby","On-demand only - no background loop",()->PhoneExtrasNetwork.action("bluetooth_scan", ""));
            List<ClientExtraState.BluetoothPeer> list=ClientExtraState.nearby; int start=Math.min(scroll,Math.max(0,list.size()-4)); int y=py+105;
            // Paired peers show their formatted number. Every card, paired or not, sends
            // bluetooth_pair with that peer's uuid when tapped.
            for(int i=start;i<Math.min(list.size(),start+4);i++){ ClientExtraState.BluetoothPeer p=list.get(i); card(g,px+10,y,pw-20,43,2,p.name(), p.contact() ? "Paired - "+formatNumber(p.number()) : "Tap to pair",()->PhoneExtrasNetwork.action("bluetooth_pair",p.uuid())); y+=48; }
            if(list.isEmpty()) g.m_280137_(this.f_96547_,"No nearby CalteVel phones",px+pw/2,py+155,MUTED);
        }
        @Override public boolean m_6050_(double mx,double my,double d){ int max=Math.max(0,ClientExtraState.nearby.size()-4); scroll=Math.max(0,Math.min(max,scroll+(d<0?1:-1))); return true; }
    }

    public static final class Messages extends PhoneScreen {
        public Messages(String shell){ super("Messages",shell); }
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); page(g,"Messages");
            card(g,px+10,py+59,pw-20,43,2,"Contacts","Pair and call through Bluetooth",()->Minecraft.m_91087_().m_91152_(new Bluetooth(shell)));
            card(g,px+10,py+108,pw-20,43,4,"Send Photo","Native CalteVel gallery",()->Minecraft.m_91087_().m_91152_(new Gallery(shell)));
            g.m_280137_(this.f_96547_,"Messages use persistent phone numbers",px+pw/2,py+170,MUTED);
        }
    }

    public static final class Wallet extends PhoneScreen {
        public Wallet(String shell){ super("Wallet",shell); }
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); page(g,"Wallet");
            // Formats the balance with grouping and two decimals in the root locale, so 1234.5 is
            // shown as "$1,234.50" whatever the user's locale.
            g.m_280509_(px+10,py+58,px+pw-10,py+112,-14127791); g.m_280056_(this.f_96547_,"TOTAL BALANCE",px+20,py+70,-3413027,false); g.m_280056_(this.f_96547_,String.format(Locale.ROOT,"$%,.2f",ClientPhoneState.money),px+20,py+88,WHITE,false);
            // Each tap sends a request for a quantity of "1"; the displayed amounts change only
            // when the server updates ClientPhoneState.
            card(g,px+10,py+122,pw-20,43,22,"ZED Crypto",ClientPhoneState.crypto+" ZED - $"+ClientPhoneState.cryptoPrice,()->PhoneNetwork.action("crypto_buy","1"));
            card(g,px+10,py+171,pw-20,43,23,"Race Tokens",ClientPhoneState.raceTokens+" RT - convert 1 RT",()->PhoneNetwork.action("race_to_crypto","1"));
            card(g,px+10,py+220,pw-20,43,5,"Bank / Cash","Vault balance + physical cash",()->PhoneNetwork.action("wallet",""));
            g.m_280137_(this.f_96547_,"Hack tier T"+ClientPhoneState.hackTier+" upgrades use ZED",px+pw/2,py+278,MUTED);
        }
    }

    public static final class Jobs extends PhoneScreen {
        public Jobs(String shell){ super("Jobs",shell); }
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); page(g,"Jobs");
            card(g,px+10,py+59,pw-20,44,11,"Mechanic","CalteVelCore shift + repair calls",()->Minecraft.m_91087_().m_91152_(new Core(shell,"jobs","Mechanic")));
            card(g,px+10,py+109,pw-20,44,24,"Farmer","Level, XP and active contracts",()->Minecraft.m_91087_().m_91152_(new Core(shell,"farmer","Farmer")));
            card(g,px+10,py+159,pw-20,44,25,"Corner Selling","Street rep level "+ClientPhoneState.corner,()->PhoneNetwork.action("corner_open",""));
            card(g,px+10,py+209,pw-20,44,13,"Job Board","All CalteVel employment",()->Minecraft.m_91087_().m_91152_(new Core(shell,"jobs","Jobs")));
        }
    }

    public static final class Hack extends PhoneScreen {
        private int scroll;
        public Hack(String shell){ super("Hack",shell); }
        private record HackTarget(String pos,String tier,String name){}
        /**
         * Targets come from ClientPhoneState.status only while it starts with "SCAN:". The rest is
         * split on ";" into rows and each row on "^" with a limit of 3, so "a^b^c^d" keeps "c^d"
         * as the name. Rows with fewer than three fields are skipped.
         */
        private List<HackTarget> targets(){ List<HackTarget> out=new ArrayList<>(); String s=ClientPhoneState.status; if(!s.startsWith("SCAN:")) return out; String raw=s.substring(5); if(raw.isBlank()) return out; for(String row:raw.split(";")){ String[]q=row.split("\\^",3); if(q.length>=3) out.add(new HackTarget(q[0],q[1],q[2])); } return out; }
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); page(g,"Hack Terminal"); g.m_280056_(this.f_96547_,"SECURITY LEVEL",px+11,py+58,MUTED,false);
            // Five security bars; the first hackTier of them are highlighted, so tier 2 lights
            // bars 0 and 1.
            for(int i=0;i<5;i++) g.m_280509_(px+11+i*34,py+74,px+39+i*34,py+81,i<ClientPhoneState.hackTier?RED:-14142403);
            card(g,px+10,py+91,pw-20,40,8,"Scan Nearby","SecurityCraft scan on demand",()->PhoneNetwork.action("security_scan","")); List<HackTarget> t=targets(); int start=Math.min(scroll,Math.max(0,t.size()-3)); int y=py+138;
            // Names are cut to 18 characters for the card, but HackPuzzle receives the full name
            // along with the raw position string.
            for(int i=start;i<Math.min(t.size(),start+3);i++){ HackTarget target=t.get(i); card(g,px+10,y,pw-20,43,26,cut(target.name,18),"Required T"+target.tier+" - start minigame",()->Minecraft.m_91087_().m_91152_(new HackPuzzle(shell,target.pos,target.name))); y+=48; }
            if(t.isEmpty()) g.m_280137_(this.f_96547_,"Scan to find supported devices",px+pw/2,py+176,MUTED);
            // The displayed cost is (hackTier + 1) * 25, so tier 2 shows "~75 ZED". It is a label
            // only; the upgrade request sends no amount.
            int cost=(ClientPhoneState.hackTier+1)*25; card(g,px+10,py+286,pw-20,31,22,"Upgrade","~"+cost+" ZED",()->PhoneNetwork.action("hack_upgrade",""));
        }
        /**
         * targets() is parsed again from the status string on each scroll, so the clamp follows
         * the latest scan.
         */
        @Override public boolean m_6050_(double mx,double my,double d){ int max=Math.max(0,targets().size()-3); scroll=Math.max(0,Math.min(max,scroll+(d<0?1:-1))); return true; }
    }

    public static final class HackPuzzle extends PhoneScreen {
        /**
         * step counts correct presses so far. lastPressed and lastPressAt drive the short
         * highlight on the pressed cell. failed locks the grid until the screen is left.
         */
        private final String pos,target; private final int[] sequence=new int[5]; private int step,lastPressed=-1; private long lastPressAt; private boolean failed=false;
        /**
         * demoStarted is fixed at construction, so the demo clock starts when the screen is
         * created. inputStarted stays -1 until the first frame after the demo ends.
         */
        private final long demoStarted=System.currentTimeMillis(); private long inputStarted=-1L; private static final long SHOW_MS=520L, GAP_MS=180L, INPUT_LIMIT_MS=10000L;
        /**
         * Five cells, each 0 to 8, are drawn from a Random seeded with the position hash mixed
         * with nanoTime, so even the same target gets a different sequence each attempt.
         */
        public HackPuzzle(String shell,String pos,String target){ super("Hack Challenge",shell); this.pos=pos; this.target=target; Random random=new Random(pos.hashCode()^System.nanoTime()); for(int i=0;i<sequence.length;i++) sequence[i]=random.nextInt(9); }
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); page(g,"Access System");
            // Each demo slot lasts 520 + 180 = 700 ms, and the whole demo lasts 5 * 700 + 250 =
            // 3750 ms, leaving a 250 ms pause after the last cell.
            long now=System.currentTimeMillis(); long slotMs=SHOW_MS+GAP_MS; long demoLength=sequence.length*slotMs+250L; long elapsed=now-demoStarted; boolean showing=elapsed<demoLength; int shown=-1;
            // At 1500 ms, slot is 2 and inside is 100, so sequence[2] is lit. At 1300 ms, inside
            // is 600, which falls in the gap, so no cell is lit. The input timer starts on the
            // first frame after the demo.
            if(showing){ int slot=(int)(elapsed/slotMs); long inside=elapsed%slotMs; if(slot<sequence.length&&inside<SHOW_MS) shown=sequence[slot]; } else if(inputStarted<0L) inputStarted=now;
            // The timeout is checked each frame as well as in press, so the screen shows failure
            // even if no further cell is clicked.
            if(!showing&&!failed&&inputStarted>0L&&now-inputStarted>=INPUT_LIMIT_MS) failed=true;
            g.m_280137_(this.f_96547_,cut(target,24),px+pw/2,py+60,WHITE); g.m_280137_(this.f_96547_,showing?"WATCH THE SEQUENCE":"REPEAT THE SEQUENCE",px+pw/2,py+77,showing?GOLD:CYAN);
            int ox=px+42, oy=py+108, cell=38;
            // Cells are 30 pixels on a 38-pixel pitch in a 3x3 grid. Tap targets exist only after
            // the demo and before failure, so clicks during the demo do nothing. A pressed cell
            // flashes for 180 ms.
            for(int i=0;i<9;i++){ int cx=ox+(i%3)*cell, cy=oy+(i/3)*cell; boolean demoLit=i==shown; boolean clickFlash=!showing&&i==lastPressed&&now-lastPressAt<180; int outer=demoLit?GOLD:(clickFlash?-12994964:-15257540); int inner=demoLit?-12176:(clickFlash?-8722270:-16248038); g.m_280509_(cx,cy,cx+30,cy+30,outer); g.m_280509_(cx+3,cy+3,cx+27,cy+27,inner); if(!showing&&!failed){ int idx=i; tap(cx,cy,30,30,()->press(idx)); } }
            // seen counts the current slot only while its cell is lit: at 1500 ms it is 2 + 1 = 3.
            // The progress bar is 148 * elapsed / 3750 pixels wide, so 1875 ms gives 74.
            if(showing){ int seen=Math.min(sequence.length,(int)(elapsed/slotMs)+(shown>=0?1:0)); g.m_280137_(this.f_96547_,"Memorize  "+seen+" / "+sequence.length,px+pw/2,py+231,MUTED); g.m_280509_(px+24,py+247,px+172,py+253,-14535874); int progress=(int)Math.min(148L,148L*elapsed/Math.max(1L,demoLength)); g.m_280509_(px+24,py+247,px+24+progress,py+253,GOLD); }
            else { long remaining=failed?0L:Math.max(0L,INPUT_LIMIT_MS-(now-inputStarted)); String timer=String.format(Locale.ROOT,"%.1fs",remaining/1000.0D); g.m_280137_(this.f_96547_,failed?"ACCESS DENIED":"Progress "+step+" / "+sequence.length,px+pw/2,py+231,failed?RED:GREEN); g.m_280137_(this.f_96547_,"FAIL IN  "+timer,px+pw/2,py+247,failed?RED:(remaining<3000L?RED:GOLD)); g.m_280509_(px+24,py+263,px+172,py+269,-14535874); int left=(int)(148L*remaining/INPUT_LIMIT_MS); if(left>0) g.m_280509_(px+24,py+263,px+24+left,py+269,remaining<3000L?RED:GREEN); }
            g.m_280137_(this.f_96547_,failed?"Go back and try again":"Wrong block or timeout = fail",px+pw/2,py+284,failed?RED:MUTED);
        }
        /**
         * Rechecks the timeout before accepting a press. A wrong cell fails at once, and nothing
         * is sent to the server on failure. After the fifth correct press, hack_block is sent with
         * the target position and the screen returns to a new Hack list.
         */
        private void press(int i){ if(failed||inputStarted<0L) return; long now=System.currentTimeMillis(); if(now-inputStarted>=INPUT_LIMIT_MS){ failed=true; return; } lastPressed=i; lastPressAt=now; if(i!=sequence[step]){ failed=true; return; } step++; if(step>=sequence.length){ PhoneNetwork.action("hack_block",pos); Minecraft.m_91087_().m_91152_(new Hack(shell)); } }
    }

    public static final class Games extends PhoneScreen {
        public Games(String shell){ super("Games",shell); }
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); page(g,"Games");
            card(g,px+10,py+61,pw-20,45,27,"Snake","Grows when eating - arrow keys",()->Minecraft.m_91087_().m_91152_(new ArcadeGameScreen(shell,"snake")));
            card(g,px+10,py+112,pw-20,45,28,"Tetris","Rotate, drop and clear lines",()->Minecraft.m_91087_().m_91152_(new ArcadeGameScreen(shell,"tetris")));
            card(g,px+10,py+163,pw-20,45,29,"Flappy GZ","Slower tuned physics",()->Minecraft.m_91087_().m_91152_(new ArcadeGameScreen(shell,"flappy")));
            card(g,px+10,py+214,pw-20,45,20,"Leaderboards","CalteVel Arcade",()->PhoneNetwork.action("leaderboard","snake"));
            // Leaderboard rows are split on "|" with blank entries skipped. Lines start at py+268
            // and advance 12 pixels while below py+310, so at most four rows are shown.
            int y=py+268; for(String row:ClientPhoneState.leaderboard.split("\\|")) if(!row.isBlank()&&y<py+310){ g.m_280056_(this.f_96547_,cut(row,26),px+18,y,WHITE,false); y+=12; }
        }
    }

    public static final class InstaZero extends PhoneScreen {
        private final boolean profile; private int scroll;
        private EditBox caption;
        /**
         * Returns an empty string before m_7856_ has created the caption box, otherwise the
         * trimmed caption text.
         */
        public String captionText(){ return caption == null ? "" : caption.m_94155_().trim(); }
        public InstaZero(String shell,boolean profile){ super("InstaZero",shell); this.profile=profile; }
        /**
         * The EditBox is built after super.m_7856_ so that px and py are already computed for its
         * position. Feed and profile mode send different open actions.
         */
        @Override protected void m_7856_(){ super.m_7856_(); PhoneExtrasNetwork.action(profile?"instazero_profile":"instazero_open",""); caption = new EditBox(this.f_96547_, px+11, py+57, pw-58, 18, Component.m_237113_("Caption")); caption.m_257771_(Component.m_237113_("Write a caption...")); this.m_142416_(caption); }
        /**
         * taps is cleared and the phone is drawn before super.m_88315_, which runs at the end of
         * this method, so whatever the superclass draws lands on top of the phone panel.
         */
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ taps.clear(); page(g,profile?"InstaZero Profile":"InstaZero");
            // The tabs toggle by opening a new InstaZero with the other profile flag rather than
            // changing this one, so scroll position and caption text are not carried over.
            pill(g,px+10,py+82,82,"FEED",!profile,()->Minecraft.m_91087_().m_91152_(new InstaZero(shell,false))); pill(g,px+104,py+82,82,"PROFILE",profile,()->Minecraft.m_91087_().m_91152_(new InstaZero(shell,true)));
            g.m_280509_(px+pw-42,py+57,px+pw-10,py+76,-13722774); g.m_280137_(this.f_96547_,"POST",px+pw-26,py+63,WHITE); tap(px+pw-42,py+57,32,19,this::post);
            // Two posts are visible at a time, each 97 pixels apart, with the usual clamp keeping
            // the last page full.
            List<ClientExtraState.LegacyRow> rows=ClientExtraState.legacyRows; int start=Math.min(scroll,Math.max(0,rows.size()-2)); int y=py+110;
            for(int i=start;i<Math.min(rows.size(),start+2);i++){ ClientExtraState.LegacyRow r=rows.get(i); g.m_280509_(px+9,y,px+pw-9,y+91,PANEL);
                g.m_280056_(this.f_96547_, r.title().isBlank() ? "Survivor" : cut(r.title(),20), px+15,y+8,WHITE,false);
                // A photo is drawn only when the row's value is non-null, non-blank and not "-".
                String photo=r.value(); if(photo!=null&&!photo.isBlank()&&!"-".equals(photo)) PhonePhotoClient.draw(g,photo,px+15,y+23,72,53);
                g.m_280056_(this.f_96547_,cut(r.sub(),24),px+94,y+27,WHITE,false); g.m_280056_(this.f_96547_,"InstaZero",px+94,y+44,MUTED,false);
                // Delete is offered only in profile mode and only on rows whose action is
                // instazero_delete; the row's arg is sent as the id.
                if(profile&&r.action()!=null&&r.action().equals("instazero_delete")){ g.m_280056_(this.f_96547_,"DELETE",px+128,y+68,RED,false); String id=r.arg(); tap(px+122,y+61,58,23,()->PhoneExtrasNetwork.action("instazero_delete",id)); }
                y+=97; }
            if(rows.isEmpty()) g.m_280137_(this.f_96547_,profile?"No profile posts yet":"Feed is empty this week",px+pw/2,py+168,MUTED); g.m_280137_(this.f_96547_,"Scroll feed - profile history persists",px+pw/2,py+309,MUTED);
            super.m_88315_(g,mx,my,pt);
        }
        /**
         * Sends the trimmed caption, which may be empty, then clears the box.
         */
        private void post(){ String text = caption == null ? "" : caption.m_94155_().trim(); PhoneExtrasNetwork.action("instazero_post",text); if(caption!=null) caption.m_94144_(""); }
        @Override public boolean m_6050_(double mx,double my,double d){ int max=Math.max(0,ClientExtraState.legacyRows.size()-2); scroll=Math.max(0,Math.min(max,scroll+(d<0?1:-1))); return true; }
    }

    public static final class Core extends PhoneScreen {
        private final String app,title; private int scroll;
        public Core(String shell,String app,String title){ super(title,shell); this.app=app; this.title=title; }
        /**
         * Farmer has its own open action. Every other app key is sent as legacy_open with the form
         * "app|1", for example "market|1".
         */
        @Override protected void m_7856_(){ super.m_7856_(); if("farmer".equals(app)) PhoneExtrasNetwork.action("farmer_open",""); else PhoneExtrasNetwork.action("legacy_open",app+"|1"); }
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); page(g,title); if(!ClientExtraState.legacySubtitle.isBlank()) g.m_280056_(this.f_96547_,cut(ClientExtraState.legacySubtitle,30),px+12,py+58,MUTED,false);
            // Five rows are visible with a 44-pixel pitch. A blank row title falls back to the
            // screen title, and the subtitle joins the row's sub and value.
            List<ClientExtraState.LegacyRow> rows=ClientExtraState.legacyRows; int visible=5; int start=Math.min(scroll,Math.max(0,rows.size()-visible)); int y=py+76;
            for(int i=start;i<Math.min(rows.size(),start+visible);i++){ ClientExtraState.LegacyRow r=rows.get(i); card(g,px+9,y,pw-18,40,iconFor(app),r.title().isBlank()?title:r.title(),join(r.sub(),r.value()),()->activate(r)); y+=44; }
            if(rows.isEmpty()){ g.m_280137_(this.f_96547_,"Waiting for CalteVelCore data",px+pw/2,py+142,MUTED); g.m_280137_(this.f_96547_,"App stays visible for testing",px+pw/2,py+159,WHITE); }
        }
        /**
         * Rows with no action, a blank action or "none" do nothing. open_app resets the legacy
         * state for the target app before opening a nested Core for it. Within farmer, farmer_
         * actions go out directly; everything else is wrapped as "action|arg|".
         */
        private void activate(ClientExtraState.LegacyRow r){ if(r.action()==null||r.action().isBlank()||"none".equalsIgnoreCase(r.action())) return; if("open_app".equalsIgnoreCase(r.action())) { ClientExtraState.legacyBegin(r.arg(),r.title(),"",1); Minecraft.m_91087_().m_91152_(new Core(shell,r.arg(),r.title())); return; } if("farmer".equals(app)&&r.action().startsWith("farmer_")) { PhoneExtrasNetwork.action(r.action(),r.arg()); return; } PhoneExtrasNetwork.action("legacy_action", r.action()+"|"+r.arg()+"|"); }
        @Override public boolean m_6050_(double mx,double my,double d){ int max=Math.max(0,ClientExtraState.legacyRows.size()-5); scroll=Math.max(0,Math.min(max,scroll+(d<0?1:-1))); return true; }
    }

    /**
     * Maps an app key to its atlas slot; any unlisted key, including "news", gets slot 9.
     */
    private static int iconFor(String app){ return switch(app){ case "jobs", "farmer" -> 11; case "market" -> 10; case "guild" -> 12; case "gps" -> 13; case "quests" -> 14; case "town" -> 15; case "wanted","bounties" -> 17; case "police" -> 18; case "profile" -> 19; case "ranks" -> 20; case "settings" -> 21; default -> 9; }; }
    /**
     * floorMod keeps any index, even a negative one, within 0 to 31: index 23 gives u = 7*32 = 224
     * and v = 2*32 = 64, and -1 wraps to 31, giving u = 224 and v = 96. The cell is drawn scaled
     * to size x size.
     */
    protected static void sprite(GuiGraphics g,int index,int x,int y,int size){ int safe=Math.floorMod(index,ATLAS_W/CELL*(ATLAS_H/CELL)); int u=(safe%(ATLAS_W/CELL))*CELL, v=(safe/(ATLAS_W/CELL))*CELL; g.m_280411_(ICONS,x,y,size,size,u,v,CELL,CELL,ATLAS_W,ATLAS_H); }
    /**
     * Null gives "". Longer strings keep n-1 characters plus "...", so cut("abcdefghij", 5) gives
     * "abcd..." and the result exceeds n by two. At least one character is always kept.
     */
    protected static String cut(String s,int n){ if(s==null) return ""; return s.length()<=n?s:s.substring(0,Math.max(1,n-1))+"..."; }
    /**
     * Joins two parts with " - " only when both are non-blank; otherwise it returns the non-blank
     * one, or y when both are blank.
     */
    private static String join(String a,String b){ String x=a==null?"":a, y=b==null?"":b; if(x.isBlank()) return y; if(y.isBlank()) return x; return x+" - "+y; }
    /**
     * Dashes and spaces are stripped first. Exactly ten remaining characters are regrouped 3-3-4,
     * so "012 345 6789" becomes "012-345-6789"; any other length returns the input unchanged, not
     * the stripped form.
     */
    private static String formatNumber(String n){ if(n==null||n.isBlank()) return "NO SIM / NUMBER"; String x=n.replace("-","").replace(" ",""); return x.length()==10 ? x.substring(0,3)+"-"+x.substring(3,6)+"-"+x.substring(6) : n; }
    /**
     * The hit test is inclusive at the left and top edges and exclusive at the right and bottom,
     * so adjacent targets never both match one point.
     */
    private record Tap(int x,int y,int w,int h,Runnable run){ boolean hit(double mx,double my){ return mx>=x&&mx<x+w&&my>=y&&my<y+h; } }
}
