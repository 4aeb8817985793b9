/*
 * Registers two text commands that carry phone UI messages as one "type|payload" string and route
 * them to the network layer. gzphoneui acts on the caller's own player, and its trusted flag comes
 * from m_6761_(2) on the source. gzphoneuiproxy is gated by that same check, acts on a named
 * player, and always passes trusted. process forwards the three list-building types to
 * PhoneExtrasNetwork.legacy whatever the flag, but only a trusted call may change the stored
 * number.
 */
package nl.caltevel.phone.integration;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import nl.caltevel.phone.data.PhoneData;
import nl.caltevel.phone.network.PhoneExtrasNetwork;
import nl.caltevel.phone.network.PhoneNetwork;

public final class LegacyPhoneCommands {
    @SubscribeEvent
    public static void register(RegisterCommandsEvent e) {
        e.getDispatcher().register(Commands.m_82127_("gzphoneui")
                .then(Commands.m_82129_("payload", StringArgumentType.greedyString())
                        .executes(ctx -> {
                            ServerPlayer p = ctx.getSource().m_81375_();
                            process(p, StringArgumentType.getString(ctx, "payload"), ctx.getSource().m_6761_(2));
                            return 1;
                        })));
        e.getDispatcher().register(Commands.m_82127_("gzphoneuiproxy")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("payload", StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
                                    process(p, StringArgumentType.getString(ctx, "payload"), true);
                                    return 1;
                                }))));
    }

    /**
     * Only the first '|' separates type from payload, so the payload may itself contain bars. With
     * no bar, the whole string is the type and the payload is empty. Types that match no branch
     * are dropped without a reply.
     */
    private static void process(ServerPlayer p, String raw, boolean trusted) {
        if (p == null || raw == null) return;
        int cut = raw.indexOf('|');
        String type = cut < 0 ? raw : raw.substring(0, cut);
        String payload = cut < 0 ? "" : raw.substring(cut + 1);
        if ("nbegin".equalsIgnoreCase(type)) {
            PhoneExtrasNetwork.legacy(p, "begin", payload);
        } else if ("nrow".equalsIgnoreCase(type)) {
            PhoneExtrasNetwork.legacy(p, "row", payload);
        } else if ("nend".equalsIgnoreCase(type)) {
            PhoneExtrasNetwork.legacy(p, "end", payload);
        } else if (trusted && "simstate".equalsIgnoreCase(type)) {
            // The -1 limit keeps trailing empty fields, so "true|" yields two parts with an empty
            // number. For example, "true|555" stores 555, while "true|-" and "false|555" both
            // clear the number.
            String[] q = payload.split("\\|", -1);
            boolean installed = q.length > 0 && Boolean.parseBoolean(q[0]);
            String number = q.length > 1 ? q[1].trim() : "";
            if (installed && !number.isBlank() && !"-".equals(number)) PhoneData.setNumber(p, number);
            else PhoneData.clearNumber(p);
            // The status text follows the installed flag alone, even when a blank number caused
            // the number to be cleared.
            PhoneNetwork.syncSnapshot(p, installed ? "SIM synced" : "No SIM installed");
        }
    }
    private LegacyPhoneCommands() {}
}
