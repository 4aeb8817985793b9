/* Stand-in for Forge's FMLPaths (net.minecraftforge.fml.loading.FMLPaths), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Game folders. GAMEDIR is the system property "standin.gamedir" (default ./run) unless the host sets it. */
public enum FMLPaths {
    GAMEDIR(""), MODSDIR("mods"), CONFIGDIR("config");

    private static Path gameDir = Paths.get(System.getProperty("standin.gamedir", "run"));
    private final String relative;
    FMLPaths(String relative) { this.relative = relative; }

    /** The folder (made when missing). */
    public Path get() {
        Path p = (relative.isEmpty() ? gameDir : gameDir.resolve(relative)).toAbsolutePath().normalize();
        try { Files.createDirectories(p); } catch (IOException e) { throw new UncheckedIOException(e); }
        return p;
    }
    public String relative() { return relative; }

    /** Host hook: where the game folder is. */
    public static void standinSetGameDir(Path dir) { gameDir = dir; }
}
