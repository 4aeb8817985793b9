/* Stand-in for Minecraft's ContainerEventHandler (net.minecraft.client.gui.components.events.ContainerEventHandler), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui.components.events;

import java.util.List;
import java.util.Optional;

/** A listener holding child listeners: clicks go to the child under the mouse (which takes focus), keys to the focused one. */
public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> m_6702_();
    GuiEventListener m_7222_();
    void m_7522_(GuiEventListener focused);
    boolean m_7282_();
    void m_7897_(boolean dragging);

    default Optional<GuiEventListener> m_94729_(double mouseX, double mouseY) {
        for (GuiEventListener child : m_6702_()) if (child.m_5953_(mouseX, mouseY)) return Optional.of(child);
        return Optional.empty();
    }
    @Override default boolean m_6375_(double mouseX, double mouseY, int button) {
        // The stub walks a copy of the children, so a click handler that adds or removes children
        // does not disturb this loop; Minecraft walks the live list.
        for (GuiEventListener child : List.copyOf(m_6702_())) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                if (button == 0) m_7897_(true);
                return true;
            }
        }
        return false;
    }
    @Override default boolean m_6348_(double mouseX, double mouseY, int button) {
        m_7897_(false);
        return m_94729_(mouseX, mouseY).filter(c -> c.m_6348_(mouseX, mouseY, button)).isPresent();
    }
    @Override default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return m_7222_() != null && m_7282_() && button == 0 && m_7222_().m_7979_(mouseX, mouseY, button, dragX, dragY);
    }
    @Override default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return m_94729_(mouseX, mouseY).filter(c -> c.m_6050_(mouseX, mouseY, delta)).isPresent();
    }
    @Override default boolean m_7933_(int key, int scanCode, int modifiers) { return m_7222_() != null && m_7222_().m_7933_(key, scanCode, modifiers); }
    @Override default boolean m_7920_(int key, int scanCode, int modifiers) { return m_7222_() != null && m_7222_().m_7920_(key, scanCode, modifiers); }
    @Override default boolean m_5534_(char c, int modifiers) { return m_7222_() != null && m_7222_().m_5534_(c, modifiers); }
}
