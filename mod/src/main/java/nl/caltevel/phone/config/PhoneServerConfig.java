/*
 * Defines the server-side Forge config for message and photo limits, battery drain, Bluetooth
 * range, hacking costs, feature and integration switches, per-app console command hooks and call
 * settings. One static initializer defines every option inside named sections and then builds
 * SPEC, so every public handle is assigned once, when the class loads. The per-app command hooks
 * are kept in a private map keyed by app name instead of separate fields, and are read only
 * through coreAppCommand. coreAppCommand returns an empty string for a null or unknown app name.
 */
package nl.caltevel.phone.config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

/** Server authoritative options. */
public final class PhoneServerConfig {
    /**
     * Built as the last step of the static initializer, after every section has been closed.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Radius in blocks, default 8.0, bounded to 2.0 through 32.0.
     */
    public static final ForgeConfigSpec.DoubleValue BLUETOOTH_RADIUS;

    public static final ForgeConfigSpec.IntValue MAX_STORED_MESSAGES;
    public static final ForgeConfigSpec.IntValue MAX_CONVERSATION_MESSAGES;
    /**
     * Default 450,000 bytes, allowed from 50,000 to 600,000 bytes.
     */
    public static final ForgeConfigSpec.IntValue MAX_NATIVE_PHOTO_BYTES;
    public static final ForgeConfigSpec.IntValue MAX_PHOTOS_PER_PLAYER;
    public static final ForgeConfigSpec.IntValue INSTAZERO_PROFILE_POST_CAP;
    public static final ForgeConfigSpec.IntValue INSTAZERO_FEED_LIMIT;
    public static final ForgeConfigSpec.IntValue INSTAZERO_WEEK_DAYS;
    /** Held gameplay minutes per 1% of battery drain. */
    public static final ForgeConfigSpec.IntValue BATTERY_DRAIN_MINUTES_PER_PERCENT;

    public static final ForgeConfigSpec.DoubleValue CAR_HACK_RANGE;
    public static final ForgeConfigSpec.DoubleValue SECURITYCRAFT_HACK_RANGE;
    public static final ForgeConfigSpec.IntValue SECURITYCRAFT_SCAN_RESULTS;
    public static final ForgeConfigSpec.IntValue HACK_BASE_ZED_COST;
    public static final ForgeConfigSpec.IntValue RACE_TOKEN_TO_ZED;

    public static final ForgeConfigSpec.BooleanValue ENABLE_LEGACY_PICTURECAM;
    public static final ForgeConfigSpec.BooleanValue ENABLE_NATIVE_CAMERA;
    public static final ForgeConfigSpec.BooleanValue ENABLE_INSTAZERO;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VOICE_BRIDGE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CORE_BRIDGE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VAULT;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BLUETOOTH;
    public static final ForgeConfigSpec.BooleanValue ENABLE_ARCADE_LEADERBOARDS;
    public static final ForgeConfigSpec.IntValue CALL_RING_SECONDS;
    public static final ForgeConfigSpec.IntValue MAX_GROUP_MEMBERS;
    public static final ForgeConfigSpec.IntValue VIDEO_FPS;
    public static final ForgeConfigSpec.IntValue VIDEO_MAX_BYTES;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VIDEO_CALLS;

    /**
     * Maps each lowercase hook name to its string value. The coreAppHooks loop fills it once, and
     * coreAppCommand is the only reader.
     */
    private static final Map<String, ForgeConfigSpec.ConfigValue<String>> CORE_APP_COMMANDS = new HashMap<>();

