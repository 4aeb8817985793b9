/* Stand-in for Mojang's blaze3d's RenderSystem (com.mojang.blaze3d.systems.RenderSystem), which cannot be had here: own code, written from the mod's calls. */
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.renderer.ShaderInstance;

/** Render state without GL: the values are kept so that what is set can be read back; nothing is drawn. */
public class RenderSystem {
    private static Matrix4f projection = new Matrix4f();
    private static VertexSorting sorting = VertexSorting.f_276450_;
    private static final PoseStack MODEL_VIEW = new PoseStack();
    private static ShaderInstance shader;
    private static final float[] COLOR = {1, 1, 1, 1};
    private static final int[] SHADER_TEXTURES = new int[12];

    public static Matrix4f getProjectionMatrix() { return projection; }
    public static VertexSorting getVertexSorting() { return sorting; }
    public static void setProjectionMatrix(Matrix4f m, VertexSorting s) { projection = new Matrix4f(m); sorting = s; }
    public static PoseStack getModelViewStack() { return MODEL_VIEW; }
    /**
     * This does nothing here, whereas the real method copies the top of the model-view stack into
     * the model-view matrix used for drawing.
     */
    public static void applyModelViewMatrix() {}
    public static ShaderInstance getShader() { return shader; }
    /**
     * The supplier always runs at once here; the real method defers the call when it is made off
     * the render thread.
     */
    public static void setShader(Supplier<ShaderInstance> s) { shader = s.get(); }
    public static float[] getShaderColor() { return COLOR; }
    public static void setShaderColor(float r, float g, float b, float a) { COLOR[0] = r; COLOR[1] = g; COLOR[2] = b; COLOR[3] = a; }
    public static int getShaderTexture(int unit) { return unit >= 0 && unit < SHADER_TEXTURES.length ? SHADER_TEXTURES[unit] : 0; }
    public static void setShaderTexture(int unit, int id) { if (unit >= 0 && unit < SHADER_TEXTURES.length) SHADER_TEXTURES[unit] = id; }
    /**
     * These do nothing here, where the real ones forward to GL state.
     */
    public static void activeTexture(int unit) {}
    public static void bindTexture(int id) {}
    public static void viewport(int x, int y, int w, int h) {}
    /**
     * Only the scissor test is enabled here; the rectangle is ignored, while the real method also
     * sets the scissor box.
     */
    public static void enableScissor(int x, int y, int w, int h) { GL11.glEnable(GL11.GL_SCISSOR_TEST); }
    public static void disableScissor() { GL11.glDisable(GL11.GL_SCISSOR_TEST); }
    public static void enableDepthTest() { GL11.glEnable(GL11.GL_DEPTH_TEST); }
    public static void disableDepthTest() { GL11.glDisable(GL11.GL_DEPTH_TEST); }
    public static void enableBlend() { GL11.glEnable(GL11.GL_BLEND); }
    public static void disableBlend() { GL11.glDisable(GL11.GL_BLEND); }
    public static void enableCull() { GL11.glEnable(GL11.GL_CULL_FACE); }
    public static void disableCull() { GL11.glDisable(GL11.GL_CULL_FACE); }
    public static void depthMask(boolean flag) {}
}
