/*
 * Uses reflection to reach an external camera mod's classes when it is installed. request asks the
 * server for the image with a given UUID, and draw renders that image. Any missing class or
 * method, or any error, is swallowed. In that case request does nothing and draw returns false.
 */
package nl.caltevel.phone.client;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public final class PictureCamClient {
    private PictureCamClient() {}

    public static void request(UUID id) {
        try {
            Class<?> main = Class.forName("de.maxhenkel.camera.Main");
            Object ch = main.getField("SIMPLE_CHANNEL").get(null);
            Object msg = Class.forName("de.maxhenkel.camera.net.MessageRequestImage").getConstructor(UUID.class).newInstance(id);
            for (Method m : ch.getClass().getMethods()) {
                // Only the first one-argument sendToServer method is used; if none is found, no
                // message is sent.
                if (m.getName().equals("sendToServer") && m.getParameterCount() == 1) { m.invoke(ch, msg); return; }
            }
        } catch (Throwable ignored) {}
    }

    public static boolean draw(GuiGraphics g, int x, int y, int size, UUID id) {
        try {
            Class<?> c = Class.forName("de.maxhenkel.camera.gui.ImageScreen");
            Method m = c.getMethod("drawImage", GuiGraphics.class, Minecraft.class, int.class, int.class, float.class, UUID.class);
            // Static call with a null receiver; size is passed as a float.
            m.invoke(null, g, Minecraft.m_91087_(), x, y, (float) size, id);
            return true;
        } catch (Throwable ignored) { return false; }
    }
}
