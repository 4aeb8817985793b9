/*
 * Opens the phone app screen that the server names in a PhoneUiNetwork.Open message, keeping the
 * shell of the phone screen currently shown. A screen name it does not recognise changes nothing.
 */
package nl.caltevel.phone.network;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import nl.caltevel.phone.client.HustlerAppScreen;
import nl.caltevel.phone.client.HustlerDealScreen;
import nl.caltevel.phone.client.LaunderGameScreen;
import nl.caltevel.phone.client.PhoneScreens;
import nl.caltevel.phone.client.TemplatePhoneScreens;

@OnlyIn(Dist.CLIENT)
public final class PhoneUiClientHandler {

    /**
     * These screen names must match the ones PhoneUiNetwork's open methods send; the hustler
     * screen ignores the payload.
     */
    public static void handle(String screen, String payload) {
        Minecraft mc = Minecraft.m_91087_();
        String shell = currentShell(mc);
        if ("hustler".equals(screen)) mc.m_91152_(new HustlerAppScreen(shell));
        else if ("corner_deal".equals(screen)) mc.m_91152_(new HustlerDealScreen(shell, payload));
        else if ("launder".equals(screen)) mc.m_91152_(new LaunderGameScreen(shell, payload));
    }

    /**
     * Template screens are checked before PhoneBase. When no phone screen is open, for example
     * straight from the game view, the new screen gets "black".
     */
    private static String currentShell(Minecraft mc){
        if (mc.f_91080_ instanceof TemplatePhoneScreens.PhoneScreen ps)
            return ps.phoneShell();
        if (mc.f_91080_ instanceof PhoneScreens.PhoneBase pb)
            return pb.phoneShell();
        return "black";
    }

    private PhoneUiClientHandler(){}
}
