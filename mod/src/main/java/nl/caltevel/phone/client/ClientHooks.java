/*
 * Registers the phone key mapping on the mod event bus and offers static helpers to open the phone
 * home screen, the ATM screen or any screen. ClientEvents checks PHONE_KEY on each client tick to
 * open the phone.
 */
package nl.caltevel.phone.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "caltevel_phone", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientHooks {
    private ClientHooks() {}

    /**
     * Defaults to P, the same key CameraScreen and camera mode use to leave.
     */
    public static final KeyMapping PHONE_KEY = new KeyMapping(
            "key.caltevel_phone.open", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_P, "key.categories.caltevel");

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent e) {
        e.register(PHONE_KEY);
    }

    /**
     * The shell string is passed on to the home screen, and the other screens in this document
     * pass it along to each other.
     */
    public static void openPhone(String shell) {
        Minecraft.m_91087_().m_91152_(new PhoneHomeV4(shell));
    }

    public static void openAtm() {
        Minecraft.m_91087_().m_91152_(new PhoneScreens.Atm());
    }

    public static void screen(Screen screen) { Minecraft.m_91087_().m_91152_(screen); }
}
