/* Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level.ServerPlayer), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/** A player on the server. No network connection: what it is shown is recorded by Player. */
public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public MinecraftServer m_20194_() { return f_8924_; }
    /** getPermissionLevel: the player's operator level */
    @Override protected int m_8088_() { return f_8924_.m_129944_(m_36316_()); }
}
