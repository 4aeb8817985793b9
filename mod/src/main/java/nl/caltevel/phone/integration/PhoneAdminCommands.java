/*
 * Registers the gzphoneadmin command tree, with every branch behind the same m_6761_(2) check on
 * the source. The player branches set the calling player's test flag, hack tier or crypto amount
 * in PhoneData. The clearfeed branch empties the InstaZero feed held by the server object rather
 * than by any player.
 */
package nl.caltevel.phone.integration;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import nl.caltevel.phone.data.InstaZeroData;
import nl.caltevel.phone.data.PhoneData;

public final class PhoneAdminCommands {
    @SubscribeEvent
    public static void register(RegisterCommandsEvent e) {
        e.getDispatcher().register(Commands.m_82127_("gzphoneadmin")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("testmode").then(Commands.m_82129_("enabled", BoolArgumentType.bool()).executes(ctx -> {
                    ServerPlayer p = ctx.getSource().m_81375_();
                    boolean on = BoolArgumentType.getBool(ctx, "enabled");
                    PhoneData.setAdminTest(p, on);
                    // Unlike the hacktier and zed branches, this one tells the player the new
                    // state.
                    p.m_213846_(Component.m_237113_("CalteVel Phone admin test mode: " + (on ? "ON" : "OFF") + ". Reopen the phone."));
                    return 1;
                })))
                .then(Commands.m_82127_("hacktier").then(Commands.m_82129_("tier", IntegerArgumentType.integer(0, 5)).executes(ctx -> {
                    ServerPlayer p = ctx.getSource().m_81375_(); PhoneData.setHackTier(p, IntegerArgumentType.getInteger(ctx, "tier")); return 1; })))
                .then(Commands.m_82127_("zed").then(Commands.m_82129_("amount", IntegerArgumentType.integer(0, 1_000_000)).executes(ctx -> {
                    ServerPlayer p = ctx.getSource().m_81375_(); PhoneData.setCrypto(p, IntegerArgumentType.getInteger(ctx, "amount")); return 1; })))
                .then(Commands.m_82127_("instazero").then(Commands.m_82127_("clearfeed").executes(ctx -> {
                    // InstaZeroData is fetched from the server object on each call, not from the
                    // player, so clearing does not depend on who runs it.
                    InstaZeroData.get(ctx.getSource().m_81377_()).clearFeed();
                    ctx.getSource().m_288197_(() -> Component.m_237113_("InstaZero active feed cleared."), true);
                    return 1;
                }))));
    }
    private PhoneAdminCommands() {}
}
