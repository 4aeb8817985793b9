/* Stand-in for Minecraft's OverlayTexture (net.minecraft.client.renderer.texture.OverlayTexture), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Packed overlay coordinates (u 0, v 10): no hurt or white flash. */
    public static final int f_118083_ = 10 << 16;
}
