/* Stand-in for Minecraft's Camera (net.minecraft.client.Camera), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Where the view is rendered from. */
public class Camera {
    private Vec3 position;
    public boolean f_90560_;

    public void m_90581_(Vec3 position) { this.position = position; }
}
