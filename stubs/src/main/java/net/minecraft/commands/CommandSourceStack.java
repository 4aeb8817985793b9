/* Stand-in for Minecraft's CommandSourceStack (net.minecraft.commands.CommandSourceStack), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Who runs a command: the server, an optional entity (a player) and a permission level (console: 4). What a command
 * answers (sendSuccess/sendFailure) goes to the entity as a system message, or to the server console when there is
 * no entity, and is also kept in standinOutput().
 */
public class CommandSourceStack {
    /** One answer of a command. */
    public record Output(boolean failure, Component message) {
        @Override public String toString() { return (failure ? "[fail] " : "") + message.getString(); }
    }

    private final MinecraftServer server;
    private final Entity entity;
    private final int permissionLevel;
    private final String textName;
    private final List<Output> output = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, Entity entity, int permissionLevel, String textName) {
        this.server = server; this.entity = entity; this.permissionLevel = permissionLevel; this.textName = textName;
    }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }
    /** getEntity (null for the console) */
    public Entity m_81373_() { return entity; }
    /** getPlayer: the player, or null */
    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }
    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException(() -> "A player is required to run this command here");
    }
    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public String standinTextName() { return textName; }
    public int standinPermissionLevel() { return permissionLevel; }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) { deliver(new Output(false, message.get())); }
    /** sendFailure: shown in red */
    public void m_81352_(Component message) { deliver(new Output(true, Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED))); }

    private void deliver(Output o) {
        synchronized (output) { output.add(o); }
        if (entity != null) entity.m_213846_(o.message());
        else if (server != null) server.standinConsole(o.toString());
        else System.out.println("[" + textName + "] " + o);
    }

    /** Everything the commands run by this source answered, in order. */
    public List<Output> standinOutput() { synchronized (output) { return List.copyOf(output); } }
}
