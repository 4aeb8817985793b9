/*
 * Keeps the client's phone photos: it turns a saved screenshot into a 360x480 PNG in a local
 * folder, registers each photo as a texture, and draws it cropped to any box. A capture starts in
 * captureVanilla, moves to a background thread in processSaved, and returns through execute, which
 * installs the texture, moves the id to the front of the gallery and uploads the photo. Photos
 * received from the network, listed by setGallery or missing at draw time go through the same
 * file-and-texture path. REQUESTED keeps each id requested at most once until its bytes arrive,
 * and CACHE holds at most 24 textures.
 */
package nl.caltevel.phone.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import nl.caltevel.phone.network.PhonePhotoNetwork;

public final class PhonePhotoClient {
    /**
     * Insertion-ordered, so the first key is the oldest installed texture; installTexture evicts
     * from the front once more than 24 are held.
     */
    private static final Map<String, ResourceLocation> CACHE = new LinkedHashMap<>();
    /**
     * Width and height of each cached texture, kept in step with CACHE; draw falls back to 1x1
     * when an entry is absent.
     */
    private static final Map<String, int[]> SIZES = new HashMap<>();
    /**
     * Ids for which PhonePhotoNetwork.request has been sent and whose bytes have not yet arrived;
     * add() returning false is what stops repeat requests.
     */
    private static final Set<String> REQUESTED = new HashSet<>();
    /**
     * Photo ids, newest first: captured and received photos move to index 0, while scanned and
     * server ids are appended.
     */
    private static final List<String> GALLERY = new ArrayList<>();
    /**
     * True while one capture is in flight; every exit path of captureVanilla and processSaved sets
     * it back to false.
     */
    private static final AtomicBoolean PROCESSING = new AtomicBoolean(false);
    /**
     * Texture made by capturePreview; its pixel size is used as both the region and the texture
     * size in drawPreview.
     */
    private static ResourceLocation preview;
    private static int previewW = 1;
    private static int previewH = 1;
    /**
     * Earliest time in milliseconds for the next unforced folder scan; a new or received photo
     * pushes it 5 seconds ahead.
     */
    private static long nextGalleryScan;

    private static Path localDir() {
        return Minecraft.m_91087_().f_91069_.toPath()
                .resolve("caltevel_phone").resolve("photos");
    }

    /**
     * Only ids that parse as a UUID map to a file; anything else yields null.
     */
    private static Path localFile(String id) {
        try { return localDir().resolve(UUID.fromString(id) + ".png"); }
        catch (Exception ignored) { return null; }
    }

    private static Path screenshotFile(String name) {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("screenshots").resolve(name);
    }

    /**
     * Starts an asynchronous capture and later hands done the new photo id, or "" when the capture
     * couldn't start or failed.
     */
    public static void captureVanilla(Consumer<String> done) {
        Minecraft mc = Minecraft.m_91087_();
        // The plain get() check rejects a busy state early; compareAndSet then claims the flag
        // atomically, so two racing calls can't both go on.
        if (PROCESSING.get() || mc.f_91073_ == null || mc.m_91385_() == null || !PROCESSING.compareAndSet(false, true)) {
            finish(done, "");
            return;
        }
        // The screenshot file name carries the photo id, so the worker can find that exact file.
        String id = UUID.randomUUID().toString();
        String name = "GZPhone_" + id + ".png";
        Path shot = screenshotFile(name);
        try {
            Files.createDirectories(shot.getParent());
            // The callback ignores its argument and starts a daemon worker that reads the file at
            // the known path; as a daemon thread, it doesn't keep the JVM alive.
            Screenshot.m_92295_(mc.f_91069_, name, mc.m_91385_(), m -> {
                Thread t = new Thread(() -> processSaved(id, shot, done), "CalteVelPhone-Camera");
                t.setDaemon(true);
                t.start();
            });
        } catch (Throwable ignored) {
            PROCESSING.set(false);
            finish(done, "");
        }
    }

