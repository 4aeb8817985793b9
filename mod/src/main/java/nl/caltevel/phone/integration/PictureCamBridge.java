package nl.caltevel.phone.integration;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import nl.caltevel.phone.config.PhoneServerConfig;

/**
 * Optional PictureCam bridge; the photo hooks are stubs.
 */
public final class PictureCamBridge {

    /** PictureCam image id for an item; always "" here. */
    public static String imageId(ItemStack stack) {
        return "";
    }

    /** Legacy phone photo capture placeholder; always fails. */
    public static boolean takePhonePhoto(ServerPlayer player) {
        return false;
    }

    /**
     * Reads the server config switch for the legacy PictureCam path.
     */
    public static boolean legacyEnabled() {
        return PhoneServerConfig.ENABLE_LEGACY_PICTURECAM.get();
    }

    private PictureCamBridge() {}
}
