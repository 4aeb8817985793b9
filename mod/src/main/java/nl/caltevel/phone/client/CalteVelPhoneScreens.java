/*
 * Builds the client-side phone interface as a set of screens, going from Lock to Home and from
 * Home's app grid to each app screen. Every screen except Lock and Home extends Base, which
 * supplies a header with a back area that leads to Home, plus row, panel, button and status
 * helpers. Screens read shared static state from ClientPhoneState, ClientExtraState,
 * ClientCallState and PhonePhotoClient. They send string actions, mostly pipe-delimited, through
 * PhoneNetwork, PhoneExtrasNetwork and PhonePhotoNetwork. Each m_88315_ call clears taps and then
 * registers its hit areas again, and it clamps scroll positions against the current data before
 * using them.
 */
package nl.caltevel.phone.client;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import nl.caltevel.phone.network.PhoneExtrasNetwork;
import nl.caltevel.phone.network.PhoneNetwork;
import nl.caltevel.phone.network.PhonePhotoNetwork;
import nl.caltevel.phone.world.PhoneItems;

public final class CalteVelPhoneScreens {
    /**
     * Shared palette for all screens. PANEL and PANEL2 are layered by panel(), and LINE is used
     * for the header separator.
     */
    private static final int WHITE=0xFFF3F7FA;
    private static final int MUTED=0xFF8EA2B3;
    private static final int CYAN=0xFF42C8ED;
    private static final int GREEN=0xFF59D694;
    private static final int RED=0xFFFF5967;
    private static final int GOLD=0xFFF0AA4B;
    private static final int PANEL=0xF216222D;
    private static final int PANEL2=0xF21B2A36;
    private static final int LINE=0xFF263743;
    /**
     * CLOCK is 24-hour time, so a time of 21:05 shows as "21:05". DATE is pinned to English so day
     * and month names do not follow the system locale, for example "Mon, 3 Feb".
     */
    private static final DateTimeFormatter CLOCK=DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter DATE=DateTimeFormatter.ofPattern("EEE, d MMM",Locale.ENGLISH);

    /**
     * Common base for the app screens. Subclasses call header() first in m_88315_ so the back area
     * and the separator come before their own content.
     */
    public static abstract class Base extends TemplatePhoneScreens.PhoneScreen {
        protected Base(String title,String shell){super(title,shell);}
        /**
         * The back area at px+4..px+33 always opens a new Home screen rather than returning to the
         * screen that opened this one.
         */
        protected void header(GuiGraphics g,String title){
            bezel(g);
            g.m_280056_(f_96547_,"‹",px+11,py+35,WHITE,false);
            g.m_280056_(f_96547_,title,px+29,py+34,WHITE,false);
            g.m_280509_(px+10,py+48,px+pw-10,py+49,LINE);
            tap(px+4,py+27,29,25,()->Minecraft.m_91087_().m_91152_(new Home(shell)));
        }
        /**
         * Draws an outer PANEL rectangle with a PANEL2 rectangle inset by one pixel on each side,
         * giving a one-pixel border.
         */
        protected void panel(GuiGraphics g,int x,int y,int w,int h){g.m_280509_(x,y,x+w,y+h,PANEL);g.m_280509_(x+1,y+1,x+w-1,y+h-1,PANEL2);}
        /**
         * Lays out a fixed 42-high list entry spanning the phone width minus 9 on each side.
         * Callers step y by 45 or 46 between rows, which leaves a small gap.
         */
        protected void row(GuiGraphics g,int y,int icon,String title,String sub,String value,Runnable run){
            // For example, with pw=196 the row is 178 wide and the value column starts at x+120.
            int x=px+9,w=pw-18,h=42;
            panel(g,x,y,w,h);TemplatePhoneScreens.sprite(g,icon,x+7,y+7,27);
            g.m_280056_(f_96547_,TemplatePhoneScreens.cut(title,19),x+40,y+7,WHITE,false);
            if(sub!=null&&!sub.isBlank())g.m_280056_(f_96547_,TemplatePhoneScreens.cut(sub,21),x+40,y+20,MUTED,false);
            // Value text is cut to 10 characters because it shares the first line with the title,
            // which is cut to 19.
            if(value!=null&&!value.isBlank())g.m_280056_(f_96547_,TemplatePhoneScreens.cut(value,10),x+w-58,y+7,CYAN,false);
            // A row with a null run gets neither the chevron nor a tap area, so informational rows
            // such as Wallet's Physical Cash do nothing when clicked.
            if(run!=null){g.m_280056_(f_96547_,"›",x+w-11,y+17,MUTED,false);tap(x,y,w,h,run);}
        }
        /**
         * Fixed 27-high button whose text is centred at x+w/2. The whole button rectangle is
         * handed to tap.
         */
        protected void action(GuiGraphics g,int x,int y,int w,String text,int color,Runnable run){
            // The color argument is used only for the band from y+25 to y+27, while the body color
            // is fixed.
            g.m_280509_(x,y,x+w,y+27,0xFF14313A);g.m_280509_(x,y+25,x+w,y+27,color);
            g.m_280137_(f_96547_,text,x+w/2,y+9,WHITE);tap(x,y,w,27,run);
        }
        /**
         * Null or blank text draws nothing, which lets callers pass ClientPhoneState.status
         * directly without checking it. Longer text is cut to 30 characters.
         */
        protected void status(GuiGraphics g,String text,int color){if(text!=null&&!text.isBlank())g.m_280137_(f_96547_,TemplatePhoneScreens.cut(text,30),px+pw/2,py+303,color);}
    }