    /**
     * Turns the saved screenshot into the stored photo, then hops back through execute for the
     * texture install, gallery update, upload and done callback.
     */
    private static void processSaved(String id, Path shot, Consumer<String> done) {
        try {
            byte[] raw = null;
            // Polls up to 120 times with 25 ms pauses, about 3 seconds, until the file exists and
            // is over 64 bytes, because it may appear or grow after the callback.
            for (int i = 0; i < 120 && raw == null; i++) {
                try { if (Files.isRegularFile(shot) && Files.size(shot) > 64) raw = Files.readAllBytes(shot); } catch (Throwable ignored) {}
                if (raw == null) Thread.sleep(25);
            }
            if (raw == null) throw new IOException();
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(raw));
            if (src == null) throw new IOException();
            // Crops the centre to a 3:4 width-to-height box. For a 1920x1080 shot, ch = 2560
            // exceeds 1080, so ch = 1080, cw = 810, cx = 555 and cy = 0.
            double aspect = 3.0 / 4.0;
            int cw = src.getWidth(), ch = (int) Math.round(cw / aspect);
            if (ch > src.getHeight()) { ch = src.getHeight(); cw = (int) Math.round(ch * aspect); }
            int cx = (src.getWidth() - cw) / 2, cy = (src.getHeight() - ch) / 2;
            // The cropped region is scaled with bilinear filtering to a fixed 360x480 image, which
            // is what gets stored, installed and uploaded.
            int tw = 360, th = 480;
            BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, tw, th, cx, cy, cx + cw, cy + ch, null);
            g.dispose();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ImageIO.write(out, "png", os);
            byte[] png = os.toByteArray();
            // id came from UUID.randomUUID, so localFile doesn't return null here.
            Path f = localFile(id);
            Files.createDirectories(f.getParent());
            Files.write(f, png, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            // Texture registration and the shared lists are changed inside the execute task, not
            // on this worker thread.
            Minecraft.m_91087_().execute(() -> {
                if (installTexture(id, png)) {
                    GALLERY.remove(id);
                    GALLERY.add(0, id);
                    nextGalleryScan = System.currentTimeMillis() + 5_000L;
                    // Failures in the upload and the shutter sound are swallowed, so they can't
                    // stop PROCESSING from being cleared or done from being called.
                    try { PhonePhotoNetwork.upload(id, png); } catch (Throwable ignored) {}
                    try { PhoneSounds.shutter(); } catch (Throwable ignored) {}
                    PROCESSING.set(false);
                    finish(done, id);
                } else { PROCESSING.set(false); finish(done, ""); }
            });
        } catch (Throwable t) { Minecraft.m_91087_().execute(() -> { PROCESSING.set(false); finish(done, ""); }); }
    }

    /**
     * Null-safe for both arguments; a null id is reported as "".
     */
    private static void finish(Consumer<String> done, String id) { if (done != null) done.accept(id == null ? "" : id); }

    /**
     * Loads the newest gallery photo from disk into one fixed preview texture; returns false when
     * there is no photo or when any step throws.
     */
    public static boolean capturePreview() {
        String id = latest();
        if (id.isBlank()) return false;
        Path f = localFile(id);
        try {
            byte[] bytes = Files.readAllBytes(f);
            NativeImage image = decode(bytes);
            Minecraft mc = Minecraft.m_91087_();
            ResourceLocation loc = new ResourceLocation("caltevel_phone", "camera_preview");
            // The old preview location is passed to m_118513_ before the same location is
            // registered again with the new DynamicTexture.
            if (preview != null) mc.m_91097_().m_118513_(preview);
            previewW = image.m_84982_();
            previewH = image.m_85084_();
            mc.m_91097_().m_118495_(loc, new DynamicTexture(image));
            preview = loc;
            return true;
        } catch (Throwable ignored) { return false; }
    }

    /**
     * Stretches the whole preview texture over the box without cropping; returns false until
     * capturePreview has succeeded.
     */
    public static boolean drawPreview(GuiGraphics g, int x, int y, int w, int h) {
        if (preview == null) return false;
        g.m_280411_(preview, x, y, w, h, 0.0F, 0.0F, previewW, previewH, previewW, previewH);
        return true;
    }

    /** Synchronous capture is not supported; always returns an empty id. */
    public static String capture() { return ""; }

    /**
     * Stores photo bytes from the network and installs them; it drops a null or blank id and data
     * under 64 bytes or without the PNG header.
     */
    public static void receive(String id, byte[] bytes) {
        if (id == null || id.isBlank() || !validPng(bytes)) return;
        Minecraft mc = Minecraft.m_91087_();
        Runnable r = () -> {
            try {
                Path f = localFile(id);
                Files.createDirectories(f.getParent());
                Files.write(f, bytes, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
                if (installTexture(id, bytes)) {
                    GALLERY.remove(id);
                    GALLERY.add(0, id);
                    nextGalleryScan = System.currentTimeMillis() + 5_000L;
                }
            } catch (Throwable ignored) {}
            // Cleared even when writing or installing failed, so a later draw can request the
            // photo again.
            REQUESTED.remove(id);
        };
        // Runs inline when mc.m_18695_() is true; otherwise the same work is queued with execute.
        if (mc.m_18695_()) r.run(); else mc.execute(r);
    }

    /**
     * Decodes bytes and registers them under phone_photo/ plus the id without dashes, replacing
     * any texture already cached for id; returns false on any failure or on an image smaller than
     * 2x2.
     */
    private static boolean installTexture(String id, byte[] bytes) {
        NativeImage image = null;
        try {
            image = decode(bytes);
            if (image.m_84982_() < 2 || image.m_85084_() < 2) { image.close(); return false; }
            Minecraft mc = Minecraft.m_91087_();
            ResourceLocation loc = new ResourceLocation("caltevel_phone", "phone_photo/" + id.replace("-", ""));
            ResourceLocation old = CACHE.remove(id);
            if (old != null) mc.m_91097_().m_118513_(old);
            int w = image.m_84982_(), h = image.m_85084_();
            mc.m_91097_().m_118495_(loc, new DynamicTexture(image));
            // The DynamicTexture now holds the image; nulling the variable stops the catch block
            // from closing it.
            image = null;
            CACHE.put(id, loc);
            SIZES.put(id, new int[] { w, h });
            REQUESTED.remove(id);
            // Keeps at most 24 textures: at 25 entries the first key is removed and its location
            // released. A re-installed id counts as newest, because it was removed and put back.
            while (CACHE.size() > 24) {
                String first = CACHE.keySet().iterator().next();
                ResourceLocation rm = CACHE.remove(first);
                SIZES.remove(first);
                if (rm != null) mc.m_91097_().m_118513_(rm);
            }
            return true;
        } catch (Throwable t) {
            if (image != null) try { image.close(); } catch (Throwable ignored) {}
            return false;
        }
    }

    /**
     * Copies the bytes into a direct buffer; flip sets position to 0 and limit to the byte count
     * before NativeImage.m_85062_ reads it.
     */
    private static NativeImage decode(byte[] bytes) throws Exception {
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes).flip();
        return NativeImage.m_85062_(buffer);
    }

    /**
     * Draws photo id centre-cropped to fill the box. It tries the cache, then the local file, then
     * sends one network request and returns false until the photo arrives.
     */
    public static boolean draw(GuiGraphics g, String id, int x, int y, int w, int h) {
        if (id == null || id.isBlank()) return false;
        ResourceLocation loc = CACHE.get(id);
        if (loc == null) {
            Path f = localFile(id);
            if (f != null && Files.isRegularFile(f)) {
                try { if (installTexture(id, Files.readAllBytes(f))) loc = CACHE.get(id); } catch (Throwable ignored) {}
            }
            // REQUESTED.add is false for ids already pending, so repeated draws don't resend the
            // request.
            if (loc == null) { if (REQUESTED.add(id)) PhonePhotoNetwork.request(id); return false; }
        }
        int[] size = SIZES.get(id);
        int tw = size == null ? 1 : size[0], th = size == null ? 1 : size[1];
        // Crops whichever axis is too long. A 360x480 texture (0.75) in a 100x100 box (1.0) gives
        // vh = 360 and v = 60, so rows 60 to 420 are drawn.
        double source = tw / (double) th, target = w / (double) h;
        int u = 0, v = 0, uw = tw, vh = th;
        if (source > target) { uw = Math.max(1, (int) Math.round(th * target)); u = (tw - uw) / 2; }
        else if (source < target) { vh = Math.max(1, (int) Math.round(tw / target)); v = (th - vh) / 2; }
        g.m_280411_(loc, x, y, w, h, u, v, uw, vh, tw, th);
        return true;
    }

    /**
     * Merges a pipe-separated id list into the gallery after a forced local scan; new ids go to
     * the end, and any without a local file are requested once.
     */
    public static void setGallery(String raw) {
        refreshLocalGallery(true);
        if (raw == null || raw.isBlank()) return;
        for (String id : raw.split("\\|")) {
            if (!id.isBlank() && !GALLERY.contains(id)) {
                GALLERY.add(id);
                Path f = localFile(id);
                if ((f == null || !Files.isRegularFile(f)) && REQUESTED.add(id)) PhonePhotoNetwork.request(id);
            }
        }
    }

    public static void refreshLocalGallery() { refreshLocalGallery(false); }

    /**
     * Adds UUID-named .png files from the photo folder to the gallery, newest first, then drops
     * ids whose file is gone unless a request for them is pending. Scans at most every 5 seconds
     * unless forced, and errors are swallowed.
     */
    private static void refreshLocalGallery(boolean force) {
        long now = System.currentTimeMillis();
        if (!force && now < nextGalleryScan) return;
        nextGalleryScan = now + 5_000L;
        try {
            Path root = localDir();
            Files.createDirectories(root);
            List<Path> files = new ArrayList<>();
            try (Stream<Path> stream = Files.list(root)) {
                stream.filter(p -> p.getFileName().toString().endsWith(".png")).forEach(files::add);
            }
            // Sorts by modification time, descending; files whose time can't be read count as 0
            // and go last.
            files.sort((a, b) -> Long.compare(modifiedTime(b), modifiedTime(a)));
            LinkedHashSet<String> ids = new LinkedHashSet<>();
            for (Path p : files) {
                String n = p.getFileName().toString();
                // Drops the 4-character ".png" suffix that the filter above guarantees.
                String id = n.substring(0, n.length() - 4);
                try { UUID.fromString(id); ids.add(id); } catch (Exception ignored) {}
            }
            // Only appends, so ids already in GALLERY keep their position.
            for (String id : ids) if (!GALLERY.contains(id)) GALLERY.add(id);
            GALLERY.removeIf(id -> {
                Path f = localFile(id);
                // Ids that aren't UUIDs give a null path and are not removed here.
                return f != null && !Files.exists(f) && !REQUESTED.contains(id);
            });
        } catch (Throwable ignored) {}
    }

    private static long modifiedTime(Path p) {
        try { return Files.getLastModifiedTime(p).toMillis(); } catch (Exception e) { return 0; }
    }

    /**
     * Requires at least 64 bytes that start with the first four bytes of the PNG signature;
     * everything else is left to the decoder.
     */
    private static boolean validPng(byte[] bytes) {
        return bytes != null && bytes.length >= 64
                && (bytes[0] & 255) == 137 && bytes[1] == 80 && bytes[2] == 78 && bytes[3] == 71;
    }

    /**
     * Returns a read-only view backed by GALLERY, so later changes show through it.
     */
    public static List<String> gallery() { refreshLocalGallery(); return Collections.unmodifiableList(GALLERY); }
    public static String latest() { refreshLocalGallery(); return GALLERY.isEmpty() ? "" : GALLERY.get(0); }

    /**
     * Re-uploads a stored photo. The id only has to match the character pattern, not be a UUID,
     * and it is resolved directly rather than through localFile. Read errors are logged; a missing
     * file does nothing.
     */
    public static void uploadLocalPhoto(String id) {
        if (id == null || !id.matches("[A-Za-z0-9_-]{1,40}")) return;
        try {
            Path file = localDir().resolve(id + ".png");
            if (Files.isRegularFile(file)) PhonePhotoNetwork.upload(id, Files.readAllBytes(file));
        } catch (IOException ex) { LogUtils.getLogger().warn("Could not upload local phone photo {}", id, ex); }
    }

    public static String localFolder() { return localDir().toAbsolutePath().toString(); }

    private PhonePhotoClient() {}
}
