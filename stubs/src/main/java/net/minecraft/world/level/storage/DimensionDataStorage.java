/* Stand-in for Minecraft's DimensionDataStorage (net.minecraft.world.level.storage.DimensionDataStorage), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** The saved data of a level by name: loaded from data/NAME.dat on first use, kept, and saved when dirty. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) { this.dataFolder = dataFolder; }

    private File file(String name) { return new File(dataFolder, name + ".dat"); }

    /** computeIfAbsent(load, create, name) */
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T t = m_164858_(load, name);
        if (t != null) return t;
        T made = create.get();
        m_164855_(name, made);
        return made;
    }

    /** get(load, name): cached, or read from its file, or null */
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData d = cache.get(name);
        if (d == null && !cache.containsKey(name)) {
            File f = file(name);
            if (f.exists()) {
                try {
                    d = load.apply(NbtIo.m_128937_(f).m_128469_("data"));
                } catch (IOException e) {
                    org.slf4j.LoggerFactory.getLogger(DimensionDataStorage.class).error("Error loading saved data: {}", name, e);
                }
            }
            if (d != null) cache.put(name, d);
        }
        return (T) d;
    }

    /** set */
    public synchronized void m_164855_(String name, SavedData data) { cache.put(name, data); }

    /** save: writes every dirty entry */
    public synchronized void m_78151_() { cache.forEach((name, d) -> { if (d != null) d.m_77757_(file(name)); }); }

    /** The folder the files go to (stand-in helper). */
    public File standinFolder() { return dataFolder; }
}
