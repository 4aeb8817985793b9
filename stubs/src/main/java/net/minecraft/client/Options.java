/* Stand-in for Minecraft's Options (net.minecraft.client.Options), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

/** Client options: the movement keys on their default keys, the camera type, hide-GUI and two mouse options. */
public class Options {
    public final KeyMapping f_92085_ = key("key.forward", GLFW.GLFW_KEY_W), f_92086_ = key("key.left", GLFW.GLFW_KEY_A),
            f_92087_ = key("key.back", GLFW.GLFW_KEY_S), f_92088_ = key("key.right", GLFW.GLFW_KEY_D),
            f_92089_ = key("key.jump", GLFW.GLFW_KEY_SPACE), f_92090_ = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT),
            f_92091_ = key("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL);
    /** All key mappings, the mod's ones added when they are registered. */
    public final List<KeyMapping> f_92059_ = new ArrayList<>(List.of(f_92085_, f_92086_, f_92087_, f_92088_, f_92089_, f_92090_, f_92091_));
    public boolean f_92062_;
    private CameraType cameraType = CameraType.FIRST_PERSON;
    private final OptionInstance<Double> sensitivity = new OptionInstance<>("options.sensitivity", 0.5);
    private final OptionInstance<Boolean> invertMouse = new OptionInstance<>("options.invertMouse", false);

    private static KeyMapping key(String name, int code) { return new KeyMapping(name, InputConstants.Type.KEYSYM, code, "key.categories.movement"); }

    public CameraType m_92176_() { return cameraType; }
    public void m_92157_(CameraType type) { this.cameraType = type; }
    public OptionInstance<Double> m_231964_() { return sensitivity; }
    public OptionInstance<Boolean> m_231820_() { return invertMouse; }
}
