/*
 * Declares the client-side Forge config spec for the phone, with display, camera and controls
 * sections, and exposes each value as a public static handle that other client code reads. Every
 * handle and SPEC are assigned once in the static initializer. Each push is closed by a pop before
 * the next section begins, so every key lands under its own heading. SPEC is built last, after
 * every define, so it covers all of these values.
 */
package nl.caltevel.phone.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class PhoneClientConfig {
    public static final ForgeConfigSpec SPEC;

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
    public static final ForgeConfigSpec.ConfigValue<String> WALLPAPER;
    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.push("display");
        // Scale and opacity share a floor of 0.55, so no setting shrinks the phone or fades its UI
        // below that fraction.
        PHONE_SCALE = b.comment("Overall phone size multiplier. 0.72 is the compact CalteVel default.").defineInRange("phoneScale", 0.72D, 0.55D, 1.0D);
        UI_OPACITY = b.defineInRange("uiOpacity", 0.96D, 0.55D, 1.0D);
        COMPACT_PHONE = b.define("compactPhone", true);
        UI_ANIMATIONS = b.define("animations", true);
        SHOW_NOTIFICATIONS = b.define("notifications", true);
        VIDEO_SKIN_FPS = b.comment("Maximum refresh rate for player rendering in voice/video call UI.").defineInRange("videoSkinFps", 15, 5, 30);
        // Only a default is given and no validator, so the presets and the photo:<uuid> form are
        // listed in the description but not enforced by this definition.
        WALLPAPER = b.comment("Phone wallpaper preset: default, ash, radar, dusk, or photo:<uuid>.").define("wallpaper", "default");
        b.pop();
        b.push("camera");
        // With the defaults of 480 wide and 360 maximum height, the target is a 4:3 frame, and the
        // range maxima of 960 by 720 keep that same ratio.
        CAMERA_WIDTH = b.comment("Native phone photo target width. v0.6.4 uses at least 480 for readable Minecraft graphics.").defineInRange("photoWidth", 480, 160, 960);
        CAMERA_MAX_HEIGHT = b.defineInRange("photoMaxHeight", 360, 90, 720);
        // This counts decoded photos, not bytes: the default keeps 24 textures, and the range
        // allows 4 to 96.
        PHOTO_TEXTURE_CACHE = b.comment("Maximum decoded phone photos held in client GPU memory.").defineInRange("textureCache", 24, 4, 96);
        b.pop();
        b.push("controls");
        ALLOW_MOVEMENT_WHILE_OPEN = b.comment("Keep WASD, jump, sprint and sneak usable while the phone UI is open.").define("allowMovementWhileOpen", true);
        b.pop();
        SPEC = b.build();
    }
    private PhoneClientConfig() {}
}
