/* Stand-in for Forge's ModConfig (net.minecraftforge.fml.config.ModConfig), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

/** A registered config: type, spec, owning mod and file name. COMMON/CLIENT files live in config/, SERVER in the world's serverconfig/. */
public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;
        public String extension() { return name().toLowerCase(java.util.Locale.ROOT); }
    }

    private static final List<ModConfig> ALL = new CopyOnWriteArrayList<>();
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;
    private Path fullPath;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type; this.spec = spec; this.modId = modId; this.fileName = fileName;
        ALL.add(this);
    }
    public ModConfig(Type type, ForgeConfigSpec spec, String modId) { this(type, spec, modId, modId + "-" + type.extension() + ".toml"); }

    public Type getType() { return type; }
    public ForgeConfigSpec getSpec() { return spec; }
    public String getModId() { return modId; }
    public String getFileName() { return fileName; }
    /** The file it was loaded from (null before loading). */
    public Path getFullPath() { return fullPath; }

    /** Host hook: load (and correct/write) this config's file under the given folder. */
    public void standinLoad(Path dir) { fullPath = dir.resolve(fileName); spec.standinLoad(fullPath); }

    /** Every config registered so far. */
    public static List<ModConfig> standinAll() { return List.copyOf(ALL); }
    /** Host hook: load every config of the given type (COMMON/CLIENT from config/, SERVER from worldDir/serverconfig). */
    public static void standinLoadAll(Type type, Path worldDir) {
        for (ModConfig c : ALL) if (c.type == type)
            c.standinLoad(type == Type.SERVER ? worldDir.resolve("serverconfig") : FMLPaths.CONFIGDIR.get());
    }
}
