/* Stand-in for Forge's ScreenEvent (net.minecraftforge.client.event.ScreenEvent), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Events about a screen, fired on the Forge bus by the client. */
public abstract class ScreenEvent extends Event {
    private final Screen screen;
    protected ScreenEvent(Screen screen) { this.screen = screen; }
    public Screen getScreen() { return screen; }

    /** A screen is about to open; a listener may replace it or cancel the opening. */
    @Cancelable
    public static class Opening extends ScreenEvent {
        private final Screen currentScreen; private Screen newScreen;
        public Opening(Screen currentScreen, Screen screen) { super(screen); this.currentScreen = currentScreen; this.newScreen = screen; }
        public Screen getCurrentScreen() { return currentScreen; }
        public Screen getNewScreen() { return newScreen; }
        public void setNewScreen(Screen newScreen) { this.newScreen = newScreen; }
    }

    /** The open screen is being closed. */
    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) { super(screen); }
    }

    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics; private final int mouseX, mouseY; private final float partialTick;
        protected Render(Screen screen, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super(screen); this.guiGraphics = g; this.mouseX = mouseX; this.mouseY = mouseY; this.partialTick = partialTick;
        }
        public GuiGraphics getGuiGraphics() { return guiGraphics; }
        public int getMouseX() { return mouseX; }
        public int getMouseY() { return mouseY; }
        public float getPartialTick() { return partialTick; }

        /** Before the screen renders; canceling skips the screen's render. */
        @Cancelable
        public static class Pre extends Render { public Pre(Screen s, GuiGraphics g, int x, int y, float pt) { super(s, g, x, y, pt); } }
        public static class Post extends Render { public Post(Screen s, GuiGraphics g, int x, int y, float pt) { super(s, g, x, y, pt); } }
    }

    public abstract static class MouseInput extends ScreenEvent {
        private final double mouseX, mouseY;
        protected MouseInput(Screen screen, double mouseX, double mouseY) { super(screen); this.mouseX = mouseX; this.mouseY = mouseY; }
        public double getMouseX() { return mouseX; }
        public double getMouseY() { return mouseY; }
    }

    public abstract static class MouseButtonPressed extends MouseInput {
        private final int button;
        protected MouseButtonPressed(Screen screen, double mouseX, double mouseY, int button) { super(screen, mouseX, mouseY); this.button = button; }
        public int getButton() { return button; }

        /** Before the screen gets the click; canceling keeps it from the screen. */
        @Cancelable
        public static class Pre extends MouseButtonPressed { public Pre(Screen s, double x, double y, int b) { super(s, x, y, b); } }
    }

    public abstract static class MouseDragged extends MouseInput {
        private final int mouseButton; private final double dragX, dragY;
        protected MouseDragged(Screen screen, double mouseX, double mouseY, int mouseButton, double dragX, double dragY) {
            super(screen, mouseX, mouseY); this.mouseButton = mouseButton; this.dragX = dragX; this.dragY = dragY;
        }
        public int getMouseButton() { return mouseButton; }
        public double getDragX() { return dragX; }
        public double getDragY() { return dragY; }

        /** Before the screen gets the drag; canceling keeps it from the screen. */
        @Cancelable
        public static class Pre extends MouseDragged { public Pre(Screen s, double x, double y, int b, double dx, double dy) { super(s, x, y, b, dx, dy); } }
    }
}
