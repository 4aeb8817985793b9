/* Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The (integrated) server on one world folder: the overworld, the player list, the profile cache and
 * operators. Driven by the host: tick it, save it, stop it; a new server on the same folder loads it all again.
 */
public class MinecraftServer {
    private final Path worldDir;
    private final GameProfileCache profileCache;
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private volatile Commands commands;
    private int tickCount;
    private boolean running = true;
    private final Thread serverThread = Thread.currentThread();
    /** Where console output of the server goes (host hook); default: standard out. */
    public static volatile Consumer<String> standinConsoleOut = line -> System.out.println("[Server] " + line);

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir.toAbsolutePath().normalize();
        this.profileCache = new GameProfileCache(this.worldDir.resolve("usercache.json"));
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
    }

    /** overworld */
    public ServerLevel m_129783_() { return overworld; }
    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }
    /** getProfileCache */
    public GameProfileCache m_129927_() { return profileCache; }
    /** getTickCount */
    public int m_129921_() { return tickCount; }
    /** getWorldPath(resource) */
    public Path m_129843_(LevelResource r) { return worldDir.resolve(r.m_78187_()).normalize(); }
    /** getCommands: made on first use (which fires RegisterCommandsEvent) */
    public Commands m_129892_() {
        Commands c = commands;
        if (c == null) synchronized (this) { if ((c = commands) == null) commands = c = new Commands(); }
        return c;
    }
    /** createCommandSourceStack: the server console, permission level 4 */
    public CommandSourceStack m_129893_() { return new CommandSourceStack(this, null, 4, "Server"); }
    /** getProfilePermissions: the operator level of a player */
    public int m_129944_(GameProfile profile) { return playerList.standinOpLevel(profile); }
    /** isSameThread */
    public boolean m_18695_() { return Thread.currentThread() == serverThread; }
    /** execute: runs the task now (the stand-in server runs on the caller's thread) */
    public void execute(Runnable task) { task.run(); }

    /** tickServer: one game tick (20 a second in the real game) */
    public void m_5705_(BooleanSupplier hasTime) {
        tickCount++;
        overworld.m_8793_(hasTime);
    }
    /** One tick with time to spare (stand-in helper). */
    public void standinTick() { m_5705_(() -> true); }

    /** saveEverything: players, level and saved data */
    public boolean m_195514_(boolean suppressLog, boolean flush, boolean force) {
        playerList.m_11302_();
        overworld.m_8643_(null, flush, false);
        profileCache.m_11006_();
        return true;
    }
    /** stopServer: saves, lets everyone leave, stops */
    public void m_7041_() {
        if (!running) return;
        m_195514_(true, true, true);
        playerList.m_11313_();
        overworld.m_8643_(null, true, false);
        running = false;
    }

    /** Prints a server console line (stand-in helper). */
    public void standinConsole(String line) { standinConsoleOut.accept(line); }
}
