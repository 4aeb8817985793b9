/*
 * Runs the phone's camera mode on the client through Forge event handlers that share the static
 * fields below. startCamera saves the view and GUI-hidden settings, closes the screen and turns
 * camera mode on. Enter then queues a shot, which renderTick passes to
 * PhonePhotoClient.captureAsync at the end of a frame, and photoFinished records the result. The
 * end-of-tick handler counts down timers, swaps old phone screens for newer ones and forces the
 * camera view each tick, while overlay draws the viewfinder. stopCamera restores the saved
 * settings, so it expects a prior startCamera.
 */
package nl.caltevel.phone.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

import nl.caltevel.phone.config.PhoneClientConfig;
import nl.caltevel.phone.network.PhonePhotoNetwork;

@Mod.EventBusSubscriber(modid = "caltevel_phone", value = Dist.CLIENT)
public final class ClientEvents {
    /**
     * Gate for the whole camera flow: when false, the key, interaction, renderTick and overlay
     * handlers return at once.
     */
    private static boolean cameraMode;
    private static boolean selfie;
    /**
     * Set by the key handler and cleared by renderTick, so the capture itself always starts in the
     * render phase rather than during input handling.
     */
    private static boolean captureRequested;
    private static String cameraShell = "black";
    /**
     * Holds a tag ("QUEUED", "SAVING", "FAILED"), is blank before any shot, or else holds the
     * saved photo id; overlay turns it into status text.
     */
    private static String lastCapture = "";
    private static int flashTicks;
    private static int captureCooldown;
    /**
     * While positive, each start-of-tick drains pending presses of one key mapping; callers raise
     * it with Math.max so a shorter request never cuts an existing guard short.
     */
    private static int captureGuardTicks;
    /**
     * Saved by startCamera and put back by stopCamera; the defaults apply if stopCamera runs
     * without a prior start.
     */
    private static CameraType restoreCamera = CameraType.FIRST_PERSON;
    private static boolean restoreHideGui;