    /**
     * Lock screen drawn without Base, so it has no header or back area. Almost the whole body
     * opens Home.
     */
    public static final class Lock extends TemplatePhoneScreens.PhoneScreen {
        public Lock(String shell){super("CalteVel Phone",shell);}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            // taps is cleared before any tap call, so the hit areas come only from this layout
            // pass and do not accumulate across calls.
            super.m_88315_(g,mx,my,pt);taps.clear();bezel(g);g.m_280509_(px+1,py+28,px+pw-1,py+ph-10,0xFF06141E);
            // Heights of twelve skyline bars. Bar i starts at px+2+i*16 and is 13 wide, so bar 11
            // spans px+178 to px+191, with its top at ph-55-h[i] above py.
            int[] h={42,68,51,87,60,102,71,91,55,80,65,109};
            for(int i=0;i<h.length;i++){int bx=px+2+i*16;g.m_280509_(bx,py+ph-55-h[i],bx+13,py+ph-55,0xFF0A1016);}
            g.m_280137_(f_96547_,"\u233e",px+pw/2,py+50,WHITE);
            g.m_280137_(f_96547_,LocalTime.now().format(CLOCK),px+pw/2,py+91,WHITE);
            g.m_280137_(f_96547_,LocalDate.now().format(DATE),px+pw/2,py+111,MUTED);
            g.m_280137_(f_96547_,"CALTEVEL",px+pw/2,py+153,CYAN);g.m_280137_(f_96547_,"STAY CONNECTED. SURVIVE TOGETHER.",px+pw/2,py+170,MUTED);
            g.m_280137_(f_96547_,"Swipe / click to unlock",px+pw/2,py+278,WHITE);
            // The unlock area starts at py+30, below the bezel top, and stops 12 short of the
            // bottom edge.
            tap(px,py+30,pw,ph-42,()->Minecraft.m_91087_().m_91152_(new Home(shell)));
        }
    }

    /**
     * Home screen with a paged three-column app grid, a three-slot dock and a page indicator. page
     * persists for the life of this screen object.
     */
    public static final class Home extends TemplatePhoneScreens.PhoneScreen {
        private int page;
        public Home(String shell){super("CalteVel Phone",shell);}
        /**
         * Each App holds a Supplier so the target screen is created only when its tile is clicked,
         * and a fresh instance is made each time.
         */
        private record App(String name,int icon,Supplier<Screen> screen){}
        /**
         * The list holds 26 entries. Some tiles share an icon or a target: Bluetooth opens
         * Contacts, Hack and Dead Drop both use icon 8, and Guide and Settings both use icon 21.
         * Generic server-driven apps open Core with an app key and a title.
         */
        private List<App> apps(){return List.of(
            new App("Messages",0,()->new Messages(shell)),new App("Calls",1,()->new Calls(shell)),
            new App("Contacts",2,()->new Contacts(shell)),new App("Camera",3,()->new Camera(shell)),
            new App("Gallery",4,()->new Gallery(shell)),new App("Wallet",5,()->new Wallet(shell)),
            new App("Marketplace",10,()->new Core(shell,"market","Marketplace")),new App("Jobs",11,()->new Jobs(shell)),
            new App("Guilds",12,()->new Core(shell,"guild","Guilds")),new App("GPS",13,()->new Core(shell,"gps","Map / GPS")),
            new App("Bluetooth",6,()->new Contacts(shell)),new App("Games",7,()->new Games(shell)),
            new App("Hack",8,()->new Hack(shell)),new App("InstaZero",16,()->new TemplatePhoneScreens.InstaZero(shell,false)),
            new App("News",9,()->new Core(shell,"news","GZ News")),new App("Quests",14,()->new Core(shell,"quests","Quests")),
            new App("Town",15,()->new Core(shell,"town","Town")),new App("Bounties",17,()->new Core(shell,"bounties","Bounties")),
            new App("Police",18,()->new Core(shell,"police","Police")),new App("Profile",19,()->new Core(shell,"profile","Profile")),
            new App("Ranks",20,()->new Core(shell,"ranks","Ranks")),new App("Alerts",30,()->new Core(shell,"alerts","Emergency Alerts")),
            new App("Contracts",31,()->new Core(shell,"contracts","Contracts")),new App("Dead Drop",8,()->new Core(shell,"dead_drop","Dead Drop")),
            new App("Guide",21,()->new Core(shell,"guide","Survivor Guide")),
            new App("Settings",21,()->new Core(shell,"settings","Settings"))
        );}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            // The same clear-then-tap order as Lock applies, so the grid and dock areas are
            // rebuilt on every call.
            super.m_88315_(g,mx,my,pt);taps.clear();bezel(g);g.m_280509_(px+1,py+29,px+pw-1,py+ph-10,0xFF07151F);
            int[] h={48,72,55,88,62,101,70,93,53,79,64,108};
            for(int i=0;i<h.length;i++){int bx=px+2+i*16;g.m_280509_(bx,py+ph-68-h[i],bx+13,py+ph-68,0xFF0A1016);}
            g.m_280509_(px+1,py+29,px+pw-1,py+55,0xB0071119);
            g.m_280056_(f_96547_,LocalTime.now().format(CLOCK),px+10,py+37,WHITE,false);
            g.m_280056_(f_96547_,number(),px+pw-90,py+37,MUTED,false);
            // Twelve apps fit per page, and pages is a ceiling division: (26+11)/12 = 3. page is
            // clamped here because m_6050_ only bounds it below, so scrolling past the last page
            // settles on page index 2, which starts at 24 and shows two tiles.
            List<App>a=apps();int per=12,pages=(a.size()+per-1)/per;page=Math.max(0,Math.min(page,pages-1));int start=page*per;
            // Tile n sits at column n%3 and row n/3. For example n=7 gives column 1, row 2, at
            // px+76, py+168.
            for(int n=0;n<per&&start+n<a.size();n++){int col=n%3,row=n/3,x=px+17+col*59,y=py+66+row*51;App app=a.get(start+n);
                TemplatePhoneScreens.sprite(g,app.icon,x,y,31);g.m_280137_(f_96547_,app.name,x+15,y+35,WHITE);
                // The hit area extends 6 px left and 5 px above the 31-px icon so the label below
                // it is also clickable.
                tap(x-6,y-5,50,48,()->Minecraft.m_91087_().m_91152_(app.screen.get()));}
            // The dock shortcuts to Calls, Messages and Camera are drawn on every page,
            // independent of the grid.
            g.m_280509_(px+18,py+ph-46,px+pw-18,py+ph-17,0xD0111B24);dock(g,1,px+34,()->new Calls(shell));dock(g,0,px+83,()->new Messages(shell));dock(g,3,px+132,()->new Camera(shell));
            g.m_280137_(f_96547_,(page+1)+" / "+pages,px+pw/2,py+ph-60,MUTED);
        }
        /**
         * Each dock icon is 25 px, and its 36x34 tap area is offset 5 px up and left to pad it.
         */
        private void dock(GuiGraphics g,int icon,int x,Supplier<Screen> s){TemplatePhoneScreens.sprite(g,icon,x,py+ph-42,25);tap(x-5,py+ph-47,36,34,()->Minecraft.m_91087_().m_91152_(s.get()));}
        /**
         * A negative d advances one page and a positive d goes back one. The upper bound is
         * applied in m_88315_, not here.
         */
        @Override public boolean m_6050_(double mx,double my,double d){page=Math.max(0,page+(d<0?1:-1));return true;}
        /**
         * Shows "NO SIM" when ClientPhoneState.number is null or blank, and otherwise the number
         * cut to 12 characters.
         */
        private String number(){String n=ClientPhoneState.number;return n!=null&&!n.isBlank()?TemplatePhoneScreens.cut(n,12):"NO SIM";}
    }

    /**
     * Lists paired contacts followed by nearby unpaired peers. Clicking a contact opens its detail
     * screen, and clicking a nearby peer sends a pair request.
     */
    public static final class Contacts extends Base {
        private int scroll;public Contacts(String shell){super("Contacts",shell);}
        /**
         * Opening the screen immediately sends bluetooth_scan so nearby peers can be refreshed
         * without pressing the scan button.
         */
        @Override protected void m_7856_(){super.m_7856_();PhoneExtrasNetwork.action("bluetooth_scan","");}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            super.m_88315_(g,mx,my,pt);taps.clear();header(g,"Contacts");
            action(g,px+10,py+57,pw-20,"SCAN / PAIR NEARBY",CYAN,()->PhoneExtrasNetwork.action("bluetooth_scan",""));
            // A fresh list is built on each call. Contacts come first, and nearby peers are
            // appended only if no entry with the same uuid is already present, so a paired peer
            // seen nearby appears once, as a contact.
            List<ClientExtraState.BluetoothPeer>all=new ArrayList<>(ClientExtraState.contacts);
            for(ClientExtraState.BluetoothPeer p:ClientExtraState.nearby)if(all.stream().noneMatch(x->x.uuid().equals(p.uuid())))all.add(p);
            // Five rows fit on screen. With 8 entries the largest scroll is 3, which shows entries
            // 3 to 7, and an overshoot from m_6050_ is pulled back here.
            int max=Math.max(0,all.size()-5);scroll=Math.min(scroll,max);int y=py+92;
            for(int i=scroll;i<Math.min(all.size(),scroll+5);i++){
                ClientExtraState.BluetoothPeer p=all.get(i);
                // The contact() flag decides the action: a paired contact opens Contact, while any
                // other peer sends bluetooth_pair with its uuid.
                Runnable r=p.contact()?(()->Minecraft.m_91087_().m_91152_(new Contact(shell,p))):()->PhoneExtrasNetwork.action("bluetooth_pair",p.uuid());
                row(g,y,2,p.name(),p.contact()?p.number():"Nearby • tap to pair",p.contact()?"ONLINE":"PAIR",r);y+=45;}
            if(all.isEmpty())g.m_280137_(f_96547_,"No nearby phones or online contacts",px+pw/2,py+145,MUTED);
        }
        /**
         * Scroll is only bounded below here; the upper clamp happens during layout.
         */
        @Override public boolean m_6050_(double mx,double my,double d){scroll=Math.max(0,scroll+(d<0?1:-1));return true;}
    }

    /**
     * Detail view for one paired peer, with message and call buttons and two read-only info rows.
     */
    public static final class Contact extends Base {
        private final ClientExtraState.BluetoothPeer peer;
        public Contact(String shell,ClientExtraState.BluetoothPeer peer){super(peer.name(),shell);this.peer=peer;}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            super.m_88315_(g,mx,my,pt);taps.clear();header(g,peer.name());
            g.m_280137_(f_96547_,peer.name(),px+pw/2,py+78,WHITE);g.m_280137_(f_96547_,peer.number(),px+pw/2,py+96,MUTED);
            action(g,px+15,py+125,78,"MESSAGE",CYAN,()->Minecraft.m_91087_().m_91152_(new Conversation(shell,peer)));
            // The call action is sent before switching to Calls, so Calls can show the call once
            // ClientCallState reports it active.
            action(g,px+103,py+125,78,"CALL",GREEN,()->{PhoneNetwork.action("call",peer.number());Minecraft.m_91087_().m_91152_(new Calls(shell));});
            row(g,py+173,2,"Phone Number","CalteVel SIM",peer.number(),null);row(g,py+220,6,"Bluetooth","Paired contact","CONNECTED",null);
        }
    }

    /**
     * Lists only paired contacts; nearby peers from ClientExtraState.nearby are not shown here.
     */
    public static final class Messages extends Base {
        private int scroll;public Messages(String shell){super("Messages",shell);}
        @Override protected void m_7856_(){super.m_7856_();PhoneExtrasNetwork.action("bluetooth_scan","");}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            super.m_88315_(g,mx,my,pt);taps.clear();header(g,"Messages");g.m_280056_(f_96547_,"CONVERSATIONS",px+11,py+59,MUTED,false);
            // Five conversations fit on screen, and the scroll clamp works the same way as in
            // Contacts.
            List<ClientExtraState.BluetoothPeer>c=ClientExtraState.contacts;int y=py+76;scroll=Math.min(scroll,Math.max(0,c.size()-5));
            for(int i=scroll;i<Math.min(c.size(),scroll+5);i++){ClientExtraState.BluetoothPeer p=c.get(i);row(g,y,0,p.name(),"Open private conversation",p.number(),()->Minecraft.m_91087_().m_91152_(new Conversation(shell,p)));y+=45;}
            // When there are no contacts, the screen offers a button to Contacts so the user can
            // pair someone.
            if(c.isEmpty()){g.m_280137_(f_96547_,"No online paired contacts",px+pw/2,py+139,MUTED);action(g,px+28,py+163,pw-56,"OPEN CONTACTS",CYAN,()->Minecraft.m_91087_().m_91152_(new Contacts(shell)));}
        }
        @Override public boolean m_6050_(double mx,double my,double d){scroll=Math.max(0,scroll+(d<0?1:-1));return true;}
    }

    /**
     * Chat view with one peer. Messages come from ClientPhoneState.messages, which is filled after
     * the conversation request, and new text and photos are sent from the input box.
     */
    public static final class Conversation extends Base {
        private final ClientExtraState.BluetoothPeer peer;private EditBox message;private int scroll;
        public Conversation(String shell,ClientExtraState.BluetoothPeer peer){super(peer.name(),shell);this.peer=peer;}
        /**
         * Requests this peer's conversation by number as soon as the screen opens, then builds the
         * input box. message stays null until this runs, which is why send and sendPhoto check for
         * null.
         */
        @Override protected void m_7856_(){super.m_7856_();PhoneNetwork.action("conversation",peer.number());
            message=new EditBox(f_96547_,px+11,py+278,pw-62,20,Component.m_237113_("Message"));message.m_257771_(Component.m_237113_("Message..."));message.m_94182_(false);message.m_94199_(180);m_142416_(message);}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            // messages is parsed again on every call, so new data shows without any local caching.
            super.m_88315_(g,mx,my,pt);taps.clear();header(g,peer.name());List<Msg>msgs=parseMessages();int visible=7;
            // The view shows the newest seven messages, with scroll counting back from the end.
            // With 10 messages, scroll 0 gives start 3 and end 10, and scroll 2 gives start 1 and
            // end 8.
            int start=Math.max(0,msgs.size()-visible-scroll),end=Math.min(msgs.size(),start+visible);
            // A message with blank text is shown as "[photo]", and a non-blank photo field adds a
            // PHOTO tag at the right.
            int y=py+60;for(int i=start;i<end;i++){Msg m=msgs.get(i);panel(g,px+10,y,pw-20,27);g.m_280056_(f_96547_,TemplatePhoneScreens.cut(m.text.isBlank()?"[photo]":m.text,27),px+16,y+7,WHITE,false);if(!m.photo.isBlank())g.m_280056_(f_96547_,"PHOTO",px+pw-47,y+7,CYAN,false);y+=30;}
            // The SEND area is registered with a method reference, so it reads the input box
            // contents only when clicked.
            g.m_280509_(px+10,py+275,px+pw-10,py+301,0xFF10212B);g.m_280509_(px+pw-45,py+277,px+pw-12,py+298,0xFF228D61);g.m_280137_(f_96547_,"SEND",px+pw-28,py+284,WHITE);tap(px+pw-45,py+277,33,21,this::send);
            g.m_280056_(f_96547_,"PHOTO",px+12,py+306,CYAN,false);tap(px+8,py+301,45,18,this::sendPhoto);status(g,ClientPhoneState.status,GREEN);
        }
        /**
         * Blank input is ignored. Otherwise the payload is "number|text", for example "555|hi".
         * The box is cleared and the conversation requested again so the sent message appears.
         */
        private void send(){String t=message==null?"":message.m_94155_().trim();if(t.isBlank())return;PhoneNetwork.action("message",peer.number()+"|"+t);message.m_94144_("");PhoneNetwork.action("conversation",peer.number());}
        /**
         * Unlike send, this goes out even with blank text, sending "number|" so a photo can be
         * sent without a caption.
         */
        private void sendPhoto(){String t=message==null?"":message.m_94155_().trim();PhoneNetwork.action("message_photo",peer.number()+"|"+t);if(message!=null)message.m_94144_("");PhoneNetwork.action("conversation",peer.number());}
        /**
         * from is parsed but never read by this screen.
         */
        private record Msg(String from,String text,String photo){}
        /**
         * Records are split on "~" and fields on "^" with a limit of 4, and the second field is
         * skipped. "a^x^hi^p1" gives from a, text hi, photo p1, while "a^x^hi" gives an empty
         * photo and "a^x" is dropped. Any extra "^" stays inside photo.
         */
        private List<Msg>parseMessages(){List<Msg>out=new ArrayList<>();String raw=ClientPhoneState.messages;if(raw==null||raw.isBlank())return out;for(String r:raw.split("~")){String[]q=r.split("\\^",4);if(q.length>=3)out.add(new Msg(q[0],q[2],q.length>3?q[3]:""));}return out;}
        /**
         * Here a positive d scrolls toward older messages, the opposite sign from the other lists.
         * It is capped at size minus 7, so 10 messages allow at most 3.
         */
        @Override public boolean m_6050_(double mx,double my,double d){scroll=Math.max(0,Math.min(Math.max(0,parseMessages().size()-7),scroll+(d>0?1:-1)));return true;}
    }

    /**
     * Shows an active-call view when ClientCallState.active is set, and otherwise a group call
     * button and per-contact call rows.
     */
    public static final class Calls extends Base {
        private int scroll;public Calls(String shell){super("Calls",shell);}
        @Override protected void m_7856_(){super.m_7856_();PhoneExtrasNetwork.action("bluetooth_scan","");}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            super.m_88315_(g,mx,my,pt);taps.clear();header(g,"Calls");
            // The return at the end of this branch skips the contact list entirely while a call is
            // active.
            if(ClientCallState.active){
                g.m_280137_(f_96547_,ClientCallState.peerName,px+pw/2,py+83,WHITE);g.m_280137_(f_96547_,"VOICE CALL ACTIVE",px+pw/2,py+104,GREEN);
                action(g,px+48,py+145,100,"END CALL",RED,()->PhoneNetwork.action("endcall",ClientCallState.peerNumber));
                g.m_280137_(f_96547_,"VoiceBridge • Simple Voice Chat",px+pw/2,py+194,MUTED);return;
            }
            action(g,px+12,py+58,pw-24,"GROUP CALL ALL ONLINE CONTACTS",GREEN,this::groupCall);
            // Rows here are 46 apart, so only four fit, and the scroll clamp uses size minus 4.
            int y=py+96;List<ClientExtraState.BluetoothPeer>c=ClientExtraState.contacts;scroll=Math.min(scroll,Math.max(0,c.size()-4));
            for(int i=scroll;i<Math.min(c.size(),scroll+4);i++){ClientExtraState.BluetoothPeer p=c.get(i);row(g,y,1,p.name(),p.number(),"CALL",()->PhoneNetwork.action("call",p.number()));y+=46;}
            if(c.isEmpty())g.m_280137_(f_96547_,"No paired online contacts",px+pw/2,py+145,MUTED);
        }
        /**
         * Joins the non-blank contact numbers with commas, for example "555,777". With no
         * contacts, an empty string is still sent as groupcall_start.
         */
        private void groupCall(){StringJoiner j=new StringJoiner(",");for(ClientExtraState.BluetoothPeer p:ClientExtraState.contacts)if(!p.number().isBlank())j.add(p.number());PhoneNetwork.action("groupcall_start",j.toString());}
        @Override public boolean m_6050_(double mx,double my,double d){scroll=Math.max(0,scroll+(d<0?1:-1));return true;}
    }

    /**
     * Camera screen. The shutter asks ClientEvents for a native photo, and the thumbnail opens
     * Gallery.
     */
    public static final class Camera extends Base {
        public Camera(String shell){super("Camera",shell);}
        /**
         * Requesting the gallery on open keeps PhonePhotoClient.latest() current for the
         * thumbnail.
         */
        @Override protected void m_7856_(){super.m_7856_();PhonePhotoNetwork.requestGallery();}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            super.m_88315_(g,mx,my,pt);taps.clear();cameraBezel(g);g.m_280056_(f_96547_,"FLASH",px+12,py+34,WHITE,false);g.m_280137_(f_96547_,"PHOTO",px+pw/2,py+34,GOLD);g.m_280056_(f_96547_,"GALLERY",px+pw-49,py+34,WHITE,false);
            g.m_280509_(px+8,py+49,px+pw-8,py+245,0x16000000);g.m_280137_(f_96547_,"VIDEO      PHOTO      SELFIE",px+pw/2,py+256,GOLD);
            // The thumbnail is drawn only when latest() returns a non-blank id.
            String latest=PhonePhotoClient.latest();if(!latest.isBlank())PhonePhotoClient.draw(g,latest,px+14,py+277,30,25);
            g.m_280509_(px+76,py+271,px+120,py+315,WHITE);g.m_280509_(px+82,py+277,px+114,py+309,0xFF071019);
            // The shutter area is 52x52, around the 44-px button outline drawn from px+76 to
            // px+120.
            tap(px+72,py+267,52,52,()->ClientEvents.requestNativePhoto(shell));tap(px+8,py+270,46,38,()->Minecraft.m_91087_().m_91152_(new Gallery(shell)));
        }
    }

    /**
     * Grid of gallery photos, four rows of three. Clicking a photo requests that photo id from the
     * server.
     */
    public static final class Gallery extends Base {
        private int scroll;public Gallery(String shell){super("Gallery",shell);}
        @Override protected void m_7856_(){super.m_7856_();PhonePhotoNetwork.requestGallery();}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            // start is clamped again here because the gallery may shrink after scroll was set.
            // With 20 ids the largest start is 8.
            super.m_88315_(g,mx,my,pt);taps.clear();header(g,"Gallery");List<String>ids=PhonePhotoClient.gallery();int start=Math.min(scroll,Math.max(0,ids.size()-12));int n=0;
            // Tile n is at column n%3 and row n/3, 58 by 52 apart. id is copied into a local so
            // each lambda captures its own photo.
            for(int i=start;i<Math.min(ids.size(),start+12);i++){int col=n%3,row=n/3,x=px+11+col*58,y=py+66+row*52;panel(g,x,y,53,47);PhonePhotoClient.draw(g,ids.get(i),x+2,y+2,49,43);String id=ids.get(i);tap(x,y,53,47,()->PhonePhotoNetwork.request(id));n++;}
            if(ids.isEmpty())g.m_280137_(f_96547_,"No native phone photos yet",px+pw/2,py+139,MUTED);
        }
        /**
         * Scrolling moves three ids, one grid row, at a time, capped at size minus 12.
         */
        @Override public boolean m_6050_(double mx,double my,double d){scroll=Math.max(0,Math.min(Math.max(0,PhonePhotoClient.gallery().size()-12),scroll+(d<0?3:-3)));return true;}
    }

    /**
     * Shows the account balance and routes to banking, crypto, token conversion and a cash count.
     */
    public static final class Wallet extends Base {
        public Wallet(String shell){super("Wallet",shell);}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            super.m_88315_(g,mx,my,pt);taps.clear();header(g,"Wallet");
            g.m_280509_(px+10,py+58,px+pw-10,py+112,0xFF286D51);g.m_280056_(f_96547_,"TOTAL ACCOUNT BALANCE",px+20,py+70,0xFFCBEBDD,false);
            // Locale.ROOT keeps the separators fixed, so 1234.5 shows as "$1,234.50".
            g.m_280056_(f_96547_,String.format(Locale.ROOT,"$%,.2f",ClientPhoneState.money),px+20,py+88,WHITE,false);
            row(g,py+122,5,"Banking","Vault / Essentials account","OPEN",()->Minecraft.m_91087_().m_91152_(new Core(shell,"bank","Banking")));
            row(g,py+167,22,"ZED Crypto",ClientPhoneState.crypto+" ZED • $"+ClientPhoneState.cryptoPrice+" each","TRADE",()->Minecraft.m_91087_().m_91152_(new Crypto(shell)));
            // Each click converts a single race token; the amount is hard-coded as "1".
            row(g,py+212,23,"Race Tokens",ClientPhoneState.raceTokens+" RT • CalteVelRacing","CONVERT",()->PhoneNetwork.action("race_to_crypto","1"));
            row(g,py+257,5,"Physical Cash",clientCash()+" cash in inventory","ATM",null);status(g,ClientPhoneState.status,GREEN);
        }
        /**
         * Adds value() times m_41613_ over every stack in f_35974_ whose item is a CashItem, so 5
         * items of value 10 count as 50. Without a player it returns 0.
         */
        private int clientCash(){LocalPlayer p=Minecraft.m_91087_().f_91074_;if(p==null)return 0;int n=0;for(ItemStack s:p.m_150109_().f_35974_)if(s.m_41720_() instanceof PhoneItems.CashItem c)n+=c.value()*s.m_41613_();return n;}
    }

    /**
     * Buy and sell buttons for one or ten ZED, plus a token conversion row. Results arrive through
     * ClientPhoneState.status.
     */
    public static final class Crypto extends Base {
        public Crypto(String shell){super("Crypto",shell);}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            super.m_88315_(g,mx,my,pt);taps.clear();header(g,"GZ Crypto");g.m_280137_(f_96547_,ClientPhoneState.crypto+" ZED",px+pw/2,py+82,WHITE);
            g.m_280137_(f_96547_,"Market price $"+ClientPhoneState.cryptoPrice+" / ZED",px+pw/2,py+102,GREEN);
            // Amounts are sent as strings; this screen does not check the balance.
            action(g,px+14,py+135,78,"BUY 1",GREEN,()->PhoneNetwork.action("crypto_buy","1"));action(g,px+104,py+135,78,"SELL 1",CYAN,()->PhoneNetwork.action("crypto_sell","1"));
            action(g,px+14,py+175,78,"BUY 10",GREEN,()->PhoneNetwork.action("crypto_buy","10"));action(g,px+104,py+175,78,"SELL 10",CYAN,()->PhoneNetwork.action("crypto_sell","10"));
            row(g,py+226,23,"Race Tokens","Convert 1 RT to ZED","CONVERT",()->PhoneNetwork.action("race_to_crypto","1"));status(g,ClientPhoneState.status,GREEN);
        }
    }

    /**
     * Job hub. Most rows open Core with a job key.
     */
    public static final class Jobs extends Base {
        public Jobs(String shell){super("Jobs",shell);}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            super.m_88315_(g,mx,my,pt);taps.clear();header(g,"Jobs");
            row(g,py+61,11,"Mechanic","CalteVelCore duty + repair calls","OPEN",()->Minecraft.m_91087_().m_91152_(new Core(shell,"jobs","Mechanic")));
            row(g,py+107,24,"Farmer","CalteVelFarmer 0.7 contracts","OPEN",()->Minecraft.m_91087_().m_91152_(new Core(shell,"farmer","Farmer")));
            // Corner Selling sends corner_open directly instead of opening a screen.
            row(g,py+153,25,"Corner Selling","Street selling • level "+ClientPhoneState.corner,"OPEN",()->PhoneNetwork.action("corner_open",""));
            row(g,py+199,31,"Contracts","Community contracts","OPEN",()->Minecraft.m_91087_().m_91152_(new Core(shell,"contracts","Contracts")));
            row(g,py+245,14,"Quests","120-step story progression","OPEN",()->Minecraft.m_91087_().m_91152_(new Core(shell,"quests","Quests")));
        }
    }

    /**
     * Arcade menu. Each game opens ArcadeGameScreen with a fixed game key.
     */
    public static final class Games extends Base {public Games(String shell){super("Games",shell);}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){super.m_88315_(g,mx,my,pt);taps.clear();header(g,"Games");
        row(g,py+63,27,"Snake","Client-side arcade","PLAY",()->Minecraft.m_91087_().m_91152_(new ArcadeGameScreen(shell,"snake")));
        row(g,py+109,28,"Tetris","Client-side arcade","PLAY",()->Minecraft.m_91087_().m_91152_(new ArcadeGameScreen(shell,"tetris")));
        row(g,py+155,29,"Flappy GZ","Client-side arcade","PLAY",()->Minecraft.m_91087_().m_91152_(new ArcadeGameScreen(shell,"flappy")));
        // Leaderboard always requests the snake board, whichever game was played.
        row(g,py+201,20,"Leaderboard","Server-validated scores","OPEN",()->PhoneNetwork.action("leaderboard","snake"));}
    }

    /**
     * Scanner screen. mode records which scan was last started (1 security, 2 vehicles) and
     * decides both how status is parsed and which hack action the puzzle sends.
     */
    public static final class Hack extends Base {
        private int mode;public Hack(String shell){super("Hack",shell);} 
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            super.m_88315_(g,mx,my,pt);taps.clear();header(g,"Hack Terminal");g.m_280056_(f_96547_,"SECURITY LEVEL",px+11,py+59,MUTED,false);
            // Five tier bars, with bar i red while i is below hackTier. Tier 3 gives three red
            // bars and two grey ones.
            for(int i=0;i<5;i++)g.m_280509_(px+11+i*34,py+74,px+39+i*34,py+81,i<ClientPhoneState.hackTier?RED:0xFF28343D);
            action(g,px+10,py+92,84,"SECURITY",CYAN,()->{mode=1;PhoneNetwork.action("security_scan","");});
            action(g,px+102,py+92,84,"VEHICLES",GREEN,()->{mode=2;PhoneNetwork.action("vehicle_scan","");});
            List<Target>targets=parseTargets();int y=py+131;
            // At most three targets are listed. Each opens a HackPuzzle that carries the current
            // mode.
            for(int i=0;i<Math.min(3,targets.size());i++){Target t=targets.get(i);row(g,y,8,t.name,"Required T"+t.tier,"HACK",()->Minecraft.m_91087_().m_91152_(new HackPuzzle(shell,t,mode)));y+=46;}
            if(targets.isEmpty())g.m_280137_(f_96547_,"Scan nearby supported targets",px+pw/2,py+173,MUTED);
            row(g,py+279,22,"Upgrade Hack App","Current tier T"+ClientPhoneState.hackTier,"UPGRADE",()->PhoneNetwork.action("hack_upgrade",""));
            status(g,ClientPhoneState.status,GREEN);
        }
        /**
         * Targets are read from status only when it starts with "CARS:" in mode 2, or "SCAN:"
         * otherwise, including mode 0. Entries are split on ";" as key^tier^name. "SCAN:d1^2^Gate"
         * gives Target(d1, 2, Gate), and an entry with a non-numeric tier is skipped.
         */
        private List<Target>parseTargets(){List<Target>o=new ArrayList<>();String s=ClientPhoneState.status;if(s==null)return o;String prefix=mode==2?"CARS:":"SCAN:";if(!s.startsWith(prefix))return o;String raw=s.substring(prefix.length());if(raw.isBlank())return o;for(String r:raw.split(";")){String[]q=r.split("\\^",3);if(q.length>=3)try{o.add(new Target(q[0],Integer.parseInt(q[1]),q[2]));}catch(Exception ignored){}}return o;}
    }

    /**
     * Memory puzzle on a 3x3 grid. The player must press the five highlighted cells in order, and
     * one wrong press locks it at ACCESS DENIED.
     */
    public static final class HackPuzzle extends Base {
        private final Target target;private final int mode;private final int[]seq=new int[5];private int step;private boolean fail;
        /**
         * Each value is a cell index 0 to 8. Because the seed mixes in System.nanoTime, the same
         * target gets a different sequence each time the puzzle opens.
         */
        public HackPuzzle(String shell,Target target,int mode){super("Hack Challenge",shell);this.target=target;this.mode=mode;Random r=new Random(target.key.hashCode()^System.nanoTime());for(int i=0;i<seq.length;i++)seq[i]=r.nextInt(9);}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            super.m_88315_(g,mx,my,pt);taps.clear();header(g,"Access System");g.m_280137_(f_96547_,TemplatePhoneScreens.cut(target.name,25),px+pw/2,py+65,WHITE);
            int ox=px+42,oy=py+105,cell=38;
            // Only the cell equal to seq[step] is highlighted, and nothing is highlighted after a
            // failure. k is a per-cell copy for the lambda.
            for(int i=0;i<9;i++){int x=ox+(i%3)*cell,y=oy+(i/3)*cell;boolean next=!fail&&step<seq.length&&seq[step]==i;g.m_280509_(x,y,x+30,y+30,next?0xFF39B66C:0xFF12261C);g.m_280509_(x+2,y+2,x+28,y+28,0xFF07120D);int k=i;tap(x,y,30,30,()->press(k));}
            g.m_280137_(f_96547_,fail?"ACCESS DENIED":"Progress "+step+" / "+seq.length,px+pw/2,py+235,fail?RED:GREEN);
            g.m_280137_(f_96547_,"Server validates target, range and tier",px+pw/2,py+256,MUTED);
        }
        /**
         * A wrong cell sets fail, and later presses return early. After the fifth correct cell it
         * sends hack_entity in mode 2 or hack_block otherwise, with the target key, and goes back
         * to Hack.
         */
        private void press(int i){if(fail)return;if(i!=seq[step]){fail=true;return;}step++;if(step>=seq.length){PhoneNetwork.action(mode==2?"hack_entity":"hack_block",target.key);Minecraft.m_91087_().m_91152_(new Hack(shell));}}
    }

    /**
     * Target parsed from a scan result: key is sent back when hacking, and tier and name are for
     * display.
     */
    private record Target(String key,int tier,String name){}

    /**
     * Generic server-driven app. Rows, title and subtitle come from ClientExtraState, and clicking
     * a row goes through activate.
     */
    public static final class Core extends Base {
        private final String app,title;private int scroll;
        public Core(String shell,String app,String title){super(title,shell);this.app=app;this.title=title;}
        /**
         * legacyRows is cleared before the request so rows from a previously opened app are not
         * shown under this one. farmer uses its own open action; every other app sends "app|1".
         */
        @Override protected void m_7856_(){super.m_7856_();ClientExtraState.legacyRows.clear();if("farmer".equals(app))PhoneExtrasNetwork.action("farmer_open","");else PhoneExtrasNetwork.action("legacy_open",app+"|1");}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            super.m_88315_(g,mx,my,pt);taps.clear();header(g,ClientExtraState.legacyTitle.isBlank()?title:ClientExtraState.legacyTitle);
            if(!ClientExtraState.legacySubtitle.isBlank())g.m_280056_(f_96547_,TemplatePhoneScreens.cut(ClientExtraState.legacySubtitle,31),px+11,py+57,MUTED,false);
            // Five rows fit on screen, and the scroll clamp follows the list's current size.
            List<ClientExtraState.LegacyRow>rows=ClientExtraState.legacyRows;scroll=Math.min(scroll,Math.max(0,rows.size()-5));int y=py+73;
            // A blank row title falls back to the screen title. The subtitle joins sub and value,
            // and all rows share the icon from iconFor.
            for(int i=scroll;i<Math.min(rows.size(),scroll+5);i++){ClientExtraState.LegacyRow r=rows.get(i);row(g,y,iconFor(app),r.title().isBlank()?title:r.title(),join(r.sub(),r.value()),r.value(),()->activate(r));y+=45;}
            if(rows.isEmpty())g.m_280137_(f_96547_,"Waiting for CalteVelCore data...",px+pw/2,py+140,MUTED);
        }
        /**
         * Checks run in order: a blank or "none" action does nothing, open_app opens a nested
         * Core, farmer_ actions go straight out in the farmer app, and named forms or pickers open
         * their screens. Anything else is sent as "action|arg|", for example "buy|42|".
         */
        private void activate(ClientExtraState.LegacyRow r){String a=r.action()==null?"":r.action();if(a.isBlank()||"none".equalsIgnoreCase(a))return;if("open_app".equalsIgnoreCase(a)){Minecraft.m_91087_().m_91152_(new Core(shell,r.arg(),r.title()));return;}if("farmer".equals(app)&&a.startsWith("farmer_")){PhoneExtrasNetwork.action(a,r.arg());return;}if("market_categories".equals(a)){Minecraft.m_91087_().m_91152_(new MarketCategories(shell));return;}if(Set.of("market_search_form","bounty_form","news_compose","dead_drop_compose","town_invite").contains(a)){Minecraft.m_91087_().m_91152_(new CoreForm(shell,app,title,a));return;}if("phone_color_form".equals(a)){Minecraft.m_91087_().m_91152_(new PhoneColors(shell));return;}PhoneExtrasNetwork.action("legacy_action",a+"|"+r.arg()+"|");}
        @Override public boolean m_6050_(double mx,double my,double d){scroll=Math.max(0,scroll+(d<0?1:-1));return true;}
    }

    /**
     * Input form opened from a Core row. On submit it sends a legacy_action and returns to the
     * parent Core.
     */
    public static final class CoreForm extends Base {
        private final String app,parentTitle,actionName;private EditBox first,second;
        public CoreForm(String shell,String app,String parentTitle,String actionName){super("Action",shell);this.app=app;this.parentTitle=parentTitle;this.actionName=actionName;}
        /**
         * The first box is always created. The second exists only for bounty_form, which is why
         * m_88315_ and submit test second for null.
         */
        @Override protected void m_7856_(){super.m_7856_();first=new EditBox(f_96547_,px+17,py+113,pw-34,21,Component.m_237113_("Input"));first.m_94182_(false);first.m_94199_(90);m_142416_(first);
            // The predicate passed to m_94153_ accepts a blank string or up to nine digits, so the
            // amount can never contain a sign or decimal point.
            if("bounty_form".equals(actionName)){second=new EditBox(f_96547_,px+17,py+159,pw-34,21,Component.m_237113_("Amount"));second.m_94182_(false);second.m_94153_(s->s.isBlank()||s.matches("[0-9]{0,9}"));m_142416_(second);}}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){super.m_88315_(g,mx,my,pt);taps.clear();header(g,label());g.m_280056_(f_96547_,hint(),px+17,py+82,MUTED,false);g.m_280509_(px+13,py+106,px+pw-13,py+139,0xFF12232C);if(second!=null)g.m_280509_(px+13,py+152,px+pw-13,py+185,0xFF12232C);action(g,px+25,second==null?py+166:py+205,pw-50,"SUBMIT",GREEN,this::submit);}
        private String label(){return switch(actionName){case "market_search_form"->"Marketplace Search";case "bounty_form"->"Place Bounty";case "news_compose"->"Post News";case "dead_drop_compose"->"Dead Drop";case "town_invite"->"Town Invite";default->"Phone Action";};}
        private String hint(){return switch(actionName){case "market_search_form"->"Item name / type";case "bounty_form"->"Player name, then amount (min $1,000)";case "news_compose"->"Public update • max 90 characters";case "dead_drop_compose"->"Anonymous drop • max 90 characters";case "town_invite"->"Player name";default->"Enter value";};}
        /**
         * Blank first input is ignored. Form names map to server action names, giving a payload
         * such as "bounty_place|name|5000"; non-bounty forms send an empty third field.
         */
        private void submit(){String a=first==null?"":first.m_94155_().trim(),b=second==null?"":second.m_94155_().trim();if(a.isBlank())return;String target=switch(actionName){case "market_search_form"->"market_search";case "bounty_form"->"bounty_place";case "news_compose"->"news_post";case "dead_drop_compose"->"dead_drop_post";case "town_invite"->"town_invite";default->actionName;};PhoneExtrasNetwork.action("legacy_action",target+"|"+a+"|"+b);Minecraft.m_91087_().m_91152_(new Core(shell,app,parentTitle));}
    }

    /**
     * Eleven category buttons in two columns, each sending market_category and then returning to
     * the Marketplace Core.
     */
    public static final class MarketCategories extends Base {
        /**
         * Button i sits at column i%2 and row i/2, 89 and 37 apart. i=5 lands at px+99, py+134.
         */
        private static final String[]C={"All","Blocks","Resources","Food","Farming","Tools","Gear","Weapons","Medical","Modded","Misc"};public MarketCategories(String shell){super("Categories",shell);}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){super.m_88315_(g,mx,my,pt);taps.clear();header(g,"Marketplace Categories");int y=py+60;for(int i=0;i<C.length;i++){int col=i%2,row=i/2,x=px+10+col*89,yy=y+row*37;String c=C[i];action(g,x,yy,84,c,CYAN,()->{PhoneExtrasNetwork.action("legacy_action","market_category|"+c+"|");Minecraft.m_91087_().m_91152_(new Core(shell,"market","Marketplace"));});}}
    }

    /**
     * Twelve color buttons in a two-column grid. Labels are upper-cased, but the payload keeps the
     * lower-case key, for example "phone_color|red|".
     */
    public static final class PhoneColors extends Base {
        private static final String[]C={"black","white","gray","red","green","blue","cyan","purple","orange","yellow","lime","pink"};public PhoneColors(String shell){super("Phone Color",shell);}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){super.m_88315_(g,mx,my,pt);taps.clear();header(g,"Phone Color");int y=py+64;for(int i=0;i<C.length;i++){int col=i%2,row=i/2,x=px+10+col*89,yy=y+row*37;String c=C[i];action(g,x,yy,84,c.toUpperCase(Locale.ROOT),CYAN,()->{PhoneExtrasNetwork.action("legacy_action","phone_color|"+c+"|");Minecraft.m_91087_().m_91152_(new Core(shell,"settings","Settings"));});}}
    }

    /**
     * Maps a Core app key to its sprite. "wanted" shares 17 with bounties, and unknown keys fall
     * back to 9.
     */
    private static int iconFor(String app){return switch(app){case "market"->10;case "jobs","farmer"->11;case "guild"->12;case "gps"->13;case "quests"->14;case "town"->15;case "bounties","wanted"->17;case "police"->18;case "profile"->19;case "ranks"->20;case "settings","guide"->21;case "contracts"->31;case "alerts"->30;default->9;};}
    /**
     * Treats null as blank. Joins both parts with " • " only when both are non-blank, so join("A",
     * "") gives "A".
     */
    private static String join(String a,String b){String x=a==null?"":a,y=b==null?"":b;if(x.isBlank())return y;if(y.isBlank())return x;return x+" • "+y;}
    /**
     * A private constructor keeps this holder of nested screens from being instantiated.
     */
    private CalteVelPhoneScreens(){}
}
