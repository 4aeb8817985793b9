/*
 * Builds the phone's launcher screens. Home lays out a grid of app buttons, each building its
 * target screen only when clicked. Bluetooth shows nearby peers and contacts from ClientExtraState
 * and sends scan and pair actions through PhoneExtrasNetwork. LegacyHub lists fixed app keys, and
 * each opens a LegacyApp that requests its data and draws rows from the shared ClientExtraState
 * legacy fields. Navigation always replaces the current screen with a newly built one, including
 * the back buttons.
 */
package nl.caltevel.phone.client;

import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

import nl.caltevel.phone.network.PhoneExtrasNetwork;

/**
 * Built-in phone OS hub: home launcher, Bluetooth and the screens that host the existing Core apps.
 */
public final class PhoneOSScreen {
    /**
     * ARGB colours; PANEL's 0xE6 alpha leaves row backgrounds slightly see-through.
     */
    private static final int PANEL=0xE6222934, ACCENT=0xFF45D9FF, GREEN=0xFF55EE99, TEXT=0xFFF1F5F9, MUTED=0xFF94A3B8;

    public static final class Home extends PhoneScreens.PhoneBase {
        private record App(String label, Supplier<Screen> factory) {}
        /**
         * List order is grid order. The factories read shell only when clicked, by which time the
         * superclass constructor has set it.
         */
        private final List<App> apps=List.of(
                new App("Calls",()->new CallsScreen(shell)),
                new App("Camera",()->new TemplatePhoneScreens.Camera(shell)),
                new App("Wallet",()->new WalletScreen(shell)),
                new App("Bluetooth",()->new Bluetooth(shell)),
                new App("Jobs",()->new TemplatePhoneScreens.Jobs(shell)),
                new App("Guild",()->new TemplatePhoneScreens.Core(shell,"guild","Guilds")),
                new App("Corner",()->new HustlerAppScreen(shell)),
                new App("Market",()->new LegacyApp(shell,"market")),
                new App("Arcade",()->new TemplatePhoneScreens.Games(shell)),
                new App("Hack",()->new TemplatePhoneScreens.Hack(shell)),
                new App("CalteVel",()->new LegacyHub(shell)),
                new App("Status",()->new PhoneSettingsScreen(shell)));

        public Home(String shell) { super("CalteVel Phone", shell); }