    private ClientEvents() {}

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent e) {
        Minecraft mc = Minecraft.m_91087_();
        if (e.phase == TickEvent.Phase.START) {
            // The start phase only drains input and returns, so the presses are gone before
            // anything else in the tick reads them.
            if (cameraMode || PhonePhotoClient.processing() || captureGuardTicks > 0) drainKey(mc, mc.f_91066_.f_92092_);
            return;
        }
        if (e.phase != TickEvent.Phase.END) return;
        ClientExtraState.tick();
        // Each counter drops by one per client tick and stops at zero.
        if (flashTicks > 0) flashTicks--;
        if (captureCooldown > 0) captureCooldown--;
        if (captureGuardTicks > 0) captureGuardTicks--;

        // Replace legacy screens with their newer versions.
        if (mc.f_91080_ instanceof PhoneV3Screens.Home old) { mc.m_91152_(new PhoneHomeV4(old.shell)); return; }
        // Each swap returns, so the key and movement handling below waits for the next tick.
        if (mc.f_91080_ instanceof PhoneV3Screens.Hack old) { mc.m_91152_(new HackV4Screen(old.shell)); return; }
        if (mc.f_91080_ instanceof PhoneV3Screens.HackSequence old) { mc.m_91152_(new HackV4Screen(old.shell)); return; }
        if (mc.f_91080_ instanceof PhoneV3Screens.InstaZero old) { mc.m_91152_(new InstaZeroV2Screen(old.shell, false)); return; }
        if (mc.f_91080_ instanceof PhoneV3Screens.InstaComposer old) { mc.m_91152_(new InstaComposerScreen(old.shell)); return; }
        if (mc.f_91080_ instanceof PhoneV3Screens.Calls old) { mc.m_91152_(new CallsV2Screen(old.shell)); return; }

        if (mc.f_91074_ != null && ClientHooks.PHONE_KEY.m_90859_()) {
            // In camera mode the phone key leaves the camera and reopens the home screen;
            // otherwise it opens the phone only when no screen is showing.
            if (cameraMode) { stopCamera(true); return; }
            else if (mc.f_91080_ == null) ClientHooks.openPhone("black");
        }
        if (cameraMode && mc.f_91074_ != null) {
            // Reapplied every tick, so a view or GUI change made elsewhere is undone on the next
            // tick while camera mode lasts.
            mc.f_91066_.m_92157_(selfie ? CameraType.THIRD_PERSON_FRONT : CameraType.FIRST_PERSON);
            mc.f_91066_.f_92062_ = true;
        }
        // When the config allows movement, each of these seven key mappings is set from the live
        // key state of the window while a phone screen is open.
        if (mc.f_91074_ != null && mc.f_91080_ instanceof TemplatePhoneScreens.PhoneScreen && PhoneClientConfig.ALLOW_MOVEMENT_WHILE_OPEN.get()) {
            long w = mc.m_91268_().m_85439_();
            sync(mc.f_91066_.f_92085_, w); sync(mc.f_91066_.f_92087_, w); sync(mc.f_91066_.f_92086_, w); sync(mc.f_91066_.f_92088_, w);
            sync(mc.f_91066_.f_92089_, w); sync(mc.f_91066_.f_92090_, w); sync(mc.f_91066_.f_92091_, w);
        }
    }

    @SubscribeEvent
    public static void key(InputEvent.Key e) {
        // Only fresh presses count; repeats and releases are ignored.
        if (!cameraMode || e.getAction() != GLFW.GLFW_PRESS) return;
        // P is checked by key code here, so it leaves the camera even if the phone key has been
        // rebound.
        if (e.getKey() == GLFW.GLFW_KEY_P) { stopCamera(true); return; }
        // Enter or keypad Enter takes the picture.
        if (e.getKey() == GLFW.GLFW_KEY_ENTER || e.getKey() == GLFW.GLFW_KEY_KP_ENTER) {
            // The 8-tick cooldown blocks rapid repeats, and the 30-tick guard keeps input drained
            // until the shot is handled.
            if (captureCooldown <= 0 && !PhonePhotoClient.processing()) {
                PhoneSounds.shutter();
                captureRequested = true;
                captureCooldown = 8;
                captureGuardTicks = 30;
                lastCapture = "QUEUED";
            }
            return;
        }
    }

    @SubscribeEvent
    public static void interaction(InputEvent.InteractionKeyMappingTriggered e) {
        if (!cameraMode) return;
        // Attack switches to the front (selfie) view and use-item to the back view; cancelling
        // stops the normal attack or use from happening.
        if (e.isAttack()) { selfie = true; Minecraft.m_91087_().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT); e.setCanceled(true); }
        else if (e.isUseItem()) { selfie = false; Minecraft.m_91087_().f_91066_.m_92157_(CameraType.FIRST_PERSON); e.setCanceled(true); }
    }

    @SubscribeEvent
    public static void renderTick(TickEvent.RenderTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !cameraMode || !captureRequested) return;
        Minecraft mc = Minecraft.m_91087_();
        // Without a player or level the request stays queued and is retried on the next frame.
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        captureRequested = false;
        boolean started = PhonePhotoClient.captureAsync();
        // For example, a guard left at 28 after the key press is raised to 40, while a guard
        // already above 40 is kept.
        if (started) { flashTicks = 5; captureGuardTicks = Math.max(captureGuardTicks, 40); lastCapture = "SAVING"; }
        else lastCapture = "FAILED";
    }

    @SubscribeEvent
    public static void overlay(RenderGuiOverlayEvent.Post e) {
        if (!cameraMode) return;
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = e.getGuiGraphics();
        int sw = mc.m_91268_().m_85445_(), sh = mc.m_91268_().m_85446_();
        // Worked example: a 854x480 window gives h = min(393, 330) = 330 and w = round(211.2) =
        // 211 (clamped to 190..235), so x = 321, y = 75 and the viewfinder is 191x225.
        int h = Math.min((int) (sh * .82), 330), w = Math.max(190, Math.min((int) Math.round(h * .64), 235));
        int x = (sw-w)/2, y = (sh-h)/2, vx = x + 10, vy = y + 43, vw = w - 20, vh = h - 105;
        int mask = 0xF0060B11, frame = 0xFF071019, white = 0xFFF3F7FA, cyan = 0xFF42C8ED, pink = 0xFFFF3B78, green = 0xFF59D694;
        // Four rectangles darken everything outside the phone body.
        g.m_280509_(0,0,sw,y,mask); g.m_280509_(0,y,x,y+h,mask); g.m_280509_(x+w,y,sw,y+h,mask); g.m_280509_(0,y+h,sw,sh,mask);
        // Frame bands: 43 px on top, 62 px at the bottom and 10 px on each side, leaving the
        // viewfinder open.
        g.m_280509_(x,y,x+w,y+43,frame); g.m_280509_(x,y+h-62,x+w,y+h,frame); g.m_280509_(x,y+43,vx,y+h-62,frame); g.m_280509_(vx+vw,y+43,x+w,y+h-62,frame);
        g.m_280509_(x-3,y-3,x+w+3,y,0xFF17232C); g.m_280509_(x-3,y+h,x+w+3,y+h+3,0xFF17232C); g.m_280509_(x-3,y,x,y+h,0xFF17232C); g.m_280509_(x+w,y,x+w+3,y+h,0xFF17232C);
        g.m_280056_(mc.f_91062_, selfie ? "FRONT" : "BACK", x+13, y+17, selfie ? pink : cyan, false);
        g.m_280137_(mc.f_91062_, "CALTEVEL CAMERA", x+w/2, y+17, white);
        // The dot is white during the flash, amber while a photo is processing and green
        // otherwise.
        g.m_280056_(mc.f_91062_, "●", x+w-26, y+17, flashTicks > 0 ? white : (PhonePhotoClient.processing() ? 0xFFF0AA4B : green), false);
        g.m_280137_(mc.f_91062_, "ENTER = TAKE PHOTO", x+w/2, y+h-47, white);
        g.m_280137_(mc.f_91062_, "P = BACK TO PHONE   LMB FRONT / RMB BACK", x+w/2, y+h-30, 0xFF8EA2B3);
        // Processing outranks a queued shutter, which outranks lastCapture; any value that is not
        // a known tag, such as a photo id, shows as saved.
        String st = PhonePhotoClient.processing() ? "SAVING PHOTO..." : (captureRequested ? "SHUTTER QUEUED" : (lastCapture.isBlank() ? "LIVE CAMERA" : (lastCapture.equals("FAILED") ? "PHOTO FAILED" : (lastCapture.equals("SAVING") ? "SAVING PHOTO..." : (lastCapture.equals("QUEUED") ? "SHUTTER QUEUED" : "PHOTO SAVED")))));
        g.m_280137_(mc.f_91062_, st, x+w/2, y+h-14, st.equals("PHOTO SAVED") ? green : (st.equals("PHOTO FAILED") ? 0xFFFF5967 : cyan));
        // Corner brackets 18 px long and 2 px thick, set 4 px inside each viewfinder corner.
        int c = 0xCCFFFFFF; g.m_280509_(vx+4,vy+4,vx+22,vy+6,c); g.m_280509_(vx+4,vy+4,vx+6,vy+22,c); g.m_280509_(vx+vw-22,vy+4,vx+vw-4,vy+6,c); g.m_280509_(vx+vw-6,vy+4,vx+vw-4,vy+22,c); g.m_280509_(vx+4,vy+vh-6,vx+22,vy+vh-4,c); g.m_280509_(vx+4,vy+vh-22,vx+6,vy+vh-4,c); g.m_280509_(vx+vw-22,vy+vh-6,vx+vw-4,vy+vh-4,c); g.m_280509_(vx+vw-6,vy+vh-22,vx+vw-4,vy+vh-4,c);
    }

    public static void startCamera(String shell, boolean front) {
        Minecraft mc = Minecraft.m_91087_();
        // Returning early keeps the saved settings from being overwritten with the forced camera
        // view.
        if (cameraMode) return;
        cameraShell = shell == null ? "black" : shell;
        restoreCamera = mc.f_91066_.m_92176_();
        restoreHideGui = mc.f_91066_.f_92062_;
        selfie = front;
        captureRequested = false;
        captureCooldown = 0;
        // A short initial guard drains the press that opened the camera.
        captureGuardTicks = 12;
        lastCapture = "";
        cameraMode = true;
        mc.m_91152_(null);
        mc.f_91066_.f_92062_ = true;
        mc.f_91066_.m_92157_(selfie ? CameraType.THIRD_PERSON_FRONT : CameraType.FIRST_PERSON);
    }

    /**
     * Records the result of a capture.
     */
    public static void photoFinished(String id, boolean ok) {
        // Keep the input guard active for a short while after a photo finishes.
        captureGuardTicks = Math.max(captureGuardTicks, 20);
        // A successful shot asks for a gallery refresh only when that client object is non-null; a
        // throw is swallowed and the status stays as the photo id.
        if (ok) { lastCapture = id; try { if (Minecraft.m_91087_().m_91403_() != null) PhonePhotoNetwork.requestGallery(); } catch (Throwable ignored) {} }
        else lastCapture = "FAILED";
    }
    public static void requestNativePhoto(String shell) { startCamera(shell, false); }
    public static void requestNativePhoto(String shell, boolean front) { startCamera(shell, front); }
    /**
     * Clears any queued shot and restores the saved settings; reopen returns to the home screen
     * with the shell saved at start.
     */
    public static void stopCamera(boolean reopen) {
        Minecraft mc = Minecraft.m_91087_(); cameraMode = false; captureRequested = false;
        captureGuardTicks = Math.max(captureGuardTicks, 8);
        mc.f_91066_.f_92062_ = restoreHideGui; mc.f_91066_.m_92157_(restoreCamera);
        if (reopen) mc.m_91152_(new PhoneHomeV4(cameraShell));
    }
    /**
     * Both accessors return the same flag.
     */
    public static boolean isCapturing() { return cameraMode; }
    public static boolean isCameraMode() { return cameraMode; }
    /**
     * A key counts as down only when not typing and physically pressed; HELD records which keys
     * this code set, so the mapping is changed only when add or remove reports a change.
     */
    private static void sync(KeyMapping key, long w) { boolean down = !PhoneMovementClient.typing(Minecraft.m_91087_()) && InputConstants.m_84830_(w, key.getKey().m_84873_()); if (down ? PhoneMovementClient.HELD.add(key) : PhoneMovementClient.HELD.remove(key)) key.m_7249_(down); }
    /**
     * Loops until no press is pending, then sets the mapping released; any throw is ignored.
     */
    private static void drainKey(Minecraft mc, KeyMapping key) { try { while (key.m_90859_()) {} mc.f_91066_.f_92092_.m_7249_(false); } catch (Throwable ignored) {} }
}
