/* Stand-in for Forge's ModList (net.minecraftforge.fml.ModList), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The loaded mods: "minecraft", "forge", each mod loaded through FMLJavaModLoadingContext.standinLoad, and what the host adds. */
public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = ConcurrentHashMap.newKeySet();
    private ModList() { loaded.add("minecraft"); loaded.add("forge"); }

    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
    public int size() { return loaded.size(); }

    /** Host hook: mark a mod as present (or not). */
    public void standinSetLoaded(String modId, boolean present) { if (present) loaded.add(modId); else loaded.remove(modId); }
}