    static {
        // Each push below opens a named section, so keys land under paths such as
        // performance.maxConversationMessages; each section is closed by pop before the next one
        // opens.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.push("performance");
        MAX_STORED_MESSAGES = b.comment("Legacy setting retained for compatibility. Messages are now durably archived and are not automatically deleted.").defineInRange("maxStoredMessages", 2000, 100, 20000);
        // Default 40, bounded to 5 through 100.
        MAX_CONVERSATION_MESSAGES = b.comment("Maximum messages returned when a conversation is opened.").defineInRange("maxConversationMessages", 40, 5, 100);
        MAX_NATIVE_PHOTO_BYTES = b.comment("Hard per-photo PNG upload limit. Native camera downsizes on the client before upload.").defineInRange("maxNativePhotoBytes", 450_000, 50_000, 600_000);
        MAX_PHOTOS_PER_PLAYER = b.comment("Photo ids kept in each player's phone gallery. Old ids are dropped from the gallery list; files can be cleaned administratively.").defineInRange("maxPhotosPerPlayer", 60, 5, 500);
        INSTAZERO_FEED_LIMIT = b.comment("Maximum active InstaZero posts returned to a phone at once.").defineInRange("instaZeroFeedLimit", 40, 5, 100);
        INSTAZERO_PROFILE_POST_CAP = b.comment("Legacy profile cache size. Persistent profile posts are no longer automatically deleted.").defineInRange("instaZeroProfilePostCap", 100, 10, 1000);
        INSTAZERO_WEEK_DAYS = b.comment("InstaZero feed rollover period in real days. Default 7 days. This cleanup applies to the active InstaZero feed, not native Gallery photos.").defineInRange("instaZeroFeedDays", 7, 1, 30);
        b.pop();
        b.push("battery");
        BATTERY_DRAIN_MINUTES_PER_PERCENT = b.comment(
                "How many real-time gameplay minutes the phone must be held before the battery loses 1%.",
                "Default 5 = a full 100% battery takes about 500 held minutes to drain.",
                "Increase this value for slower drain; decrease it for faster drain.")
            .defineInRange("drainMinutesPerPercent", 5, 1, 120);
        b.pop();
        b.push("bluetooth");
        ENABLE_BLUETOOTH = b.define("enabled", true);
        BLUETOOTH_RADIUS = b.comment("Range in blocks for an on-demand Bluetooth scan/pair. No repeating scan is used.").defineInRange("radius", 8.0, 2.0, 32.0);
        b.pop();
        b.push("hacking");
        // The two hack ranges share the 2.0 to 16.0 block bound but differ in default: 6.0 for
        // cars and 8.0 for the other target range.
        CAR_HACK_RANGE = b.defineInRange("carHackRange", 6.0, 2.0, 16.0);
        SECURITYCRAFT_HACK_RANGE = b.defineInRange("securityCraftHackRange", 8.0, 2.0, 16.0);
        // Default 8 results, bounded to 1 through 24.
        SECURITYCRAFT_SCAN_RESULTS = b.comment("Max SecurityCraft targets returned by one manual scan.").defineInRange("securityCraftScanResults", 8, 1, 24);
        HACK_BASE_ZED_COST = b.comment("Hack tier T1 cost. Each next tier multiplies this by the target tier.").defineInRange("baseZedUpgradeCost", 25, 1, 100_000);
        RACE_TOKEN_TO_ZED = b.comment("ZED received for one Race Token in the Wallet conversion action.").defineInRange("raceTokenToZed", 5, 1, 1000);
        b.pop();
        b.push("features");
        ENABLE_NATIVE_CAMERA = b.define("nativeCamera", true);
        ENABLE_INSTAZERO = b.define("instaZero", true);
        ENABLE_ARCADE_LEADERBOARDS = b.define("arcadeLeaderboards", true);
        b.pop();
        b.push("integrations");
        // This is the only boolean option in the whole spec that defaults to false.
        ENABLE_LEGACY_PICTURECAM = b.comment("Legacy fallback only. Native CalteVel camera is used by default.").define("legacyPictureCam", false);
        ENABLE_VOICE_BRIDGE = b.define("voiceBridge", true);
        ENABLE_CORE_BRIDGE = b.comment("Allows native phone apps to call CalteVelCore/Skript through the Arclight-safe console proxy.").define("calteVelCore", true);
        ENABLE_VAULT = b.comment("Use the server Vault economy for Wallet and ATM balances. Enabled by default.").define("vault", true);
        b.pop();
        b.push("coreAppHooks");
        b.comment("Optional per-app console commands for connecting phone apps to separate Skripts/plugins.",
                "Leave a value blank to use CalteVelCore's built-in gzphoneappbridgeproxy.",
                "Available placeholders: {player}, {app}, {page}.",
                "Example: jobs = 'myphonejobs {player} {page}'");
        // Registers seventeen app names, each as a string key whose default is empty, so an
        // untouched config leaves every hook blank. The names are lowercase to match the
        // lowercasing in coreAppCommand.
        for (String app : new String[]{"jobs", "market", "guild", "gps", "news", "quests", "town",
                "bounties", "police", "profile", "ranks", "alerts", "contracts", "dead_drop", "guide", "settings", "corner"}) {
            // Keeps the returned handle so the value can later be looked up by app name.
            CORE_APP_COMMANDS.put(app, b.define(app, ""));
        }
        b.pop();
        b.push("calls");
        // Default 45 seconds, bounded to 10 through 180.
        CALL_RING_SECONDS = b.comment("Unanswered direct/group invitations expire after this many seconds.").defineInRange("ringSeconds", 45, 10, 180);
        // Default 8 members, bounded to 2 through 16.
        MAX_GROUP_MEMBERS = b.defineInRange("maxGroupMembers", 8, 2, 16);
        ENABLE_VIDEO_CALLS = b.comment("Live in-game camera streaming. Each participant must turn their own camera on.").define("videoEnabled", true);
        // Together with videoMaxFrameBytes, this allows up to 8 × 60,000 = 480,000 frame bytes per
        // second at the defaults, and 15 × 120,000 = 1,800,000 at both maxima.
        VIDEO_FPS = b.defineInRange("videoFramesPerSecond", 8, 1, 15);
        VIDEO_MAX_BYTES = b.comment("Per-frame limit; video is never written to disk.").defineInRange("videoMaxFrameBytes", 60_000, 10_000, 120_000);
        b.pop();
        // Defines added after this call would not become part of SPEC.
        SPEC = b.build();
    }

    /**
     * Lowercasing with Locale.ROOT lets 'JOBS' or 'Jobs' find the jobs hook whatever the server
     * locale. A null or unregistered name gives an empty string, the same result as a blank hook,
     * so callers cannot tell these cases apart.
     */
    public static String coreAppCommand(String app) {
        if (app == null) return "";
        ForgeConfigSpec.ConfigValue<String> v = CORE_APP_COMMANDS.get(app.toLowerCase(Locale.ROOT));
        return v == null ? "" : v.get();
    }

    private PhoneServerConfig() {}
}
