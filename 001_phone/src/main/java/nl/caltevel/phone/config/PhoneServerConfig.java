/*
 * Declares the server-side Forge config spec for the phone, grouping storage and feed limits,
 * Bluetooth range, hacking ranges and costs, feature switches and console-command bridges into
 * five sections. Every handle and SPEC are assigned once in the static initializer. Each push is
 * matched by a pop before the next section, so keys land under the right heading, and SPEC is
 * built last so that it covers every value defined. Other server code reads the settings through
 * the public static handles.
 */
package nl.caltevel.phone.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class PhoneServerConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLE_BLUETOOTH;
    public static final ForgeConfigSpec.DoubleValue BLUETOOTH_RADIUS;
    public static final ForgeConfigSpec.IntValue MAX_STORED_MESSAGES;
    public static final ForgeConfigSpec.IntValue MAX_CONVERSATION_MESSAGES;
    public static final ForgeConfigSpec.IntValue MAX_NATIVE_PHOTO_BYTES;
    public static final ForgeConfigSpec.IntValue MAX_PHOTOS_PER_PLAYER;
    public static final ForgeConfigSpec.IntValue INSTAZERO_PROFILE_POST_CAP;
    public static final ForgeConfigSpec.IntValue INSTAZERO_FEED_LIMIT;
    public static final ForgeConfigSpec.IntValue INSTAZERO_WEEK_DAYS;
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
    public static final ForgeConfigSpec.BooleanValue ENABLE_ARCADE_LEADERBOARDS;
    public static final ForgeConfigSpec.ConfigValue<String> CUSTOM_APP_PROXY_COMMAND;
    public static final ForgeConfigSpec.ConfigValue<String> HUSTLER_CALLBACK_COMMAND;
    public static final ForgeConfigSpec.ConfigValue<String> ATM_CALLBACK_COMMAND;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.push("performance");
        // The default is 2,000 with a floor of 100, so a server cannot shrink the persisted store
        // below a hundred messages.
        MAX_STORED_MESSAGES = b.comment("Global persisted phone-message cap. Oldest messages are removed first.").defineInRange("maxStoredMessages", 2_000, 100, 20_000);
        // This is separate from the global cap above, because it only bounds how many messages one
        // opened conversation returns: 40 by default, and at most 100.
        MAX_CONVERSATION_MESSAGES = b.comment("Maximum messages returned when a conversation is opened.").defineInRange("maxConversationMessages", 40, 5, 100);
        // The range ceiling of 600,000 bytes bounds the limit itself, so no setting accepts a
        // larger single PNG, and the default of 450,000 leaves headroom under that ceiling.
        MAX_NATIVE_PHOTO_BYTES = b.comment("Hard per-photo PNG upload limit. Native camera downsizes on the client before upload.").defineInRange("maxNativePhotoBytes", 450_000, 50_000, 600_000);
        // Trimming affects only the gallery's id list; by the description, the stored files
        // remain, so disk use is not bounded by this value.
        MAX_PHOTOS_PER_PLAYER = b.comment("Photo ids kept in each player's phone gallery. Old ids are dropped from the gallery list; files can be cleaned administratively.").defineInRange("maxPhotosPerPlayer", 60, 5, 500);
        INSTAZERO_FEED_LIMIT = b.comment("Maximum active InstaZero posts returned to a phone at once.").defineInRange("instaZeroFeedLimit", 40, 5, 100);
        INSTAZERO_PROFILE_POST_CAP = b.comment("Maximum persistent InstaZero profile posts per player.").defineInRange("instaZeroProfilePostCap", 100, 10, 1_000);
        // The period is counted in real days, not game days: 7 by default, with an allowed range
        // of 1 to 30.
        INSTAZERO_WEEK_DAYS = b.comment("Feed rollover period in real days. Default 7 days.").defineInRange("instaZeroFeedDays", 7, 1, 30);
        b.pop();

        b.push("bluetooth");
        ENABLE_BLUETOOTH = b.define("enabled", true);
        // This is a radius used per scan or pair request, not a polling period, since the
        // description states that no repeating scan runs.
        BLUETOOTH_RADIUS = b.comment("Range in blocks for an on-demand Bluetooth scan/pair. No repeating scan is used.").defineInRange("radius", 8.0D, 2.0D, 32.0D);
        b.pop();

        b.push("hacking");
        CAR_HACK_RANGE = b.defineInRange("carHackRange", 6.0D, 2.0D, 16.0D);
        SECURITYCRAFT_HACK_RANGE = b.defineInRange("securityCraftHackRange", 8.0D, 2.0D, 16.0D);
        SECURITYCRAFT_SCAN_RESULTS = b.comment("Max SecurityCraft targets returned by one manual scan.").defineInRange("securityCraftScanResults", 8, 1, 24);
        // Only the T1 base is stored; as described, each tier multiplies it by the target tier, so
        // with the default of 25, tier 3 would cost 75.
        HACK_BASE_ZED_COST = b.comment("Hack tier T1 cost. Each next tier multiplies this by the target tier.").defineInRange("baseZedUpgradeCost", 25, 1, 100_000);
        // This is a per-token rate: with the default of 5, each Race Token converted in the Wallet
        // yields 5 ZED.
        RACE_TOKEN_TO_ZED = b.comment("ZED received for one Race Token in the Wallet conversion action.").defineInRange("raceTokenToZed", 5, 1, 1_000);
        b.pop();

        b.push("features");
        ENABLE_NATIVE_CAMERA = b.define("nativeCamera", true);
        ENABLE_INSTAZERO = b.define("instaZero", true);
        ENABLE_ARCADE_LEADERBOARDS = b.define("arcadeLeaderboards", true);
        b.pop();

        b.push("integrations");
        // This is the only switch in the spec that defaults to false, so the legacy camera path
        // stays off unless a server enables it.
        ENABLE_LEGACY_PICTURECAM = b.comment("Legacy fallback only. Native CalteVel camera is used by default.").define("legacyPictureCam", false);
        ENABLE_VOICE_BRIDGE = b.define("voiceBridge", true);
        ENABLE_CORE_BRIDGE = b.comment("Allows native phone apps to call an external Bukkit/Skript backend on hybrid servers.").define("calteVelCore", true);
        // Before the template runs as a console command, {player} is filled with the player name
        // and {payload} with the text after 'gzphoneappbridge '; the default forwards both to
        // gzphoneappbridgeproxy.
        CUSTOM_APP_PROXY_COMMAND = b.comment(
            "Console command template for Core/custom app open + action traffic.",
            "Placeholders: {player}=player name, {payload}=everything after 'gzphoneappbridge '.",
            "Default keeps CalteVelCore compatibility. Other hybrid servers can point this at their own Skript/plugin bridge.")
            .define("customAppProxyCommand", "gzphoneappbridgeproxy {player} {payload}");
        // Uses {player}, {action} and {value}; unlike the ATM callback, its description asks for
        // no reply command.
        HUSTLER_CALLBACK_COMMAND = b.comment(
            "Console callback used by the native Corner Sell / Laundering UI.",
            "Placeholders: {player}, {action}, {value}. CalteVelCore default is gzphonehustlerproxy.")
            .define("hustlerCallbackCommand", "gzphonehustlerproxy {player} {action} {value}");
        // The ATM flow is two-way: this command goes out with {player}, {action} and {amount}, and
        // the backend must answer with gzphoneatmresult carrying a true or false result, the
        // amount and the balance.
        ATM_CALLBACK_COMMAND = b.comment(
            "Console callback used by the native ATM on hybrid servers.",
            "Placeholders: {player}, {action}, {amount}.",
            "The backend must answer with: gzphoneatmresult <player> <action> <true|false> <amount> <balance>.",
            "CalteVelCore provides this bridge by default.")
            .define("atmCallbackCommand", "gzphoneatmproxy {player} {action} {amount}");
        b.pop();
        // Built after the final pop, so all five sections are part of the spec.
        SPEC = b.build();
    }

    private PhoneServerConfig() {}
}
