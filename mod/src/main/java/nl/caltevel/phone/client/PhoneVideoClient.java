/*
 * Runs a one-to-one video call. `toggle` starts a session that waits for the server's byte and
 * frame-rate policy. Render events then capture the selfie or world view at most once per
 * interval. A single background thread shrinks each frame until its JPEG fits the byte budget,
 * then hands it back to the main thread to show locally and send. Incoming frames replace the
 * remote texture. The `generation` counter, bumped by start, flip and stop, makes any frame still
 * encoding from before the change get discarded.
 */
package nl.caltevel.phone.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.ByteArrayInputStream;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nl.caltevel.phone.network.PhoneVideoLimits;
import nl.caltevel.phone.network.PhoneVideoNetwork;

/** Local Minecraft-render video call pipeline: capture, compress, receive, draw. */
@Mod.EventBusSubscriber(modid = "caltevel_phone", value = Dist.CLIENT)
public final class PhoneVideoClient {
    public static boolean enabled;
    /**
     * Earliest time in milliseconds for the next capture; 0 lets the next eligible render capture
     * at once.
     */
    private static long nextFrame;
    private static long lastRemote;
    /**
     * Claimed when a frame is captured and released on every exit path, so only one frame is ever
     * between capture and install.
     */
    private static final AtomicBoolean processing = new AtomicBoolean();
    private static final ResourceLocation REMOTE = new ResourceLocation(
            "caltevel_phone", "video_remote");
    private static final ResourceLocation SELF = new ResourceLocation(
            "caltevel_phone", "video_self");
    private static boolean hasRemote, hasSelf;
    /**
     * These sizes are used until a real frame supplies its own dimensions.
     */
    private static int remoteW = 128, remoteH = 173, selfW = 128, selfH = 173;

    /**
     * Clearing `cameraFailed` here is the only manual way to retry after a readback failure,
     * because `startLocal` refuses while it is set.
     */
    public static void toggle() {
        if (enabled) stop();
        else if (ClientCallState.connected() && !ClientCallState.groupCall) {
            cameraFailed = false; startLocal();
        }
    }
    // Front mode captures the selfie view; otherwise the world camera is rendered.
    private static boolean front = true;
    private static boolean cameraFailed;
    private static long generation;
    /**
     * Random token per start; policy replies carrying any other token are ignored.
     */
    private static UUID session;
    private static boolean policyReady;
    private static int maxBytes = 24000;
    private static long intervalMillis = 125;
    public static String notice = "";

    public static String cameraButton() {
        return enabled ? (policyReady ? "Cam on" : "Starting") : "Cam off";
    }
    /**
     * A single daemon thread encodes frames one at a time and does not keep the JVM alive.
     */
    private static final ExecutorService ENCODER =
            Executors.newSingleThreadExecutor(task -> {
                Thread thread = new Thread(task, "GZPhone-VideoEncoder");
                thread.setDaemon(true);
                return thread;
            });

