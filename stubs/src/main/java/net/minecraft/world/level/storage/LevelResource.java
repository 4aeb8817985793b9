/* Stand-in for Minecraft's LevelResource (net.minecraft.world.level.storage.LevelResource), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.storage;

/** A file or folder inside the world folder. */
public final class LevelResource {
    /** PLAYER_DATA_DIR */
    public static final LevelResource f_78176_ = new LevelResource("playerdata");
    /** LEVEL_DATA_FILE */
    public static final LevelResource f_78177_ = new LevelResource("level.dat");
    /** ROOT */
    public static final LevelResource f_78182_ = new LevelResource(".");
    /** The folder of saved data (stand-in constant). */
    public static final LevelResource STANDIN_DATA = new LevelResource("data");

    private final String id;
    public LevelResource(String id) { this.id = id; }

    /** getId */
    public String m_78187_() { return id; }
    @Override public String toString() { return "/" + id; }
}
