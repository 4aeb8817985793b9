/* Stand-in for Minecraft's ResourceManager (net.minecraft.server.packs.resources.ResourceManager), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Finds resource files by id. */
public interface ResourceManager {
    /** getResource: empty when there is no such file */
    Optional<Resource> m_213713_(ResourceLocation id);


    /** A manager reading assets/NAMESPACE/PATH from the class path (the mod jar's resources). */
    ResourceManager STANDIN_CLASSPATH = id -> {
        URL url = ResourceManager.class.getClassLoader().getResource("assets/" + id.m_135827_() + "/" + id.m_135815_());
        return url == null ? Optional.empty() : Optional.of(new Resource("classpath", url::openStream));
    };
}
