/*
 * Registers an operator-only command that hands a player a cash amount as banknote items; give can
 * also be called directly by other code.
 */
package nl.caltevel.phone.integration;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import nl.caltevel.phone.CalteVelPhone;

/**
 * Operator command that gives physical cash items to an online player.
 */
public final class PhysicalCashCommands {

    @SubscribeEvent
    public static void register(RegisterCommandsEvent e) {
        // Needs permission level 2, and the amount argument is limited to 1..100,000,000, so give
        // never sees zero or a negative value from this command.
        e.getDispatcher().register(Commands.m_82127_("gzphonecashgive")
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, 100_000_000))
                                .executes(ctx -> {
                                    ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
                                    int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                    give(p, amount);
                                    // Returning 1 reports one successful execution to Brigadier.
                                    return 1;
                                }))));
    }

    /** Splits into the largest banknotes first, stacking by 64, and inventories them (dropping what doesn't fit). */
    public static void give(ServerPlayer p, int amount) {
        // Negative amounts become 0 and give nothing. The split is greedy: 2345 becomes two 1000s,
        // three 100s, four 10s and five 1s, and 70000 becomes seventy 1000 notes handed over as
        // stacks of 64 and 6.
        int left = Math.max(0, amount);
        int[] denoms = {1000, 100, 10, 1};
        for (int d : denoms) {
            int qty = left / d;
            left %= d;
            while (qty > 0) {
                int stackQty = Math.min(64, qty);
                qty -= stackQty;
                ItemStack stack = new ItemStack(d == 1000 ? CalteVelPhone.CASH_1000.get()
                        : d == 100 ? CalteVelPhone.CASH_100.get()
                        : d == 10 ? CalteVelPhone.CASH_10.get()
                        : CalteVelPhone.CASH_1.get(), stackQty);
                // When the inventory does not take the whole stack, the stack is dropped at the
                // player instead.
                if (!p.m_150109_().m_36054_(stack)) {
                    p.m_36176_(stack, false);
                }
            }
        }
        // Marks the inventory changed once, after all stacks are handed over.
        p.m_150109_().m_6596_();
    }

    private PhysicalCashCommands() {}
}
