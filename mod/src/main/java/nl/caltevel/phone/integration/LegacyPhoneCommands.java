/*
 * Registers five commands that let other code reach the phone through text. One is run by the
 * caller for themselves; four are guarded by the same requires predicate and name a target player.
 * Each targeted command looks the player up by name and returns 0 when none is found, otherwise 1.
 * Payloads go on to the network classes. Money text is normalised by parseMoney and cash items are
 * built by givePhysicalCash.
 */
package nl.caltevel.phone.integration;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import nl.caltevel.phone.CalteVelPhone;
import nl.caltevel.phone.network.AtmNetwork;
import nl.caltevel.phone.network.PhoneExtrasNetwork;
import nl.caltevel.phone.network.PhoneUiNetwork;

/** Legacy compatibility commands used by other integrations. */
public final class LegacyPhoneCommands {
    @SubscribeEvent
    public static void register(RegisterCommandsEvent e) {
        // Has no requires guard, and the payload is delivered to the command's own source player.
        e.getDispatcher().register(Commands.m_82127_("gzphoneui")
                .then(Commands.m_82129_("payload", StringArgumentType.greedyString()).executes(ctx -> {
                    ServerPlayer p = ctx.getSource().m_81375_();
                    deliver(p, StringArgumentType.getString(ctx, "payload"));
                    return 1;
                })));

        e.getDispatcher().register(Commands.m_82127_("gzphoneuiproxy").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", StringArgumentType.word())
                .then(Commands.m_82129_("payload", StringArgumentType.greedyString()).executes(ctx -> {
                    // The greedy payload takes the rest of the line, spaces included, after the
                    // one-word player name.
                    ServerPlayer target = ctx.getSource().m_81377_().m_6846_().m_11255_(StringArgumentType.getString(ctx, "player"));
                    if (target == null) return 0;
                    deliver(target, StringArgumentType.getString(ctx, "payload"));
                    return 1;
                }))));

