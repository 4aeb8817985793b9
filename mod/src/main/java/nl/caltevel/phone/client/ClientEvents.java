/*
 * Client event handlers that drive the phone key and an in-world camera mode. startCamera saves
 * the player's view and hide-GUI settings, closes any screen and sets cameraMode, after which each
 * client tick forces first person with the GUI hidden. Enter or requestNativePhoto sets
 * captureRequested, and the next render tick end turns that into one captureVanilla call whose
 * callback clears captureInProgress and reports the result. P calls stopCamera, which restores the
 * saved settings and reopens the home screen. Outside camera mode, the tick opens the phone and
 * mirrors movement keys while a phone screen is open.
 */
package nl.caltevel.phone.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

import nl.caltevel.phone.config.PhoneClientConfig;
import nl.caltevel.phone.network.PhonePhotoNetwork;

@Mod.EventBusSubscriber(modid = "caltevel_phone", value = Dist.CLIENT)
public final class ClientEvents {
    private static boolean cameraMode;
    private static boolean captureRequested;
    private static boolean captureInProgress;
    /**
     * Counted in client ticks: a value of 8 blocks new captures for the next 8 end-phase ticks.
     */
    private static int captureCooldown;
    private static CameraType restoreCamera = CameraType.FIRST_PERSON;
    private static boolean restoreHideGui;
    private static String cameraReturnShell = "black";

    private ClientEvents() {}

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        Minecraft mc = Minecraft.m_91087_();
        if (e.phase != TickEvent.Phase.END) return;
        PhoneSounds.tickRingtone();

        // Placed before the camera check so the cooldown also runs out while the camera is active.
        if (captureCooldown > 0) captureCooldown--;
        if (cameraMode) {
            // While the camera is active, force first person with the GUI hidden every client tick.
            if (mc.f_91074_ == null || mc.f_91073_ == null) {
                // Losing the player or level ends camera mode without reopening the phone.
                stopCamera(false);
                return;
            }
            mc.f_91066_.f_92062_ = true;
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            return;
        }

        // Opens the phone only when a player exists and no other screen is open.
        if (mc.f_91074_ != null && ClientHooks.PHONE_KEY.m_90859_() && mc.f_91080_ == null) {
            ClientHooks.openPhone("black");
        }

