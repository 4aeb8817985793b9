/*
 * Keeps the phone's wallpaper choice and a per-player four-digit passcode lock in a properties
 * file in the config directory. The file is read once, on the first call to any public method.
 * Each setter then changes the shared in-memory table and rewrites the whole file. Passcode keys
 * carry the local player's UUID as a suffix, while the wallpaper key is shared by everyone. Unlock
 * flags are removed when the file is read, so a correct passcode is needed again in each new game
 * session.
 */
package nl.caltevel.phone.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Properties;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

/** Client-only persistence in the config directory for phone personalization and the local passcode lock. */
public final class PhonePreferences {
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("caltevel_phone-user.properties");
    private static final Properties PROPS = new Properties();
    /**
     * Set before the file is read, so a failed read is not retried and the table keeps whatever
     * was read before the error.
     */
    private static boolean loaded;

    private static synchronized void load() {
        if (loaded) return;
        loaded = true;
        if (Files.isRegularFile(FILE)) {
            try (InputStream in = Files.newInputStream(FILE)) { PROPS.load(in); } catch (IOException ignored) {}
        }
        // An unlock lasts one game session: the next start asks for the passcode again.
        PROPS.keySet().removeIf(k -> k.toString().startsWith("unlockedSession."));
    }
    /**
     * Writes every key, including this session's unlock flags; the next session's first read drops
     * those flags again.
     */
    private static synchronized void save() {
        load();
        try {
            Files.createDirectories(FILE.getParent());
            try (OutputStream out = Files.newOutputStream(FILE)) { PROPS.store(out, "CalteVel Phone local settings"); }
        } catch (IOException ignored) {}
    }
    /**
     * Falls back to "offline" when there is no local player or the lookup throws, so all such
     * calls share one set of passcode keys.
     */
    private static String owner() {
        try { LocalPlayer p = Minecraft.m_91087_().f_91074_; return p == null ? "offline" : p.m_20148_().toString(); } catch (Throwable ignored) { return "offline"; }
    }
    /**
     * For example, key("passcodeHash") gives "passcodeHash.<player uuid>", or
     * "passcodeHash.offline".
     */
    private static String key(String k) { return k + "." + owner(); }

    public static String wallpaper() { load(); return PROPS.getProperty("wallpaper", "default"); }
    /**
     * A null or blank value resets the wallpaper to "default" instead of storing an empty entry.
     */
    public static void setWallpaper(String value) { load(); PROPS.setProperty("wallpaper", value == null || value.isBlank() ? "default" : value); save(); }

    public static boolean passcodeEnabled() { load(); return Boolean.parseBoolean(PROPS.getProperty(key("passcodeEnabled"), "false")); }
    /**
     * Turning the lock off also drops the unlock flag, so turning it back on asks for the
     * passcode, which is kept.
     */
    public static void setPasscodeEnabled(boolean enabled) { load(); PROPS.setProperty(key("passcodeEnabled"), Boolean.toString(enabled)); if (!enabled) PROPS.remove(key("unlockedSession")); save(); }
    public static boolean hasPasscode() { load(); return !PROPS.getProperty(key("passcodeHash"), "").isBlank(); }
    public static boolean verifyPasscode(String code) {
        load(); String expected = PROPS.getProperty(key("passcodeHash"), "");
        // With no stored hash the check always fails, whatever code is given.
        boolean ok = !expected.isBlank() && expected.equals(hash(code));
        if (ok) { PROPS.setProperty(key("unlockedSession"), "true"); save(); }
        return ok;
    }
    /**
     * The lock shows whenever it is enabled and either no passcode is stored or this session has
     * not been unlocked.
     */
    public static boolean shouldShowLock() { load(); return passcodeEnabled() && (!hasPasscode() || !Boolean.parseBoolean(PROPS.getProperty(key("unlockedSession"), "false"))); }
    public static boolean setPasscode(String code) {
        // The whole string must be exactly four digits: "0420" passes, while "123", "12345" and
        // "12a4" return false without any change.
        if (code == null || !code.matches("\\d{4}")) return false;
        load();
        PROPS.setProperty(key("passcodeHash"), hash(code));
        PROPS.setProperty(key("passcodeEnabled"), "true");
        // Setting a code also enables the lock and counts as unlocked, so the phone does not ask
        // for the code it was just given.
        PROPS.setProperty(key("unlockedSession"), "true");
        save(); return true;
    }
    /**
     * passcodeEnabled is left as it is, so an enabled lock keeps showing until a new code is set.
     */
    public static void clearPasscode() { load(); PROPS.remove(key("passcodeHash")); PROPS.remove(key("unlockedSession")); save(); }
    private static String hash(String value) {
        try {
            // The stored form is the lowercase hex SHA-256 of the UTF-8 bytes, with null hashed as
            // the empty string.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest((value == null ? "" : value).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ignored) { return Integer.toHexString((value == null ? "" : value).hashCode()); }
    }
    private PhonePreferences() {}
}
