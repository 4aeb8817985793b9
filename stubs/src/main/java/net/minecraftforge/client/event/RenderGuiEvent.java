/* Stand-in for Forge's RenderGuiEvent (net.minecraftforge.client.event.RenderGuiEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** The in-game HUD is drawn. */
public abstract class RenderGuiEvent extends Event {
    private final Window window; private final GuiGraphics guiGraphics; private final float partialTick;
    protected RenderGuiEvent(Window window, GuiGraphics g, float partialTick) { this.window = window; this.guiGraphics = g; this.partialTick = partialTick; }
    public Window getWindow() { return window; }
    public GuiGraphics getGuiGraphics() { return guiGraphics; }
    public float getPartialTick() { return partialTick; }

    @Cancelable
    public static class Pre extends RenderGuiEvent { public Pre(Window w, GuiGraphics g, float pt) { super(w, g, pt); } }
    public static class Post extends RenderGuiEvent { public Post(Window w, GuiGraphics g, float pt) { super(w, g, pt); } }
}
