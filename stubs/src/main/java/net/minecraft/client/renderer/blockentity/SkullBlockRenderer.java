/* Stand-in for Minecraft's SkullBlockRenderer (net.minecraft.client.renderer.blockentity.SkullBlockRenderer), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.SkullModelBase;
import net.minecraft.client.model.geom.EntityModelSet;

public class SkullBlockRenderer {
    /** One skull model per skull type, made when first asked for. */
    public static Map<Object, SkullModelBase> m_173661_(EntityModelSet models) {
        return new HashMap<>() {
            @Override public SkullModelBase get(Object type) { return computeIfAbsent(type, t -> new SkullModelBase()); }
        };
    }
}
