/*
 * Lets the player keep walking and turning the camera while a phone screen is open, by reading
 * keys and mouse buttons straight from the window. At the start of each client tick, beforeTick
 * sets seven key mappings down or up from their physical state, with HELD recording which are down
 * so each mapping is only set when it changes. The movement handler then rewrites the Input from
 * the same reads, and look turns the player on right-button drags. Every handler first checks
 * phoneOpen, and while typing finds a focused edit box, keys count as up and drags are ignored, so
 * typing into a phone field never moves the player.
 */
package nl.caltevel.phone.client;

import java.util.HashSet;
import java.util.Set;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.player.Input;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "caltevel_phone", value = Dist.CLIENT)
public final class PhoneMovementClient {

    // The keys set down while the phone is open. A toggle key (sprint, sneak) flips on every
    // set-down, so a key is set only when its state changes, not again each tick it is held.
    static final Set<KeyMapping> HELD = new HashSet<>();

    private static boolean phoneOpen(Minecraft mc) {
        // True only when mc.f_91074_ exists and the open screen is one of the two phone screen
        // types; any other screen, or none, gives false.
        return mc.f_91074_ != null
                && (mc.f_91080_ instanceof TemplatePhoneScreens.PhoneScreen
                        || mc.f_91080_ instanceof PhoneScreens.PhoneBase);
    }

    static boolean typing(Minecraft mc) {
        GuiEventListener focus = mc.f_91080_ == null ? null : mc.f_91080_.m_7222_();
        // Follows m_7222_ down through nested containers until it reaches a text box. A listener
        // that is neither a text box nor a container, or a null at any level, ends the walk with
        // false.
        while (focus != null) {
            if (focus instanceof EditBox box) {
                // A box only counts when its f_93624_, f_93623_ and m_93696_() checks all hold, so
                // an inactive or hidden box does not block movement.
                return box.f_93624_ && box.f_93623_ && box.m_93696_();
            }
            if (focus instanceof MultiLineEditBox box) {
                return box.f_93624_ && box.f_93623_ && box.m_93696_();
            }
            if (!(focus instanceof ContainerEventHandler container)) {
                return false;
            }
            focus = container.m_7222_();
        }
        return false;
    }

    // Reads the physical key state, since the open screen swallows key events.
    private static boolean pressed(KeyMapping key, Minecraft mc) {
        InputConstants.Key input = key.getKey();
        int code = input.m_84873_();
        // A negative code is treated as an unbound key, so it is never reported as pressed.
        if (code < 0) {
            return false;
        }
        if (input.m_84868_() == InputConstants.Type.MOUSE) {
            return GLFW.glfwGetMouseButton(
                    mc.m_91268_().m_85439_(), code) == GLFW.GLFW_PRESS;
        }
        if (input.m_84868_() == InputConstants.Type.KEYSYM) {
            return InputConstants.m_84830_(
                    mc.m_91268_().m_85439_(), code);
        }
        // Any key type other than mouse or keysym falls back to the mapping's own state.
        return key.m_90857_();
    }

    @SubscribeEvent
    public static void beforeTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (!phoneOpen(mc)) {
            // Clearing here means the next time the phone opens, every key is treated as newly
            // changed.
            HELD.clear();
            return;
        }
        // While typing, every key counts as up, so a key that was held gets released instead of
        // staying down.
        boolean allow = !typing(mc);
        for (KeyMapping key : new KeyMapping[]{
                mc.f_91066_.f_92085_,
                mc.f_91066_.f_92087_,
                mc.f_91066_.f_92086_,
                mc.f_91066_.f_92088_,
                mc.f_91066_.f_92089_,
                mc.f_91066_.f_92090_,
                mc.f_91066_.f_92091_
        }) {
            boolean down = allow && pressed(key, mc);
            // add and remove return true only when the set actually changes, so m_7249_ runs once
            // per press and once per release. Example: held for five ticks gives one call with
            // true, then one call with false on the tick it goes up.
            if (down ? HELD.add(key) : HELD.remove(key)) {
                key.m_7249_(down);
            }
        }
    }

    @SubscribeEvent
    public static void movement(MovementInputUpdateEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Events for any entity other than mc.f_91074_ are left alone.
        if (!phoneOpen(mc) || event.getEntity() != mc.f_91074_) {
            return;
        }
        boolean allow = !typing(mc);
        Input input = event.getInput();
        input.f_108568_ = allow && pressed(mc.f_91066_.f_92085_, mc);
        input.f_108569_ = allow && pressed(mc.f_91066_.f_92087_, mc);
        input.f_108570_ = allow && pressed(mc.f_91066_.f_92086_, mc);
        input.f_108571_ = allow && pressed(mc.f_91066_.f_92088_, mc);
        input.f_108572_ = allow && pressed(mc.f_91066_.f_92089_, mc);
        input.f_108573_ =
                allow && pressed(mc.f_91066_.f_92090_, mc);

        // Full speed is 1.0; if input.f_108573_ is set or m_108635_() is true, both axes drop to
        // 0.3.
        float scale =
                !input.f_108573_ && !mc.f_91074_.m_108635_()
                        ? 1.0F
                        : 0.3F;

        input.f_108567_ = axis(input.f_108568_, input.f_108569_, scale);

        input.f_108566_ =
                axis(input.f_108570_, input.f_108571_, scale);
    }

    public static float axis(
            boolean positive,
            boolean negative,
            float scale
    ) {
        // Opposing keys cancel out. Example: positive true, negative false, scale 0.3 gives 0.3;
        // both true or both false gives 0.0.
        return positive == negative
                ? 0.0F
                : positive ? scale : -scale;
    }

    // Dragging with the right mouse button turns the camera while the phone is open.
    @SubscribeEvent
    public static void look(ScreenEvent.MouseDragged.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        // Mouse button 1 is checked, and drags are ignored while a text box has focus.
        if (!phoneOpen(mc) || typing(mc)
                || event.getMouseButton() != 1) {
            return;
        }
        // Example: a setting of 0.5 gives sensitivity 0.5, gain 0.5³ × 8 = 1.0, so the drag
        // distance is applied one to one.
        double sensitivity =
                mc.f_91066_.m_231964_().m_231551_() * 0.6 + 0.2;
        double gain = sensitivity * sensitivity * sensitivity * 8.0;
        mc.f_91074_.m_19884_(
                event.getDragX() * gain,
                event.getDragY()
                        * gain
                        * (mc.f_91066_.m_231820_().m_231551_() ? -1 : 1)
        );
        // Cancelling stops the screen from also handling the drag it has used to turn the camera.
        event.setCanceled(true);
    }

    private PhoneMovementClient() {
    }
}
