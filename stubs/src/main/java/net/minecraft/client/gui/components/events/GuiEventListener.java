/* Stand-in for Minecraft's GuiEventListener (net.minecraft.client.gui.components.events.GuiEventListener), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.gui.components.events;

/** Something that takes mouse and keyboard input; every handler declines unless overridden. */
public interface GuiEventListener {
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
    default boolean m_6348_(double mouseX, double mouseY, int button) { return false; }
    default boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    default boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }
    default boolean m_7933_(int key, int scanCode, int modifiers) { return false; }
    default boolean m_7920_(int key, int scanCode, int modifiers) { return false; }
    default boolean m_5534_(char c, int modifiers) { return false; }
    default boolean m_5953_(double mouseX, double mouseY) { return false; }
    void m_93692_(boolean focused);
    boolean m_93696_();
}
