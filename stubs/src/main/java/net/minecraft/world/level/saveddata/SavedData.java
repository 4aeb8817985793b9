/* Stand-in for Minecraft's SavedData (net.minecraft.world.level.saveddata.SavedData), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/** World data a mod keeps; written to data/NAME.dat when marked dirty. */
public abstract class SavedData {
    public static final int STANDIN_DATA_VERSION = 3465;
    private boolean dirty;

    /** save: writes the data into the tag and returns it */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty */
    public void m_77762_() { m_77760_(true); }
    /** setDirty(flag) */
    public void m_77760_(boolean d) { dirty = d; }
    /** isDirty */
    public boolean m_77764_() { return dirty; }

    /** save(file): {data: ..., DataVersion}, gzip NBT, written through a temporary file */
    public void m_77757_(File file) {
        if (!m_77764_()) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        root.m_128405_("DataVersion", STANDIN_DATA_VERSION);
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            File tmp = new File(dir, file.getName() + ".tmp");
            NbtIo.m_128944_(root, tmp);
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            org.slf4j.LoggerFactory.getLogger(SavedData.class).error("Could not save data {}", this, e);
        }
        m_77760_(false);
    }
}
