/*
 * Shows a single street-deal offer built from a pipe-separated payload and lets the player accept
 * or decline it. The constructor parses the payload once into final fields, and each render draws
 * those fields and registers the tap areas. Accept and decline each send a hustlerAction and then,
 * like the back arrow, open a new HustlerAppScreen.
 */
package nl.caltevel.phone.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import nl.caltevel.phone.network.PhoneUiNetwork;

public final class HustlerDealScreen extends TemplatePhoneScreens.PhoneScreen {
    private final int quantity, cash;
    private final boolean rare;
    private final String itemName;

    public HustlerDealScreen(String shell, String payload) {
        super("Street Deal", shell);
        // The limit of 4 keeps any later pipes inside the item name: "5|1200|0|Blue~Crystal|x"
        // yields quantity 5, cash 1200, rare false and item "Blue Crystal|x".
        String[] q=(payload==null?"":payload).split("\\|", 4);
        // Only the value 1 makes rare true; a null payload splits to a single empty field, so
        // quantity 1, cash 0, rare false and "Illegal Goods" are used.
        this.quantity=parse(q,0,1); this.cash=parse(q,1,0); this.rare=parse(q,2,0)==1; this.itemName=q.length>3?q[3].replace('~',' '):"Illegal Goods";
    }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        taps.clear(); bezel(g);
        g.m_280056_(f_96547_, "<", px+11, py+35, 0xFFF3F7FA, false); g.m_280056_(f_96547_, "Street Deal", px+30, py+34, 0xFFF3F7FA, false); g.m_280509_(px+10,py+48,px+pw-10,py+49,0xFF263743); tap(px+5,py+27,26,25,()->Minecraft.m_91087_().m_91152_(new HustlerAppScreen(shell)));
        g.m_280509_(px+11,py+62,px+pw-11,py+197,0xFF151D23);
        g.m_280137_(f_96547_, rare?"RARE CUSTOMER OFFER":"CUSTOMER OFFER", px+pw/2, py+75, rare?0xFFF0AA4B:0xFF59D694);
        g.m_280137_(f_96547_, TemplatePhoneScreens.cut(itemName,25), px+pw/2, py+103, 0xFFF3F7FA);
        g.m_280137_(f_96547_, "Quantity: "+quantity, px+pw/2, py+123, 0xFF8EA2B3);
        // A rare offer hides the cash amount and shows a reward line in its place.
        if (rare) g.m_280137_(f_96547_, "Special trade reward", px+pw/2, py+146, 0xFFF0AA4B); else g.m_280137_(f_96547_, "Offer: $"+cash+" Illegal Cash", px+pw/2, py+146, 0xFFF0AA4B);
        g.m_280137_(f_96547_, "Accepting removes the requested goods", px+pw/2, py+176, 0xFF8EA2B3);
        // The accept and decline areas are each 73 by 32 and match the rectangles drawn under
        // their labels.
        g.m_280509_(px+18,py+215,px+91,py+247,0xFF17633D); g.m_280137_(f_96547_,"ACCEPT",px+54,py+226,0xFFF3F7FA); tap(px+18,py+215,73,32,()->{PhoneUiNetwork.hustlerAction("corner_accept",""); Minecraft.m_91087_().m_91152_(new HustlerAppScreen(shell));});
        g.m_280509_(px+105,py+215,px+178,py+247,0xFF7A2733); g.m_280137_(f_96547_,"DECLINE",px+141,py+226,0xFFF3F7FA); tap(px+105,py+215,73,32,()->{PhoneUiNetwork.hustlerAction("corner_decline",""); Minecraft.m_91087_().m_91152_(new HustlerAppScreen(shell));});
        g.m_280137_(f_96547_, "CalteVelCore validates the final trade", px+pw/2, py+270, 0xFF8EA2B3);
        super.m_88315_(g,mx,my,partialTick);
    }

    /**
     * A missing index or a field that is not an integer gives the fallback, so a bad payload never
     * stops the screen from being built.
     */
    private static int parse(String[] q,int idx,int fallback){ try { return idx<q.length?Integer.parseInt(q[idx]):fallback; } catch (Exception ignored) { return fallback; } }
}