        // Syntax is gzphonenative open <player> corner|launder <payload>. The two branches differ
        // only in which screen they open.
        e.getDispatcher().register(Commands.m_82127_("gzphonenative").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("open")
                .then(Commands.m_82129_("player", StringArgumentType.word())
                .then(Commands.m_82127_("corner")
                .then(Commands.m_82129_("payload", StringArgumentType.greedyString()).executes(ctx -> {
                    ServerPlayer target = ctx.getSource().m_81377_().m_6846_().m_11255_(StringArgumentType.getString(ctx, "player"));
                    if (target == null) return 0;
                    PhoneUiNetwork.openDeal(target, StringArgumentType.getString(ctx, "payload"));
                    return 1;
                })))
                .then(Commands.m_82127_("launder")
                .then(Commands.m_82129_("payload", StringArgumentType.greedyString()).executes(ctx -> {
                    ServerPlayer target = ctx.getSource().m_81377_().m_6846_().m_11255_(StringArgumentType.getString(ctx, "player"));
                    if (target == null) return 0;
                    PhoneUiNetwork.openLaunder(target, StringArgumentType.getString(ctx, "payload"));
                    return 1;
                }))))));

        e.getDispatcher().register(Commands.m_82127_("gzphonecashgive").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", StringArgumentType.word())
                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 100_000_000)).executes(ctx -> {
                    ServerPlayer target = ctx.getSource().m_81377_().m_6846_().m_11255_(StringArgumentType.getString(ctx, "player"));
                    if (target == null) return 0;
                    givePhysicalCash(target, IntegerArgumentType.getInteger(ctx, "amount"));
                    return 1;
                }))));

        e.getDispatcher().register(Commands.m_82127_("gzphoneatmresult").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", StringArgumentType.word())
                .then(Commands.m_82129_("action", StringArgumentType.word())
                .then(Commands.m_82129_("success", StringArgumentType.word())
                .then(Commands.m_82129_("amount", StringArgumentType.word())
                .then(Commands.m_82129_("balance", StringArgumentType.word()).executes(ctx -> {
                    ServerPlayer target = ctx.getSource().m_81377_().m_6846_().m_11255_(StringArgumentType.getString(ctx, "player"));
                    if (target == null) return 0;
                    String action = StringArgumentType.getString(ctx, "action");
                    // Only "true", in any letter case, parses as true; every other word is false.
                    boolean success = Boolean.parseBoolean(StringArgumentType.getString(ctx, "success"));
                    // The amount is floored to a whole number, so "12,50" parses to 12.5 and
                    // becomes 12. The balance keeps its fraction.
                    int amount = (int) Math.floor(parseMoney(StringArgumentType.getString(ctx, "amount")));
                    double balance = parseMoney(StringArgumentType.getString(ctx, "balance"));
                    AtmNetwork.complete(target, action, success, amount, balance);
                    return 1;
                })))))));
    }

    /**
     * Splits the amount greedily into 1000, 100, 10 and 1 items, so 2345 gives 2, 3, 4 and 5. Each
     * denomination is handed out in stacks of at most 64, so 70 thousands become 64 then 6.
     */
    private static void givePhysicalCash(ServerPlayer p, int amount) {
        int left = Math.max(0, amount);
        int[] values = {1000, 100, 10, 1};
        for (int value : values) {
            int count = left / value;
            left %= value;
            while (count > 0) {
                int stackSize = Math.min(64, count);
                ItemStack stack = new ItemStack(value == 1000 ? CalteVelPhone.CASH_1000.get() : value == 100 ? CalteVelPhone.CASH_100.get() : value == 10 ? CalteVelPhone.CASH_10.get() : CalteVelPhone.CASH_1.get(), stackSize);
                // When the first call reports that the stack did not fit, the stack is passed to
                // the second call instead.
                if (!p.m_150109_().m_36054_(stack)) p.m_36176_(stack, false);
                count -= stackSize;
            }
        }
    }

    private static double parseMoney(String raw) {
        if (raw == null) return 0.0;
        // Keeps only digits, commas, dots, plus and minus signs, so currency symbols and letters
        // vanish. Text left blank reads as 0.0.
        String s = raw.trim().replace(" ", "").replaceAll("[^0-9, .+\\-]", "");
        s = s.replace(" ", "");
        if (s.isBlank()) return 0.0;
        int comma = s.lastIndexOf(',');
        int dot = s.lastIndexOf('.');
        // With both separators present, the later one is the decimal point, so "1.234,56" and
        // "1,234.56" both become 1234.56.
        if (comma >= 0 && dot >= 0) {
            if (comma > dot) s = s.replace(".", "").replace(',', '.');
            else s = s.replace(",", "");
        } else if (comma >= 0) {
            // A lone comma is decimal only with exactly two digits after it. "12,50" gives 12.5,
            // while "1,234" gives 1234 and "1,5" gives 15.
            int decimals = s.length() - comma - 1;
            if (decimals == 2) s = s.replace(',', '.');
            else s = s.replace(",", "");
        } else if (dot != s.indexOf('.')) s = s.replace(".", "");
        // Leftovers that cannot be parsed, such as "+-", read as 0.0.
        try { return Double.parseDouble(s); } catch (Exception ignored) { return 0.0; }
    }

    private static void deliver(ServerPlayer p, String raw) {
        // Splits at the first '|' only, so "nrow|a|b" gives type "nrow" and payload "a|b". With no
        // '|', the whole text is the type and the payload is empty.
        int cut = raw.indexOf('|');
        String type = cut < 0 ? raw : raw.substring(0, cut);
        String payload = cut < 0 ? "" : raw.substring(cut + 1);
        // Type names match in any letter case. Unrecognised types are dropped with no reply.
        if ("nbegin".equalsIgnoreCase(type)) PhoneExtrasNetwork.legacy(p, "begin", payload);
        else if ("nrow".equalsIgnoreCase(type)) PhoneExtrasNetwork.legacy(p, "row", payload);
        else if ("nend".equalsIgnoreCase(type)) PhoneExtrasNetwork.legacy(p, "end", payload);
    }

    private LegacyPhoneCommands() {}
}