    private static void startLocal() {
        if (enabled || cameraFailed || ClientCallState.peerId == null) return;
        ++generation; front = true; enabled = true; policyReady = false;
        nextFrame = 0; notice = ""; session = UUID.randomUUID();
        // No frame is captured until the server's limits arrive.
        PhoneVideoNetwork.requestPolicy(session, ClientCallState.peerId);
    }
    public static void policy(UUID token, UUID peer, boolean allowed, int bytes, int fps) {
        if (!enabled || !Objects.equals(session, token)
                || !peer.equals(ClientCallState.peerId) || !ClientCallState.connected()) return;
        // The notice is set after `stop` because `stop` clears it.
        if (!allowed) { stop(); notice = "Video unavailable on server"; return; }
        PhoneVideoLimits limits = new PhoneVideoLimits(bytes, fps);
        // The capture interval is the policy's interval plus 5 ms.
        maxBytes = limits.bytes(); intervalMillis = limits.intervalMillis() + 5L;
        policyReady = true; nextFrame = 0;
    }
    /**
     * Bumping `generation` drops a frame already encoding from the previous camera, and `nextFrame
     * = 0` captures the new view right away.
     */
    public static void flip() { if (enabled) { front = !front; ++generation; nextFrame = 0; } }
    public static void stop() {
        Minecraft mc = Minecraft.m_91087_(); ++generation; session = null;
        policyReady = false; notice = "";
        // The empty payload is sent only if video was on. `receive` treats an empty payload as the
        // signal to drop the remote texture.
        if (enabled) { enabled = false; if (mc.m_91403_() != null) PhoneVideoNetwork.send(new byte[0]); }
        release(); PhoneCameraRenderer.release(); PhoneSelfieRenderer.release();
    }
    /**
     * Only textures recorded as installed are released.
     */
    public static void release() {
        Minecraft mc = Minecraft.m_91087_();
        if (hasRemote) mc.m_91097_().m_118513_(REMOTE);
        if (hasSelf) mc.m_91097_().m_118513_(SELF);
        hasRemote = hasSelf = false; lastRemote = 0;
    }