        // Movement keys are mirrored only while a phone screen is open and the config allows it.
        if (mc.f_91074_ != null && mc.f_91080_ instanceof TemplatePhoneScreens.PhoneScreen && PhoneClientConfig.ALLOW_MOVEMENT_WHILE_OPEN.get()) {
            long window = mc.m_91268_().m_85439_();
            sync(mc.f_91066_.f_92085_, window);
            sync(mc.f_91066_.f_92087_, window);
            sync(mc.f_91066_.f_92086_, window);
            sync(mc.f_91066_.f_92088_, window);
            sync(mc.f_91066_.f_92089_, window);
            sync(mc.f_91066_.f_92090_, window);
            sync(mc.f_91066_.f_92091_, window);
        }
    }

    @SubscribeEvent
    public static void key(InputEvent.Key e) {
        // Only presses count, and only in camera mode. Releases and repeats are ignored.
        if (!cameraMode || e.getAction() != GLFW.GLFW_PRESS) return;
        if (e.getKey() == GLFW.GLFW_KEY_P) {
            // The camera is not closed while a capture is still in progress.
            if (!captureInProgress) stopCamera(true);
            return;
        }
        if ((e.getKey() == GLFW.GLFW_KEY_ENTER || e.getKey() == GLFW.GLFW_KEY_KP_ENTER)
                && captureCooldown <= 0 && !captureInProgress) {
            captureRequested = true;
            captureCooldown = 8;
        }
    }

    @SubscribeEvent
    public static void renderTick(TickEvent.RenderTickEvent e) {
        // Runs at the end of a render tick, only for a pending request with no capture already
        // running.
        if (e.phase != TickEvent.Phase.END || !cameraMode || !captureRequested || captureInProgress) return;

        Minecraft mc = Minecraft.m_91087_();
        // An early return leaves captureRequested set, so the capture is retried on a later frame.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91385_() == null) return;

        // Both flags flip before the capture starts, so later frames cannot start a second one
        // while this one is running.
        captureRequested = false;
        captureInProgress = true;
        PhonePhotoClient.captureVanilla(id -> {
            Minecraft client = Minecraft.m_91087_();
            captureInProgress = false;
            // If the camera was closed meanwhile, the callback only clears the busy flag.
            if (!cameraMode) return;

            client.f_91066_.f_92062_ = true;
            client.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            if (client.f_91074_ != null) {
                // A non-blank id counts as a saved photo, and anything else is reported as a
                // failure.
                if (id != null && !id.isBlank()) {
                    PhonePhotoNetworkSafe.requestGallery();
                    client.f_91074_.m_5661_(Component.m_237113_("[Phone] Photo saved to Gallery"), true);
                } else {
                    client.f_91074_.m_5661_(Component.m_237113_("[Phone] Photo capture failed"), true);
                }
            }
        });
    }

    @SubscribeEvent
    public static void hideCameraHand(RenderHandEvent e) {
        if (cameraMode) e.setCanceled(true);
    }

    public static boolean isCapturing() { return cameraMode; }

    public static void openCamera(String shell) {
        startCamera(shell);
    }

    /**
     * The first call only enters camera mode. A capture is requested only by a later call made
     * while the camera is active, and it follows the same cooldown as Enter.
     */
    public static void requestNativePhoto(String shell) {
        if (!cameraMode) {
            startCamera(shell);
            return;
        }
        if (!captureInProgress && captureCooldown <= 0) {
            captureRequested = true;
            captureCooldown = 8;
        }
    }

    private static void startCamera(String shell) {
        Minecraft mc = Minecraft.m_91087_();
        // Returning early keeps the saved view settings from being overwritten by the forced
        // camera ones.
        if (cameraMode) return;

        cameraReturnShell = shell == null ? "black" : shell;
        restoreCamera = mc.f_91066_.m_92176_();
        restoreHideGui = mc.f_91066_.f_92062_;
        captureRequested = false;
        captureInProgress = false;
        // Enter cannot capture during the first 10 ticks of camera mode.
        captureCooldown = 10;
        cameraMode = true;

        mc.m_91152_(null);
        mc.f_91066_.f_92062_ = true;
        mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
    }

    private static void stopCamera(boolean returnToPhone) {
        Minecraft mc = Minecraft.m_91087_();
        cameraMode = false;
        captureRequested = false;
        captureInProgress = false;
        captureCooldown = 8;
        mc.f_91066_.f_92062_ = restoreHideGui;
        mc.f_91066_.m_92157_(restoreCamera == null ? CameraType.FIRST_PERSON : restoreCamera);

        if (returnToPhone && mc.f_91074_ != null) {
            mc.m_91152_(new PhoneHomeV4(cameraReturnShell));
        }
    }

    /**
     * A key counts as down only when it is physically pressed and no text field is being typed
     * into. The HELD add or remove returns true only on a change, so the key state is set only on
     * transitions.
     */
    private static void sync(KeyMapping key, long window) {
        // Set only on a change, like PhoneMovementClient: a toggle key flips on every set-down.
        boolean down = !PhoneMovementClient.typing(Minecraft.m_91087_()) && InputConstants.m_84830_(window, key.getKey().m_84873_());
        if (down ? PhoneMovementClient.HELD.add(key) : PhoneMovementClient.HELD.remove(key)) key.m_7249_(down);
    }

    /**
     * Swallows any error from the gallery request so the capture callback always reaches its
     * message.
     */
    private static final class PhonePhotoNetworkSafe {
        private static void requestGallery() {
            try { PhonePhotoNetwork.requestGallery(); } catch (Throwable ignored) { }
        }
    }
}
