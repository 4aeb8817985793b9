/* Stand-in for Minecraft's Screenshot (net.minecraft.client.Screenshot), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.network.chat.Component;

/** Reads a render target's pixels into an image, or saves them as a PNG under the game directory's screenshots folder. */
public class Screenshot {
    public static NativeImage m_92279_(RenderTarget target) {
        NativeImage src = target.standinPixels(), copy = new NativeImage(target.f_83917_, target.f_83918_, false);
        src.m_85034_(0, 0, src.m_84982_(), src.m_85084_(), copy);
        return copy;
    }

    public static void m_92295_(File gameDirectory, String name, RenderTarget target, Consumer<Component> done) {
        File dir = new File(gameDirectory, "screenshots");
        dir.mkdirs();
        File file = new File(dir, name != null ? name : new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + ".png");
        try (NativeImage image = m_92279_(target)) {
            image.m_85066_(file.toPath());
            done.accept(Component.m_237113_("Saved screenshot as " + file.getName()));
        } catch (Exception e) {
            done.accept(Component.m_237113_("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