    @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut e) { stop(); ClientCallState.setPhase("IDLE", "", "", ""); PhoneCommsState.clear(); }

    @SubscribeEvent
    public static void frame(TickEvent.RenderTickEvent event) {
        // At the start of a frame a call that is no longer connected tears down any video. At the
        // end, a capture is attempted only when `f_92062_` is set and `f_91080_` is null.
        if (event.phase == TickEvent.Phase.START) {
            PhoneCameraRenderer.beginFrame();
            if (!ClientCallState.connected()) {
                if (enabled || hasRemote) stop();
                cameraFailed = false; return;
            }
            return;
        }
        if (Minecraft.m_91087_().f_91066_.f_92062_ && Minecraft.m_91087_().f_91080_ == null)
            captureReadyFrame();
    }

    /**
     * Lowest priority makes this run after other listeners, so the repositioned rear camera is
     * what gets rendered.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        if (!enabled || front || !ClientCallState.connected()) return;
        PhoneCameraRenderer.position(event, false);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void fov(ViewportEvent.ComputeFov event) {
        if (enabled && !front && ClientCallState.connected() && event.usedConfiguredFov())
            event.setFOV(75.0);
    }

    @SubscribeEvent public static void hand(RenderHandEvent event) {
        if (enabled && !front && ClientCallState.connected()) event.setCanceled(true);
    }

    /**
     * Highest priority with `receiveCanceled` captures before other HUD listeners draw, even if
     * another listener cancels the event.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void beforeHud(RenderGuiEvent.Pre event) {
        captureReadyFrame();
    }
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void hiddenHudScreen(ScreenEvent.Render.Pre event) {
        // With the HUD hidden, capture before a screen is drawn over the world.
        if (Minecraft.m_91087_().f_91066_.f_92062_) captureReadyFrame();
    }

    private static void captureReadyFrame() {
        // Rear mode also waits until `PhoneCameraRenderer` reports ready.
        if (!enabled || !policyReady || !ClientCallState.connected()
                || !front && !PhoneCameraRenderer.ready()) return;
        long now = System.currentTimeMillis();
        // If the previous frame still holds `processing`, this one is skipped without moving
        // `nextFrame`.
        if (now < nextFrame || !processing.compareAndSet(false, true)) return;
        nextFrame = now + intervalMillis;
        try {
            NativeImage image = front ? PhoneSelfieRenderer.capture()
                    : PhoneCameraRenderer.capture();
            if (image == null) { processing.set(false); return; }
            // Generation and budget are copied now, so the encoder thread uses the values current
            // at capture time.
            long capturedGeneration = generation; int budget = maxBytes;
            ENCODER.execute(() -> encode(image, capturedGeneration, budget));
        } catch (Exception ex) {
            processing.set(false);
            LogUtils.getLogger().warn("Phone camera readback failed; video stopped", ex);
            // `cameraFailed` blocks automatic restarts until `toggle` clears it.
            cameraFailed = true; stop(); notice = "Camera failed; check client log";
        }
    }
    /**
     * Sizes are tried from largest to smallest, and the first JPEG within budget is used. With a
     * budget of 24000, a 432x582 frame over budget even at the lowest quality falls back to
     * 288x388, and so on. If none fit, `processing` is released at the end.
     */
    private static void encode(NativeImage source, long capturedGeneration, int budget) {
        try (NativeImage image = source) {
            int[][] sizes = {{432,582}, {288,388}, {216,291}, {144,194}, {96,130}, {64,86}, {32,43}};
            for (int[] size : sizes) {
                int width = size[0], height = size[1];
                try (NativeImage small = new NativeImage(width, height, false)) {
                    source.m_85034_(0, 0, source.m_84982_(), source.m_85084_(), small);
                    byte[] bytes = PhoneVideoJpeg.encode(small, budget);
                    if (bytes == null || bytes.length > budget) continue;
                    Minecraft.m_91087_().execute(() -> {
                        try {
                            // This drops the frame if video stopped, the camera flipped, or the
                            // call ended while it was encoding.
                            if (!enabled || generation != capturedGeneration
                                    || !ClientCallState.connected()) return;
                            selfW = width; selfH = height;
                            hasSelf = install(SELF, bytes); PhoneVideoNetwork.send(bytes);
                        } finally { processing.set(false); }
                    });
                    // Success returns here without releasing `processing`; the main-thread task
                    // releases it in its `finally`.
                    return;
                }
            }
        } catch (Exception ex) {
            LogUtils.getLogger().debug("Could not encode phone camera frame", ex);
        }
        processing.set(false);
    }
    /**
     * Decodes the bytes and releases any texture at `loc` before registering the new one. Any
     * exception returns false, which clears the matching `has` flag.
     */
    private static boolean install(ResourceLocation loc, byte[] bytes) {
        try {
            NativeImage image = NativeImage.m_85058_(new ByteArrayInputStream(bytes));
            Minecraft mc = Minecraft.m_91087_();
            mc.m_91097_().m_118513_(loc);
            var texture = new DynamicTexture(image);
            mc.m_91097_().m_118495_(loc, texture);
            texture.m_117960_(true, false); return true;
        } catch (Exception ignored) { return false; }
    }
    public static void receive(UUID sender, byte[] bytes) {
        if (!ClientCallState.connected() || !sender.equals(ClientCallState.peerId)) return;
        if (bytes.length == 0) { if (hasRemote) Minecraft.m_91087_().m_91097_().m_118513_(REMOTE);
            hasRemote = false; return; }
        // Payloads shorter than 24 bytes or longer than `WIRE_MAX` are ignored, as are those whose
        // dimensions `PhoneVideoLimits` cannot read.
        if (bytes.length < 24
                || bytes.length > PhoneVideoNetwork.WIRE_MAX) return;
        int[] dimensions = PhoneVideoLimits.dimensions(bytes); if (dimensions == null) return;
        remoteW = dimensions[0]; remoteH = dimensions[1]; hasRemote = install(REMOTE, bytes); lastRemote = System.currentTimeMillis();
    }
    /**
     * The remote picture counts as live only if a frame arrived within 3000 ms; a frame received
     * 3.5 s ago makes `draw` return false.
     */
    public static boolean remote() { return hasRemote && System.currentTimeMillis() - lastRemote < 3000; }
    public static boolean draw(GuiGraphics g, boolean self, int x, int y, int w, int h) {
        // Returns false without drawing, so the caller can draw something else.
        if (self ? !hasSelf : !remote()) return false;
        int iw = self ? selfW : remoteW, ih = self ? selfH : remoteH;
        g.m_280411_(self ? SELF : REMOTE, x, y, w, h, 0, 0, iw, ih, iw, ih); return true;
    }
}
