/* Stand-in for Minecraft's LocalPlayer (net.minecraft.client.player.LocalPlayer), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.Options;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

/** The player at this client, with its movement input. */
public class LocalPlayer extends AbstractClientPlayer {
    public Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /** Moving slowly: sneaking. */
    public boolean m_108635_() { return f_108618_.f_108573_; }

    /** Stand-in only: the input part of a client tick: the movement keys into the input, then Forge's MovementInputUpdateEvent, then the walk it asks for. */
    public void standinTickInput() {
        Options o = Minecraft.m_91087_().f_91066_;
        Input in = f_108618_;
        in.f_108568_ = o.f_92085_.m_90857_(); in.f_108569_ = o.f_92087_.m_90857_();
        in.f_108570_ = o.f_92086_.m_90857_(); in.f_108571_ = o.f_92088_.m_90857_();
        in.f_108572_ = o.f_92089_.m_90857_(); in.f_108573_ = o.f_92090_.m_90857_();
        // The sneak key alone slows movement here, always by 0.3. Minecraft goes by crouching or
        // crawling pose and adds Swift Sneak.
        float scale = m_108635_() ? 0.3F : 1.0F;
        in.f_108567_ = in.f_108568_ == in.f_108569_ ? 0 : (in.f_108568_ ? scale : -scale);
        in.f_108566_ = in.f_108570_ == in.f_108571_ ? 0 : (in.f_108570_ ? scale : -scale);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, in));
        // The move of this tick: the impulses turned by the yaw, at walking speed (flat ground, no collisions).
        double yaw = Math.toRadians(m_146908_()), speed = 0.21585;
        double dx = (in.f_108566_ * Math.cos(yaw) - in.f_108567_ * Math.sin(yaw)) * speed, dz = (in.f_108567_ * Math.cos(yaw) + in.f_108566_ * Math.sin(yaw)) * speed;
        if (dx != 0 || dz != 0) m_6034_(m_20185_() + dx, m_20186_(), m_20189_() + dz);
    }
}
