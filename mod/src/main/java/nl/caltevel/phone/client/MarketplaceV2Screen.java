/*
 * Shows marketplace listings that the server sends into ClientExtraState, four rows at a time,
 * with a category button, a refresh button and a search box. Opening the screen empties the shared
 * row list and requests page one. Each later search, category pick or row tap is sent as a text
 * action, and the screen then draws whatever rows and subtitle have arrived. The nested categories
 * screen posts the chosen category and opens a fresh marketplace screen, whose setup requests page
 * one again.
 */
package nl.caltevel.phone.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import nl.caltevel.phone.network.PhoneExtrasNetwork;

public final class MarketplaceV2Screen extends PhoneV3Screens.Base {
    private static final int WHITE = 0xFFF3F7FA, MUTED = 0xFF8EA2B3, CYAN = 0xFF42C8ED, GREEN = 0xFF59D694, GOLD = 0xFFF0AA4B;
    /**
     * scroll is the index of the first visible listing; it may run past the end while scrolling
     * and is pulled back into range on each render.
     */
    private EditBox search; private int scroll;
    public MarketplaceV2Screen(String shell) { super("Marketplace", shell); }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Emptying the shared rows first means listings from an earlier visit are not drawn before
        // the server answers the page-one request below.
        ClientExtraState.legacyRows.clear();
        search = new EditBox(f_96547_, px + 12, py + 85, pw - 57, 19, Component.m_237113_("Search"));
        search.m_94182_(false); search.m_94199_(48); search.m_257771_(Component.m_237113_("Search items..."));
        m_142416_(search);
        PhoneExtrasNetwork.action("legacy_open", "market|1");
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Tap regions are rebuilt every frame, so they are cleared before any button or row
        // registers its own.
        super.m_88315_(g, mx, my, pt); taps.clear(); header(g, "Marketplace");
        String category=category();
        action(g,px+10,py+56,84,"CATEGORY: "+TemplatePhoneScreens.cut(category,9),CYAN,()->Minecraft.m_91087_().m_91152_(new MarketplaceCategoriesV2Screen(shell)));
        action(g,px+102,py+56,84,"REFRESH",GREEN,()->PhoneExtrasNetwork.action("legacy_open","market|1"));
        g.m_280509_(px+9,py+80,px+pw-9,py+107,0xFF10212B); g.m_280509_(px+pw-43,py+83,px+pw-12,py+103,0xFF176985);
        g.m_280137_(f_96547_,"GO",px+pw-28,py+89,WHITE); tap(px+pw-43,py+82,31,22,this::submitSearch);

        // Clamp so the last window still holds four rows when possible: with 6 listings and scroll
        // 5, min(5, 2) gives 2 and rows 2 to 5 are drawn.
        List<ClientExtraState.LegacyRow> rows=listings(); scroll=Math.max(0,Math.min(scroll,Math.max(0,rows.size()-4)));
        int y=py+114;
        for(int i=scroll;i<Math.min(rows.size(),scroll+4);i++){
            // Rows whose action is market_page get icon 24; every other row uses icon 10.
            ClientExtraState.LegacyRow r=rows.get(i); int icon="market_page".equalsIgnoreCase(r.action())?24:10;
            row(g,y,icon,r.title(),r.sub(),r.value(),()->activate(r)); y+=45;
        }
        if(rows.isEmpty()){ g.m_280137_(f_96547_,"No listings matched",px+pw/2,py+160,MUTED); g.m_280137_(f_96547_,"Try another category or search",px+pw/2,py+177,WHITE); }
        g.m_280056_(f_96547_,"Core marketplace • "+category,px+11,py+301,MUTED,false);
    }

    /**
     * A blank query is sent as "-" so the query slot is never empty in the payload, and page one
     * is requested right after so the results replace the current list.
     */
    private void submitSearch(){ String q=search==null?"":search.m_94155_().trim(); PhoneExtrasNetwork.action("legacy_action","market_search|"+(q.isBlank()?"-":q)+"|"); PhoneExtrasNetwork.action("legacy_open","market|1"); }
    /**
     * Rows with no action or "none" ignore taps; market_page rows open the page named by arg, and
     * any other action is sent back as "action|arg|".
     */
    private void activate(ClientExtraState.LegacyRow r){ String action=r.action()==null?"":r.action(); if(action.isBlank()||"none".equalsIgnoreCase(action))return; if("market_page".equalsIgnoreCase(action))PhoneExtrasNetwork.action("legacy_open","market|"+r.arg()); else PhoneExtrasNetwork.action("legacy_action",action+"|"+r.arg()+"|"); }
    /**
     * The category is the subtitle text before the first " |", e.g. "Tools | 12 items" gives
     * "Tools"; a null or blank subtitle shows All, and a subtitle starting with " |" is kept
     * whole.
     */
    private String category(){ String s=ClientExtraState.legacySubtitle; if(s==null||s.isBlank())return "All"; int i=s.indexOf(" |"); return i>0?s.substring(0,i):s; }
    /**
     * Control rows for the category list and the search form are dropped, matched without case, so
     * only listings are counted and scrolled; a row with a null action counts as empty and is
     * kept.
     */
    private List<ClientExtraState.LegacyRow> listings(){ List<ClientExtraState.LegacyRow> out=new ArrayList<>(); for(var r:ClientExtraState.legacyRows){ String a=r.action()==null?"":r.action(); if("market_categories".equalsIgnoreCase(a)||"market_search_form".equalsIgnoreCase(a))continue; out.add(r);} return out; }
    /**
     * Keys 257 and 335 are the GLFW Enter and keypad Enter codes, so either one submits the
     * search.
     */
    @Override public boolean m_7933_(int key,int scan,int mods){ if(key==257||key==335){submitSearch();return true;} return super.m_7933_(key,scan,mods); }
    /**
     * A wheel turn down (negative delta) moves one row forward; only the lower bound is applied
     * here, and the upper bound waits for the clamp on the next render.
     */
    @Override public boolean m_6050_(double mx,double my,double d){scroll=Math.max(0,scroll+(d<0?1:-1));taps.clear();return true;}

    public static final class MarketplaceCategoriesV2Screen extends PhoneV3Screens.Base {
        private static final String[] CATEGORIES=new String[]{"All","Blocks","Resources","Food","Farming","Tools","Gear","Weapons","Medical","Modded","Misc"};
        public MarketplaceCategoriesV2Screen(String shell){super("Categories",shell);}
        /**
         * Eleven buttons sit in two columns 89 px apart and rows 37 px apart, so index 5 lands at
         * column 1, row 2. A tap sends the category before opening a new marketplace screen, which
         * then requests page one.
         */
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){super.m_88315_(g,mx,my,pt);taps.clear();header(g,"Marketplace Categories");int y=py+61;for(int i=0;i<CATEGORIES.length;i++){int col=i%2,row=i/2;int x=px+10+col*89,yy=y+row*37;String c=CATEGORIES[i];action(g,x,yy,84,c,CYAN,()->{PhoneExtrasNetwork.action("legacy_action","market_category|"+c+"|");Minecraft.m_91087_().m_91152_(new MarketplaceV2Screen(shell));});}}
    }
}
