/*
 * Opens one of three client screens, chosen by name, and passes each the shell string taken from
 * the screen that is open now. Names other than "hustler", "corner_deal" and "launder" do nothing,
 * and the payload is ignored for "hustler".
 */
package nl.caltevel.phone.network;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import nl.caltevel.phone.client.HustlerAppScreen;
import nl.caltevel.phone.client.HustlerDealScreen;
import nl.caltevel.phone.client.LaunderGameScreen;

@OnlyIn(Dist.CLIENT)
public final class PhoneUiClientHandler {
    public static void handle(String name,String payload){ Minecraft mc=Minecraft.m_91087_(); String shell=currentShell(mc); if("hustler".equals(name)) mc.m_91152_(new HustlerAppScreen(shell)); else if("corner_deal".equals(name)) mc.m_91152_(new HustlerDealScreen(shell,payload)); else if("launder".equals(name)) mc.m_91152_(new LaunderGameScreen(shell,payload)); }
    // Reads a "shell" field from the open screen or its superclasses, defaulting to "black".
    private static String currentShell(Minecraft mc){
        try {
            Object cur=mc.f_91080_;
            if(cur==null) return "black";
            Class<?> cls=cur.getClass();
            // Walks up through the superclasses, so a shell field inherited from a parent screen
            // is still found; the nearest declaration wins.
            while(cls!=null){
                try {
                    // The field may be private, so access is forced; any failure falls to the
                    // outer catch and yields "black".
                    Field f=cls.getDeclaredField("shell"); f.setAccessible(true);
                    Object val=f.get(cur);
                    return val==null?"black":val.toString();
                } catch(NoSuchFieldException ignored){ cls=cls.getSuperclass(); }
            }
            return "black";
        } catch(Throwable t){ return "black"; }
    }
    private PhoneUiClientHandler(){}
}
