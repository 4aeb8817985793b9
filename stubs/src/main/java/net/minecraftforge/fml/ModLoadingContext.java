/* Stand-in for Forge's ModLoadingContext (net.minecraftforge.fml.ModLoadingContext), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** The mod being constructed (set by FMLJavaModLoadingContext.standinLoad); configs registered here belong to it. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private volatile String activeModId = "minecraft";

    public static ModLoadingContext get() { return INSTANCE; }
    public String getActiveNamespace() { return activeModId; }

    public ModConfig registerConfig(ModConfig.Type type, ForgeConfigSpec spec) { return new ModConfig(type, spec, activeModId); }
    public ModConfig registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) { return new ModConfig(type, spec, activeModId, fileName); }

    /** Loader hook. */
    public void standinSetActive(String modId) { activeModId = modId == null ? "minecraft" : modId; }
}
