/* Stand-in for Minecraft's GameRenderer (net.minecraft.client.renderer.GameRenderer), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * One frame, without drawing, between Forge's RenderTickEvent START and END: with a level, Forge's camera events (angles, FOV) and the hand event fire; the HUD
 * event fires unless the GUI is hidden; then the open screen renders into a recording GuiGraphics, between Forge's
 * ScreenEvent.Render.Pre (which may cancel it) and Post.
 */
public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private double fov = 70.0;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }


    /** Stand-in only: render one frame with the mouse at (mouseX, mouseY); returns what was drawn. */
    public GuiGraphics standinRender(int mouseX, int mouseY, float partialTick) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTick));
        GuiGraphics g = new GuiGraphics(minecraft, MultiBufferSource.m_109898_(new BufferBuilder(256)));
        if (minecraft.f_91073_ != null && minecraft.f_91074_ != null) {
            MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(this, mainCamera, partialTick, 0, 0, 0));
            MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(this, mainCamera, partialTick, fov, true));
            MinecraftForge.EVENT_BUS.post(new RenderHandEvent(partialTick));
            if (!minecraft.f_91066_.f_92062_) {
                MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(minecraft.m_91268_(), g, partialTick));
                MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(minecraft.m_91268_(), g, partialTick));
            }
        }
        var screen = minecraft.f_91080_;
        if (screen != null) {
            if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, g, mouseX, mouseY, partialTick)))
                screen.m_88315_(g, mouseX, mouseY, partialTick);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, mouseX, mouseY, partialTick));
        }
        g.m_280262_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTick));
        return g;
    }
}
