/*
 * Tests for photos and the InstaZero app across client and server on the shared host. Photos are
 * made as PNG bytes, uploaded in chunks by PhonePhotoNetwork and then checked in two places: the
 * client folder under the game directory and the server copy under the world folder. Taps are
 * given in phone coordinates and mapped through the configured phone scale, the same way the phone
 * is drawn. Thumbnails are recognised by their texture name, which is the photo id without dashes.
 * Tests that lower server limits restore the saved values in finally.
 */
package nl.caltevel.phone;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import nl.caltevel.phone.client.*;
import nl.caltevel.phone.config.*;
import nl.caltevel.phone.data.*;
import nl.caltevel.phone.network.*;
import org.junit.jupiter.api.Test;
import standin.Host;

class PhotosAndInstaZeroTest {
    static final int PX = 329, PY = 77; // the phone's corner on the 854x480 window

    /** A tap at phone coordinates (x, y), where PhoneUiScaleEvents draws them. */
    static void tap(Host h, int x, int y) {
        // The scale is clamped to [0.55, 1.0]. At 0.85, tap(167, 136) clicks at 427 + 69 * 0.85 =
        // 485.65 and 240 - 27 * 0.85 = 217.05.
        double s = Math.max(0.55, Math.min(1.0, PhoneClientConfig.PHONE_SCALE.get()));
        h.click(427 + (PX + x - 427) * s, 240 + (PY + y - 240) * s);
    }
    static void until(Host h, BooleanSupplier ok) throws InterruptedException {
        // Polls for up to 300 ticks with a 10 ms sleep each (about three seconds), because uploads
        // complete asynchronously. The final assertion reports a timeout as a failure.
        for (int i = 0; i < 300 && !ok.getAsBoolean(); i++) { h.tick(1); Thread.sleep(10); }
        assertTrue(ok.getAsBoolean());
    }
    /**
     * The Random is seeded by size, so equal arguments give equal bytes. Noise makes the image
     * hard to compress, and a flat colour keeps it small.
     */
    static byte[] png(int size, boolean noise) throws Exception {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB); Random r = new Random(size);
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) img.setRGB(x, y, noise ? r.nextInt() : 0xFF336699);
        ByteArrayOutputStream o = new ByteArrayOutputStream(); ImageIO.write(img, "png", o); return o.toByteArray();
    }
    static Path local(Host h, String id) { return h.gameDir.resolve("caltevel_phone/photos/" + id + ".png"); }
    static Path stored(Host h, String id) { return h.gameDir.resolve("world/caltevel_phone/photos/" + id + ".png"); }
    static String tex(String id) { return "caltevel_phone:phone_photo/" + id.replace("-", ""); }
    /**
     * Only blits whose texture contains phone_photo/ count, so these are the photo thumbnails on
     * screen.
     */
    static List<String> drawn(Host h) { return h.render().blits.stream().map(b -> b.texture().toString()).filter(t -> t.contains("phone_photo/")).toList(); }
    static String upload(byte[] png) { String id = UUID.randomUUID().toString(); PhonePhotoNetwork.upload(id, png); return id; }

    @Test void cameraShotIsSavedUploadedAndKeptByTheServer() throws Exception {
        Host h = TestHost.get(); ServerPlayer a = h.atClient;
        h.hold(InteractionHand.MAIN_HAND, "caltevel_phone:phone_black", 1); h.use();
        assertInstanceOf(PhoneHomeV4.class, h.mc.f_91080_);
        int from = TestHost.OUT.size();
        tap(h, 167, 136); // Camera
        assertNull(h.mc.f_91080_);
        // The shot is taken with enter after twelve ticks.
        h.tick(12); h.key("enter", "");
        until(h, () -> TestHost.since(from).contains("Alice: [action bar] [Phone] Photo saved to Gallery"));
        assertTrue(TestHost.since(from).contains("Alice: sound play caltevel_phone:camera_shutter"));
        // The newest photo is at index 0 of the player's list.
        String id = PhoneData.photos(a).get(0);
        // The copy kept by the server must be byte-for-byte the file saved on the client.
        assertArrayEquals(Files.readAllBytes(local(h, id)), Files.readAllBytes(stored(h, id)));
        BufferedImage img = ImageIO.read(stored(h, id).toFile());
        assertEquals("360x480", img.getWidth() + "x" + img.getHeight());
        h.key("p", "");
        // The p key brings the phone back to its home screen.
        assertInstanceOf(PhoneHomeV4.class, h.mc.f_91080_);
    }

    @Test void serverKeepsWellFormedUploadsWithinTheLimits() throws Exception {
        Host h = TestHost.get(); ServerPlayer a = h.atClient;
        int cap = PhoneServerConfig.MAX_PHOTOS_PER_PLAYER.get(), max = PhoneServerConfig.MAX_NATIVE_PHOTO_BYTES.get();
        try {
            PhoneServerConfig.MAX_PHOTOS_PER_PLAYER.set(5); PhoneServerConfig.MAX_NATIVE_PHOTO_BYTES.set(50_000);
            List<String> ids = new ArrayList<>();
            // Inserting at 0 keeps the list newest first, matching PhoneData's order. With a cap
            // of 5, the sixth upload pushes out the first one.
            for (int i = 0; i < 6; i++) ids.add(0, upload(png(8, false)));
            assertEquals(ids.subList(0, 5), PhoneData.photos(a));
            byte[] big = png(128, true); // more than 50 000 bytes: three chunks
            String id = upload(big);
            // An upload over the byte limit is neither listed nor written.
            assertFalse(PhoneData.photos(a).contains(id)); assertFalse(Files.exists(stored(h, id)));
            PhoneServerConfig.MAX_NATIVE_PHOTO_BYTES.set(600_000);
            // The same id is accepted once the limit is raised.
            PhonePhotoNetwork.upload(id, big);
            assertEquals(id, PhoneData.photos(a).get(0)); assertArrayEquals(big, Files.readAllBytes(stored(h, id)));
            // An id shaped like a relative path is not stored; the list still starts with the
            // earlier id.
            PhonePhotoNetwork.upload("../../x", png(8, false));
            assertEquals(id, PhoneData.photos(a).get(0));
            Path dir = stored(h, id).getParent(), kept = dir.resolveSibling("photos-kept");
            Files.move(dir, kept); Files.write(dir, new byte[0]); // a file where the photo folder belongs: saving fails
            int from = TestHost.OUT.size();
            // The folder is restored in finally before the message is checked, so a failed
            // assertion does not leave the world broken.
            try { assertFalse(PhoneData.photos(a).contains(upload(png(8, false)))); } finally { Files.delete(dir); Files.move(kept, dir); }
            assertTrue(TestHost.since(from).contains("Alice: [action bar] [Phone] Photo could not be saved."));
        } finally { PhoneServerConfig.MAX_PHOTOS_PER_PLAYER.set(cap); PhoneServerConfig.MAX_NATIVE_PHOTO_BYTES.set(max); }
    }

    @Test void galleryMergesServerAndLocalPhotosScrollsAndDownloadsATappedOne() throws Exception {
        Host h = TestHost.get();
        String remote = upload(png(9, false));
        // Thirteen local-only photos of sizes 10 to 22, so together with the remote one the
        // gallery holds at least 14 and needs more than one page.
        for (int i = 0; i < 13; i++) Files.write(local(h, UUID.randomUUID().toString()), png(10 + i, false));
        Files.delete(local(h, remote)); // kept by the server only
        h.mc.m_91152_(new PhoneHomeV4("black"));
        tap(h, 28, 175); // Gallery
        assertInstanceOf(TemplatePhoneScreens.Gallery.class, h.mc.f_91080_);
        // Opening the gallery fetches the photo that only the server had.
        assertTrue(Files.exists(local(h, remote))); // Request -> PhotoChunk
        List<String> ids = PhonePhotoClient.gallery();
        assertTrue(ids.contains(remote) && ids.size() >= 14);
        // One screen shows 12 thumbnails.
        assertEquals(12, drawn(h).size());
        assertTrue(drawn(h).contains(tex(ids.get(0))));
        h.scroll(427, 240, -1);
        // A scroll moves by one row of three, limited by how many photos lie past the first 12.
        // With 14 ids, min(3, 2) + 11 = 13, the last one.
        assertFalse(drawn(h).contains(tex(ids.get(0)))); assertTrue(drawn(h).contains(tex(ids.get(Math.min(3, ids.size() - 12) + 11))));
        h.scroll(427, 240, 1);
        int i = ids.indexOf(remote); assertTrue(i < 12);
        Files.delete(local(h, remote));
        // Grid of three columns, 58 by 52 apart, from (37, 101). For example, i = 4 is column 1,
        // row 1, tapped at (95, 153). The tap must download the deleted file again.
        tap(h, 37 + i % 3 * 58, 101 + i / 3 * 52);
        assertTrue(Files.exists(local(h, remote)));
    }

    @Test void photoMessageShowsInTheReceiversChat() throws Exception {
        Host h = TestHost.get(); ServerPlayer a = h.atClient, b = h.player("Bob");
        String photo = upload(png(11, false));
        PhoneData.addContact(a, b.m_20148_());
        h.mc.m_91152_(new MessagesScreen("black")); h.tick(1);
        int from = TestHost.OUT.size();
        tap(h, 70, 107); // Bob, the only other player
        tap(h, 154, 283); // +
        int i = PhonePhotoClient.gallery().indexOf(photo); assertTrue(i >= 0 && i < 12);
        // The picker uses the same three columns but rows 42 apart, starting at (38, 108).
        tap(h, 38 + i % 3 * 58, 108 + i / 3 * 42);
        assertTrue(TestHost.since(from).contains("Alice: [action bar] [Phone] Photo sent."));
        h.as("Bob");
        h.mc.m_91152_(new MessagesScreen("black")); h.tick(1);
        tap(h, 70, 107);
        assertTrue(drawn(h).contains(tex(photo)));
        from = TestHost.OUT.size();
        // Bob sends an id that is not in his own gallery, so the server refuses it.
        TextMessageNetwork.send(PhoneData.ensurePhoneNumber(a), "", true, photo); // not in Bob's gallery
        assertTrue(TestHost.since(from).contains("Bob: [action bar] [Phone] Select a synced Gallery photo first."));
        PhonePhotoNetwork.upload(photo, png(14, false)); // Bob's bytes under the id he received
        // An upload under an id that already belongs to someone else neither joins Bob's list nor
        // replaces the stored bytes.
        assertFalse(PhoneData.photos(b).contains(photo)); assertArrayEquals(png(11, false), Files.readAllBytes(stored(h, photo)));
        h.as("Alice");
    }

    static java.lang.reflect.Field field(Class<?> c, String name) throws Exception { java.lang.reflect.Field f = c.getDeclaredField(name); f.setAccessible(true); return f; }

    @Test void unfinishedUploadIsDroppedAfterHalfAMinute() throws Exception {
        Host h = TestHost.get(); byte[] b = png(80, true); String id = UUID.randomUUID().toString();
        // Rounds up the chunk count. For example, 45,000 bytes give (45,000 + 19,999) / 20,000 =
        // 3.
        int n = (b.length + 19_999) / 20_000; assertTrue(n > 1);
        for (int i = 0; i < n; i++) {
            if (i == n - 1) for (Object a : ((java.util.Map<?, ?>) field(PhonePhotoNetwork.class, "SERVER_UPLOADS").get(null)).values()) {
                // Moving each pending upload's created time back by 30,500 ms makes it older than
                // half a minute before the final chunk arrives.
                java.lang.reflect.Field c = field(a.getClass(), "created"); c.setLong(a, c.getLong(a) - 30_500); } // the last chunk comes half a minute later
            // Chunk i carries bytes from i * 20,000 up to the smaller of the end and 20,000
            // further.
            PhonePhotoNetwork.CHANNEL.sendToServer(new PhonePhotoNetwork.UploadChunk(id, i, n, Arrays.copyOfRange(b, i * 20_000, Math.min(b.length, i * 20_000 + 20_000))));
        }
        assertFalse(Files.exists(stored(h, id)));
    }

    @Test void instaZeroPostsStoriesLikesCommentsSearchAndProfiles() throws Exception {
        Host h = TestHost.get(); ServerPlayer a = h.atClient;
        String photo = upload(png(12, false));
        h.mc.m_91152_(new InstaZeroScreen("black"));
        for (String[] p : new String[][]{{"Sunset", "47"}, {"My story", "157"}, {"Pinned", "98"}}) {
            // Each row gives a caption and the x of the button tapped at y 254. The later checks
            // show Sunset in the feed, "My story" as a story and Pinned on the profile only.
            tap(h, 99, 292); tap(h, 98, 227); h.type(p[0]); tap(h, Integer.parseInt(p[1]), 254);
        }
        h.as("Bob");
        h.mc.m_91152_(new InstaZeroScreen("black"));
        String feed = h.screenText();
        assertTrue(feed.contains("Sunset") && feed.contains("STORIES") && drawn(h).contains(tex(photo)), feed);
        tap(h, 27, 224); // like
        assertTrue(h.screenText().contains("1 likes"));
        tap(h, 150, 224); tap(h, 84, 269); h.type("Nice shot!"); tap(h, 170, 269); // comments, send
        // The comment shows under Bob's name.
        assertTrue(h.screenText().contains("Bob\n") && h.screenText().contains("Nice shot!"));
        h.mc.m_91152_(new InstaZeroScreen("black"));
        tap(h, 28, 90); // the story
        assertTrue(h.screenText().contains("My story"));
        h.mc.m_91152_(new InstaZeroScreen("black"));
        tap(h, 61, 292); tap(h, 110, 63); h.type("ali"); // search
        assertTrue(h.screenText().contains("Alice"));
        tap(h, 98, 103); // her profile
        assertEquals("RemoteProfile", h.mc.f_91080_.getClass().getSimpleName());
        assertTrue(h.screenText().contains("Pinned") && !h.screenText().contains("Sunset"));
        int from = TestHost.OUT.size();
        h.as("Alice");
        // Switching back to Alice shows the like and the comment that Bob left on her post.
        assertTrue(TestHost.since(from).contains("Alice: [action bar] [InstaZero] Bob liked your photo"));
        assertTrue(TestHost.since(from).contains("Alice: [action bar] [InstaZero] Bob commented on your photo"));
        h.mc.m_91152_(new InstaZeroScreen("black"));
        tap(h, 174, 292); // my profile
        int before = InstaZeroData.get(h.server).size();
        tap(h, 176, 119); // x
        // Tapping x on her own profile removes exactly one entry.
        assertEquals(before - 1, InstaZeroData.get(h.server).size());
        assertTrue(h.screenText().contains("No profile posts yet") || !h.screenText().contains("Pinned"));
    }

    @Test void templateInstaZeroDrawsItsCaptionBoxOverThePhone() {
        Host h = TestHost.get(); TemplatePhoneScreens.InstaZero s = new TemplatePhoneScreens.InstaZero("black", false);
        s.m_6575_(h.mc, 854, 480); net.minecraft.client.gui.GuiGraphics g = new net.minecraft.client.gui.GuiGraphics(h.mc, null); s.m_88315_(g, 0, 0, 0f);
        // MoneyTest.under must report opaque black beneath the caption placeholder.
        assertEquals(0xFF000000, MoneyTest.under(g, "Write a caption..."));
    }

    @Test void instaZeroFeedLimitWeeklyRollAndSwitch() throws Exception {
        Host h = TestHost.get(); InstaZeroData d = InstaZeroData.get(h.server);
        String photo = upload(png(13, false));
        int limit = PhoneServerConfig.INSTAZERO_FEED_LIMIT.get(), days = PhoneServerConfig.INSTAZERO_WEEK_DAYS.get();
        try {
            PhoneServerConfig.INSTAZERO_FEED_LIMIT.set(5);
            for (int i = 0; i < 6; i++) InstaPhotoPostNetwork.post(photo, "post " + i, "feed");
            InstaPhotoPostNetwork.post(photo, "kept", "profile");
            // With a limit of 5, only five of the six feed posts come back as photo rows. The
            // profile post does not count toward them.
            assertEquals(5, ClientExtraState.legacyRows.stream().filter(r -> r.icon().equals("photo")).count()); // the Ack reopens the feed
            InstaPhotoPostNetwork.post(photo, "before the roll", "story");
            int all = d.size();
            // A photo id this player never uploaded is not posted.
            InstaPhotoPostNetwork.post(UUID.randomUUID().toString(), "not mine", "feed");
            assertEquals(all, d.size());
            // The week length is switched to a value different from the current one, so the week
            // index (time divided by days * 86,400,000 ms) changes.
            PhoneServerConfig.INSTAZERO_WEEK_DAYS.set(days == 1 ? 2 : 1);
            h.tick(1200); // PhoneLifecycle rolls the week: feed posts go, profile posts stay
            // No feed posts remain for the new week index, and the total has shrunk.
            assertTrue(d.size() < all && d.feed(System.currentTimeMillis() / ((days == 1 ? 2 : 1) * 86_400_000L), 100).isEmpty());
            assertEquals("kept", d.profile(h.atClient.m_20148_(), 100).get(0).caption());
            assertTrue(d.stories(System.currentTimeMillis() / ((days == 1 ? 2 : 1) * 86_400_000L), 8).stream().anyMatch(s -> s.caption().equals("before the roll")));
            PhoneServerConfig.ENABLE_INSTAZERO.set(false);
            int n = d.size();
            // With InstaZero disabled, neither the post path nor the extras action adds anything.
            InstaPhotoPostNetwork.post(photo, "off", "feed"); PhoneExtrasNetwork.action("instazero_post", "off");
            assertEquals(n, d.size());
        } finally {
            PhoneServerConfig.ENABLE_INSTAZERO.set(true);
            PhoneServerConfig.INSTAZERO_FEED_LIMIT.set(limit); PhoneServerConfig.INSTAZERO_WEEK_DAYS.set(days);
        }
    }
}
