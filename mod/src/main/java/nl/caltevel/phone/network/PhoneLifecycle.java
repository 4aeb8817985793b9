/*
 * Forge event handlers that keep phone state consistent across a player's session and the server's
 * life. Login restores directory data and voice state. Logout and server stop end any direct or
 * group call and save the player to the directory, and stop also resets both call runtimes. Clone
 * carries the phone's saved tag over to the replacement player entity. The server tick drives call
 * timeouts, message delivery and periodic saving, the InstaZero week rollover and pruning.
 */
package nl.caltevel.phone.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.data.InstaZeroData;
import nl.caltevel.phone.data.PhoneDirectory;
import nl.caltevel.phone.data.PhoneSocialData;
import nl.caltevel.phone.integration.VoiceBridge;

public final class PhoneLifecycle {
    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            VoiceBridge.recover(p.m_20148_());
            PhoneDirectory.get(p.f_8924_).restore(p);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            DirectCallNetwork.end(p);
            GroupCallRuntime.endIfMember(p);
            VoiceBridge.recover(p.m_20148_());
            PhoneVideoNetwork.clear(p.m_20148_());
            PhoneDirectory.get(p.f_8924_).remember(p);
        }
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            CompoundTag old = e.getOriginal().getPersistentData();
            // Copies only the "CalteVelPhone" subtag, and only when the old entity had one, so
            // other persistent data is left as is.
            if (old.m_128441_("CalteVelPhone")) p.getPersistentData().m_128365_("CalteVelPhone", old.m_128469_("CalteVelPhone").m_6426_());
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent e) {
        // Only the END phase runs, so the work happens once per tick, not twice.
        if (e.phase != TickEvent.Phase.END) return;
        MinecraftServer s = e.getServer();
        // Work runs only when m_129921_() is a multiple of 20. Because 1200 is a multiple of 20,
        // the nested block below is reached only on those same passes.
        if (s.m_129921_() % 20 != 0) return;
        DirectCallNetwork.tick(s);
        GroupCallRuntime.tick(s);
        for (ServerPlayer p : s.m_6846_().m_11314_()) {
            // Players whose f_19797_ is below 40 are skipped and picked up on a later pass.
            if (p.f_19797_ >= 40) PhoneDirectory.get(s).deliver(p);
        }
        if (s.m_129921_() % 1200 == 0) {
            for (ServerPlayer p : s.m_6846_().m_11314_()) PhoneDirectory.get(s).remember(p);
            long days = PhoneServerConfig.INSTAZERO_WEEK_DAYS.get();
            // Bucket length is days × 86,400,000 ms; with 7 days each bucket is 604,800,000 ms.
            InstaZeroData.get(s).rollWeek(System.currentTimeMillis() / (days * 86_400_000L));
            PhoneSocialData.get(s).pruneExpired(30);
        }
    }

    @SubscribeEvent
    public static void stop(ServerStoppingEvent e) {
        for (ServerPlayer p : e.getServer().m_6846_().m_11314_()) {
            DirectCallNetwork.end(p);
            GroupCallRuntime.endIfMember(p);
            VoiceBridge.recover(p.m_20148_());
            PhoneDirectory.get(e.getServer()).remember(p);
        }
        // Runs after every online player's calls have been ended, so the reset finds no live call
        // still pointing at a player.
        DirectCallNetwork.reset();
        GroupCallRuntime.reset();
    }
}
