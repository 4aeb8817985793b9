/*
 * Defines the client-side Forge config for display, camera, controls and personalization options.
 * A static initializer defines each option once inside a named section and keeps a public handle
 * that callers read for its current value. SPEC is the spec built from all of these definitions.
 */
package nl.caltevel.phone.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Purely local client presentation/performance choices. */
public final class PhoneClientConfig {
    /**
     * Built only after every option below has been defined, so it covers all of them.
     */
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.IntValue NOTIFICATION_SOUND;
    public static final ForgeConfigSpec.IntValue WALLPAPER;
    public static final ForgeConfigSpec.DoubleValue PHONE_SCALE;
    public static final ForgeConfigSpec.DoubleValue UI_OPACITY;
    public static final ForgeConfigSpec.BooleanValue ALLOW_MOVEMENT_WHILE_OPEN;
    public static final ForgeConfigSpec.BooleanValue UI_ANIMATIONS;
    public static final ForgeConfigSpec.BooleanValue SHOW_NOTIFICATIONS;
    public static final ForgeConfigSpec.BooleanValue COMPACT_PHONE;
    public static final ForgeConfigSpec.IntValue VIDEO_SKIN_FPS;
    public static final ForgeConfigSpec.IntValue CAMERA_WIDTH;
    public static final ForgeConfigSpec.IntValue CAMERA_MAX_HEIGHT;
    public static final ForgeConfigSpec.IntValue PHOTO_TEXTURE_CACHE;
    static { ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Each push opens a section that prefixes the keys after it, for example
        // display.phoneScale, and the matching pop closes it; a missing pop would nest the later
        // sections inside this one.
        b.push("display");
        // defineInRange takes the key, the default, then the lower and upper bound.
        PHONE_SCALE = b.comment("Overall phone size multiplier. 0.85 is close to the design template proportions.").defineInRange("phoneScale", 0.85, 0.65, 1.25);
        UI_OPACITY = b.defineInRange("uiOpacity", 0.96, 0.55, 1.0);
        COMPACT_PHONE = b.define("compactPhone", true);
        UI_ANIMATIONS = b.define("animations", true);
        SHOW_NOTIFICATIONS = b.define("notifications", true);
        VIDEO_SKIN_FPS = b.comment("Maximum refresh rate for player rendering in voice/video call UI.").defineInRange("videoSkinFps", 15, 5, 30);
    b.pop(); b.push("camera");
        // Photo width defaults to 320 within 160 to 640 and the height cap to 240 within 90 to
        // 480, so each maximum is twice its default.
        CAMERA_WIDTH = b.comment("Native phone photo upload width. Smaller is much lighter for network/disk.").defineInRange("photoWidth", 320, 160, 640);
        CAMERA_MAX_HEIGHT = b.defineInRange("photoMaxHeight", 240, 90, 480);
        PHOTO_TEXTURE_CACHE = b.comment("Maximum decoded phone photos held in client GPU memory.").defineInRange("textureCache", 24, 4, 96);
    b.pop(); b.push("controls");
        ALLOW_MOVEMENT_WHILE_OPEN = b.comment("Keep WASD, jump, sprint and sneak usable while the phone UI is open.").define("allowMovementWhileOpen", true);
    b.pop(); b.push("personalization");
        // Both are bounded integers: notificationSound accepts 1 to 3 and wallpaper accepts 0 to
        // 3.
        NOTIFICATION_SOUND = b.defineInRange("notificationSound", 1, 1, 3);
        WALLPAPER = b.defineInRange("wallpaper", 0, 0, 3);
    b.pop();
        // Must stay last so the spec includes every key defined above.
        SPEC = b.build(); }
    private PhoneClientConfig(){}
}