        /**
         * Three columns 66px apart and rows 49px apart. For example, index 4 lands at column 1,
         * row 1, which is x=px+80, y=py+101, so the twelve apps fill four rows.
         */
        @Override protected void m_7856_() {
            super.m_7856_();
            for(int i=0;i<apps.size();i++) {
                int x=px+14+(i%3)*66;
                int y=py+52+(i/3)*49;
                App app=apps.get(i);
                btn(app.label,x,y,58,35,()->Minecraft.m_91087_().m_91152_(app.factory.get()));
            }
        }

        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
            super.m_88315_(g,mx,my,pt);
            chrome(g,"GZ PHONE");
            g.m_280056_(f_96547_,"Native OS • "+shell.toUpperCase(Locale.ROOT),px+14,py+39,MUTED,false);
            g.m_280137_(f_96547_,"Calls • Economy • Jobs • World",px+pw/2,py+258,ACCENT);
        }
    }

    public static final class Bluetooth extends PhoneScreens.PhoneBase {
        public Bluetooth(String shell){super("Bluetooth",shell);}
        /**
         * A scan is sent on every init as well as on the button, so opening or resizing the screen
         * rescans.
         */
        @Override protected void m_7856_(){super.m_7856_();backHome();btn("SCAN",px+146,py+10,58,20,()->PhoneExtrasNetwork.action("bluetooth_scan",""));PhoneExtrasNetwork.action("bluetooth_scan","");}
        private void backHome(){btn("‹",px+10,py+10,22,20,()->Minecraft.m_91087_().m_91152_(new Home(shell)));}
        /**
         * Nearby rows are 29px apart from py+64 and stop once y passes py+185: rows at 64, 93,
         * 122, 151 and 180, so at most five. Contacts step 14px from 214 and stop after 256, so at
         * most four.
         */
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){super.m_88315_(g,mx,my,pt);chrome(g,"Bluetooth");g.m_280056_(f_96547_,"NEARBY",px+16,py+48,ACCENT,false);int y=py+64;for(ClientExtraState.BluetoothPeer p:ClientExtraState.nearby){g.m_280509_(px+14,y-3,px+206,y+22,PANEL);g.m_280056_(f_96547_,p.name(),px+22,y,TEXT,false);g.m_280056_(f_96547_,p.number(),px+22,y+10,MUTED,false);g.m_280056_(f_96547_,p.contact()?"PAIRED":"PAIR",px+161,y+5,p.contact()?GREEN:ACCENT,false);y+=29;if(y>py+185)break;}g.m_280056_(f_96547_,"CONTACTS",px+16,py+198,ACCENT,false);y=py+214;for(ClientExtraState.BluetoothPeer p:ClientExtraState.contacts){g.m_280056_(f_96547_,p.name()+"  "+p.number(),px+22,y,TEXT,false);y+=14;if(y>py+258)break;}if(ClientExtraState.nearby.isEmpty())g.m_280056_(f_96547_,"No nearby phones. Scan while standing close.",px+22,py+72,MUTED,false);}
        /**
         * The hit test must mirror the render loop's start, step and break or clicks will select
         * the wrong peer. Clicks on already paired peers fall through to the base screen.
         */
        @Override public boolean m_6375_(double mx,double my,int button){int y=py+64;for(ClientExtraState.BluetoothPeer p:ClientExtraState.nearby){if(mx>=px+14&&mx<=px+206&&my>=y-3&&my<=y+22&&!p.contact()){PhoneExtrasNetwork.action("bluetooth_pair",p.uuid());return true;}y+=29;if(y>py+185)break;}return super.m_6375_(mx,my,button);}
    }

    public static final class LegacyHub extends PhoneScreens.PhoneBase {
        /**
         * Label and app-key pairs; several labels share a key, such as "Police" and "911". The
         * nineteen entries give seven rows at 31px spacing.
         */
        private static final String[][] APPS={{"Bounties","bounties"},{"Quests","quests"},{"Town","town"},{"Police","police"},{"Profile","profile"},{"Ranks","ranks"},{"Bank","bank"},{"News","news"},{"Alerts","alerts"},{"GPS","gps"},{"Wanted","wanted"},{"Contracts","contracts"},{"Guide","guide"},{"Survivor","survivor"},{"Gallery","gallery"},{"Dead Drop","dead_drop"},{"Settings","settings"},{"911","police"},{"Marketplace","market"}};
        public LegacyHub(String shell){super("CalteVel Apps",shell);}
        @Override protected void m_7856_(){super.m_7856_();btn("‹",px+10,py+10,22,20,()->Minecraft.m_91087_().m_91152_(new Home(shell)));for(int i=0;i<APPS.length;i++){String[] a=APPS[i];btn(a[0],px+14+(i%3)*66,py+48+(i/3)*31,58,24,()->Minecraft.m_91087_().m_91152_(new LegacyApp(shell,a[1])));}}
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){super.m_88315_(g,mx,my,pt);chrome(g,"CalteVel Apps");g.m_280137_(f_96547_,"Existing Core features, native phone launcher",px+pw/2,py+258,MUTED);}
    }

    public static final class LegacyApp extends PhoneScreens.PhoneBase {
        private final String app;
        public LegacyApp(String shell,String app){super(app,shell);this.app=app;}
        @Override protected void m_7856_(){super.m_7856_();btn("‹",px+10,py+10,22,20,()->Minecraft.m_91087_().m_91152_(new LegacyHub(shell)));btn("↻",px+176,py+10,28,20,this::refresh);refresh();}
        /**
         * Sends the app key with a fixed "|1" suffix; the refresh button and each init both call
         * it.
         */
        private void refresh(){PhoneExtrasNetwork.action("legacy_open",app+"|1");}
        /**
         * The title falls back to the app key while legacyTitle is blank. Rows are 34px apart from
         * py+58 and stop after passing py+250, so at most six are drawn.
         */
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){super.m_88315_(g,mx,my,pt);String title=ClientExtraState.legacyTitle.isBlank()?app:ClientExtraState.legacyTitle;chrome(g,title);g.m_280056_(f_96547_,ClientExtraState.legacySubtitle,px+16,py+42,MUTED,false);int y=py+58;for(ClientExtraState.LegacyRow r:ClientExtraState.legacyRows){g.m_280509_(px+14,y-3,px+206,y+27,PANEL);g.m_280056_(f_96547_,cut(r.title(),24),px+21,y,TEXT,false);g.m_280056_(f_96547_,cut(r.sub(),27),px+21,y+11,MUTED,false);if(!r.value().isBlank())g.m_280056_(f_96547_,cut(r.value(),10),px+153,y+1,ACCENT,false);y+=34;if(y>py+250)break;}if(ClientExtraState.legacyRows.isEmpty())g.m_280056_(f_96547_,"Loading CalteVel Core data...",px+22,py+72,MUTED,false);}
        /**
         * Uses the same layout as rendering. An "open_app" row replaces this screen with another
         * LegacyApp, and other actions except blank and "none" are sent as action|arg| with a
         * trailing separator.
         */
        @Override public boolean m_6375_(double mx,double my,int button){int y=py+58;for(ClientExtraState.LegacyRow r:ClientExtraState.legacyRows){if(mx>=px+14&&mx<=px+206&&my>=y-3&&my<=y+27){if("open_app".equals(r.action())){Minecraft.m_91087_().m_91152_(new LegacyApp(shell,r.arg()));return true;}if(!r.action().isBlank()&&!"none".equals(r.action())){PhoneExtrasNetwork.action("legacy_action",r.action()+"|"+r.arg()+"|");return true;}}y+=34;if(y>py+250)break;}return super.m_6375_(mx,my,button);}
        /**
         * Truncates to n characters including the ellipsis: with n=10, a 12-character string
         * becomes its first 9 characters plus "…"; null becomes "".
         */
        private static String cut(String s,int n){if(s==null)return"";return s.length()<=n?s:s.substring(0,Math.max(1,n-1))+"…";}
    }

    private PhoneOSScreen(){}
}
