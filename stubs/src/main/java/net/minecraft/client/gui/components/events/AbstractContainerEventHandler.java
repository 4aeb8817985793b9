/* Stand-in for Minecraft's AbstractContainerEventHandler (net.minecraft.client.gui.components.events.AbstractContainerEventHandler), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui.components.events;

/** Keeps the focused child and the dragging flag; moving focus unfocuses the old child. */
public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    private GuiEventListener focused;
    private boolean isDragging;

    @Override public GuiEventListener m_7222_() { return focused; }
    @Override public void m_7522_(GuiEventListener listener) {
        if (focused == listener) return;
        if (focused != null) focused.m_93692_(false);
        if (listener != null) listener.m_93692_(true);
        focused = listener;
    }
    @Override public boolean m_7282_() { return isDragging; }
    @Override public void m_7897_(boolean dragging) { isDragging = dragging; }
    @Override public void m_93692_(boolean focus) {}
    @Override public boolean m_93696_() { return focused != null; }
}
