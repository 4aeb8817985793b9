/* Stand-in for Minecraft's SkullModelBase (net.minecraft.client.model.SkullModelBase), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** A skull model: keeps its pose angles; rendering draws nothing. */
public class SkullModelBase {
    protected float animation, yaw, pitch;

    public void m_6251_(float animation, float yaw, float pitch) { this.animation = animation; this.yaw = yaw; this.pitch = pitch; }
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {}
}
