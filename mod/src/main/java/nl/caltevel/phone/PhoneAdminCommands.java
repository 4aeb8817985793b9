/*
 * Adds two operator commands when the server builds its command tree. gzphonecrypto with no
 * argument reports the caller's ZED balance, and with set or add changes it; gzphonehacktier
 * stores a tier from 0 to 5. Each executor takes the player from the command source, routes the
 * change through PhoneData, then replies to that source.
 */
package nl.caltevel.phone;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nl.caltevel.phone.data.PhoneData;

/**
 * OP commands for crypto (ZED) balance and hack tier.
 */
@Mod.EventBusSubscriber(modid = CalteVelPhone.MOD_ID)
public final class PhoneAdminCommands {
    private PhoneAdminCommands() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent e) {
        // Crypto / ZED balance
        e.getDispatcher().register(
            Commands.m_82127_("gzphonecrypto").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("set")
                    .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0, 1_000_000))
                        .executes(c -> {
                            ServerPlayer p = c.getSource().m_81375_();
                            // Brigadier has already rejected values outside 0 to 1,000,000 before
                            // this runs, so set may zero a balance while add, checked at 1 to
                            // 1,000,000, needs at least 1.
                            int amount = IntegerArgumentType.getInteger(c, "amount");
                            PhoneData.setCrypto(p, amount);
                            c.getSource().m_288197_(() -> Component.m_237113_("CalteVel Phone: crypto set to " + amount + " ZED"), false);
                            return 1;
                        })))
                .then(Commands.m_82127_("add")
                    .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 1_000_000))
                        .executes(c -> {
                            ServerPlayer p = c.getSource().m_81375_();
                            int amount = IntegerArgumentType.getInteger(c, "amount");
                            PhoneData.addCrypto(p, amount);
                            // The balance is read after addCrypto, so the reply shows the value
                            // PhoneData holds once the add is done.
                            c.getSource().m_288197_(() -> Component.m_237113_("CalteVel Phone: added " + amount + " ZED (now " + PhoneData.crypto(p) + ")"), false);
                            return 1;
                        })))
                .executes(c -> {
                    // Reached only when the root literal runs without set or add; it reports the
                    // balance and changes nothing.
                    ServerPlayer p = c.getSource().m_81375_();
                    c.getSource().m_288197_(() -> Component.m_237113_("CalteVel Phone: " + PhoneData.crypto(p) + " ZED"), false);
                    return 1;
                })
        );

        // Hack tier
        e.getDispatcher().register(
            Commands.m_82127_("gzphonehacktier").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("tier", IntegerArgumentType.integer(0, 5))
                    .executes(c -> {
                        ServerPlayer p = c.getSource().m_81375_();
                        // Parsing has already limited tier to 0 to 5; the reply prefixes T, so
                        // tier 3 prints as T3.
                        int tier = IntegerArgumentType.getInteger(c, "tier");
                        PhoneData.setHackTier(p, tier);
                        c.getSource().m_288197_(() -> Component.m_237113_("CalteVel Phone: hack tier set to T" + tier), false);
                        return 1;
                    }))
        );
    }
}
