/*
 * Defines the phone, SIM card, bank card and cash items, plus a charging event handler and a chat
 * command tree. A phone's SIM number and battery live in the phone stack's tag under keys that SIM
 * stacks share, so a number moves between phone and SIM by copying one string. Using a phone or
 * SIM with the other item in the off hand inserts, ejects or activates SIMs on the server and
 * mirrors the number into `PhoneData`. Battery drains per held interval during inventory ticks and
 * is refilled by redstone, either through the item's own use method or the right-click event.
 */
package nl.caltevel.phone.world;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;

import nl.caltevel.phone.CalteVelPhone;
import nl.caltevel.phone.client.ClientHooks;
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.data.PhoneData;
import nl.caltevel.phone.integration.RacingBridge;

import org.jetbrains.annotations.Nullable;

public final class PhoneItems {

    /**
     * Tag key for the SIM number, read and written on both phone stacks and SIM stacks so the
     * value survives insert and eject.
     */
    private static final String SIM_NUMBER = "GZPhoneSimNumber";
    /**
     * Battery percent; a stack without this key reads as 100.
     */
    private static final String BATTERY = "GZPhoneBattery";
    /**
     * Game time at which the last drain interval was counted; zero or absent means the clock has
     * not started.
     */
    private static final String BATTERY_TICK = "GZPhoneBatteryTick";

    /**
     * A phone item that stacks to 1. The shell string is passed to the client screen when the
     * phone opens.
     */
    public static final class PhoneItem extends Item {
        private final String shell;

        public PhoneItem(String shell) {
            super(new Properties().m_41487_(1));
            this.shell = shell;
        }

        public String shell() {
            return shell;
        }

        /**
         * Branch order matters: redstone in the other hand wins, then a SIM in the other hand
         * inserts, then sneaking ejects, then an empty battery refuses. The client checks the same
         * conditions before opening the screen, so it stays shut whenever the server takes one of
         * those branches.
         */
        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack phone = player.m_21120_(hand);
            // The "other" hand is whichever hand did not trigger the use, so both off-hand and
            // main-hand phones work.
            InteractionHand otherHand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            ItemStack other = player.m_21120_(otherHand);

            // Charging returns before any client screen code, so right-clicking with redstone
            // never opens the phone.
            if (other.m_150930_(Items.f_42451_)) {
                if (!level.f_46443_ && player instanceof ServerPlayer sp) charge(sp, phone, other);
                return InteractionResultHolder.m_19092_(phone, level.f_46443_);
            }

            if (!level.f_46443_ && player instanceof ServerPlayer sp) {
                // Inserting checks the other hand before sneaking, so sneaking while holding a SIM
                // still inserts rather than ejects.
                if (other.m_41720_() instanceof SimCardItem) {
                    String number = simNumber(other, sp);
                    // Gives back any SIM already in the phone before the tag is overwritten, so
                    // the old number is not lost.
                    returnSim(sp, phone);
                    phone.m_41784_().m_128359_(SIM_NUMBER, number);
                    PhoneData.setNumber(sp, number);
                    // Creative players keep the SIM stack; everyone else uses up one.
                    if (!sp.m_150110_().f_35937_) other.m_41774_(1);
                    sp.m_5661_(Component.m_237113_("SIM inserted • " + number).m_130940_(ChatFormatting.AQUA), true);
                    return InteractionResultHolder.m_19092_(phone, false);
                }
                // Ejecting rebuilds a fresh SIM stack from the stored number and removes the
                // phone's tag. If the inventory is full, the SIM is dropped in the world.
                if (player.m_6144_() && hasSim(phone)) {
                    String number = phone.m_41783_().m_128461_(SIM_NUMBER);
                    ItemStack sim = new ItemStack(CalteVelPhone.SIM_CARD.get());
                    sim.m_41784_().m_128359_(SIM_NUMBER, number);
                    if (!player.m_150109_().m_36054_(sim)) player.m_36176_(sim, false);
                    phone.m_41783_().m_128473_(SIM_NUMBER);
                    PhoneData.clearNumber(sp);
                    sp.m_5661_(Component.m_237113_("SIM ejected • " + number).m_130940_(ChatFormatting.YELLOW), true);
                    return InteractionResultHolder.m_19092_(phone, false);
                }
                if (battery(phone) <= 0) {
                    sp.m_5661_(Component.m_237113_("[Phone] Battery empty. Hold Redstone in the other hand and right-click to charge +10%.").m_130940_(ChatFormatting.RED), true);
                    return InteractionResultHolder.m_19092_(phone, false);
                }
                // Every successful open re-registers the phone's number with `PhoneData`, so the
                // active number follows whichever phone was opened last.
                if (hasSim(phone)) PhoneData.setNumber(sp, phone.m_41783_().m_128461_(SIM_NUMBER));
                // Resets the drain clock to now, so any partial interval counted before this open
                // is discarded.
                markBatteryClock(phone, level.m_46467_());
            }
            if (level.f_46443_) {
                // Returns early for exactly the server's non-opening cases: empty battery, SIM in
                // the other hand, or sneak with a SIM.
                if (battery(phone) <= 0 || other.m_41720_() instanceof SimCardItem || player.m_6144_() && hasSim(phone)) return InteractionResultHolder.m_19092_(phone, true);
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.openPhone(shell));
            }
            return InteractionResultHolder.m_19092_(phone, level.f_46443_);
        }

        /**
         * Drains battery only on the server and only while the stack is the selected hotbar item
         * or the exact off-hand stack.
         */
        @Override
        public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
            super.m_6883_(stack, level, entity, slot, selected);
            if (level.f_46443_ || !(entity instanceof Player player)) return;
            boolean held = selected || player.m_21206_() == stack;
            if (!held) return;
            long now = level.m_46467_();
            long last = stack.m_41784_().m_128454_(BATTERY_TICK);
            // The first held tick only starts the clock; no drain is counted for time before it.
            if (last <= 0L) {
                markBatteryClock(stack, now);
                return;
            }
            long interval = batteryIntervalTicks();
            long elapsed = now - last;
            if (elapsed < interval) return;
            // Whole intervals elapsed, capped at 100 because the battery never exceeds 100.
            // Example with a 2400-tick interval: last 1000 and now 6000 give elapsed 5000 and 2
            // steps, so battery drops by 2.
            int steps = (int) Math.min(100L, elapsed / interval);
            if (steps > 0 && battery(stack) > 0) setBattery(stack, battery(stack) - steps);
            // The clock advances by whole intervals only, not to now, so the remainder carries
            // over. In the example it becomes 5800, keeping 200 ticks. It also advances at 0%
            // battery.
            markBatteryClock(stack, last + steps * interval);
        }

        /**
         * Tooltip shows SIM state, battery (red at 20% or lower) and usage hints. The eject hint
         * appears only when a SIM is present.
         */
        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            super.m_7373_(stack, level, tooltip, flag);
            if (hasSim(stack)) tooltip.add(Component.m_237113_("SIM: " + stack.m_41783_().m_128461_(SIM_NUMBER)).m_130940_(ChatFormatting.AQUA));
            else tooltip.add(Component.m_237113_("No SIM inserted").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237113_("Battery: " + battery(stack) + "%").m_130940_(battery(stack) <= 20 ? ChatFormatting.RED : ChatFormatting.GREEN));
            tooltip.add(Component.m_237113_("Redstone in other hand + right-click = +10%").m_130940_(ChatFormatting.DARK_GRAY));
            tooltip.add(Component.m_237113_("Battery slowly drains while the phone is held").m_130940_(ChatFormatting.DARK_GRAY));
            tooltip.add(Component.m_237113_("Hold SIM in other hand + right-click to insert").m_130940_(ChatFormatting.DARK_GRAY));
            if (hasSim(stack)) tooltip.add(Component.m_237113_("Sneak + right-click to eject SIM").m_130940_(ChatFormatting.DARK_GRAY));
        }

        /**
         * A present but blank number counts as no SIM.
         */
        private static boolean hasSim(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128441_(SIM_NUMBER) && !stack.m_41783_().m_128461_(SIM_NUMBER).isBlank(); }
        /**
         * Clamps stored values into 0..100. A missing tag or key reads as a full battery.
         */
        private static int battery(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128441_(BATTERY) ? Math.max(0, Math.min(100, stack.m_41783_().m_128451_(BATTERY))) : 100; }
        private static void setBattery(ItemStack stack, int value) { stack.m_41784_().m_128405_(BATTERY, Math.max(0, Math.min(100, value))); }
        /**
         * Negative ticks are stored as 0, which the drain logic then treats as an unstarted clock.
         */
        private static void markBatteryClock(ItemStack stack, long tick) { stack.m_41784_().m_128356_(BATTERY_TICK, Math.max(0L, tick)); }
        /**
         * Config minutes times 1200 ticks per minute, never below 1200. A setting of 0 or less
         * still drains 1% per 1200 ticks.
         */
        private static long batteryIntervalTicks() {
            return Math.max(1200L, PhoneServerConfig.BATTERY_DRAIN_MINUTES_PER_PERCENT.get().longValue() * 1200L);
        }
    }

    /**
     * Server-side charge path for a right-click with either item in hand. It covers redstone used
     * with a phone in the other hand, which the phone's own use method never sees.
     */
    @SubscribeEvent
    public static void chargeWithRedstone(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        if (player.m_9236_().f_46443_) return;
        InteractionHand hand = event.getHand();
        InteractionHand otherHand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack used = player.m_21120_(hand);
        ItemStack other = player.m_21120_(otherHand);
        ItemStack phone = null;
        ItemStack redstone = null;
        // Accepts either arrangement: phone used with redstone opposite, or redstone used with the
        // phone opposite.
        if (used.m_41720_() instanceof PhoneItem && other.m_150930_(Items.f_42451_)) { phone = used; redstone = other; }
        else if (used.m_150930_(Items.f_42451_) && other.m_41720_() instanceof PhoneItem) { phone = other; redstone = used; }
        if (phone == null || redstone == null || !(player instanceof ServerPlayer sp)) return;
        charge(sp, phone, redstone);
        // Cancels the event with a success result after charging, so the item's normal use does
        // not also run for this click.
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * Adds 10% capped at 100. Example: 95% becomes 100%. At 100% or more, nothing is consumed and
     * only a message is sent.
     */
    private static void charge(ServerPlayer player, ItemStack phone, ItemStack redstone) {
        int current = PhoneItem.battery(phone);
        if (current >= 100) {
            player.m_5661_(Component.m_237113_("[Phone] Battery already full (100%).").m_130940_(ChatFormatting.GREEN), true);
            return;
        }
        PhoneItem.setBattery(phone, Math.min(100, current + 10));
        // Restarting the drain clock means no drain is counted for time before the charge.
        PhoneItem.markBatteryClock(phone, player.m_9236_().m_46467_());
        if (!player.m_150110_().f_35937_) redstone.m_41774_(1);
        player.m_5661_(Component.m_237113_("[Phone] Charged with Redstone: " + PhoneItem.battery(phone) + "%").m_130940_(ChatFormatting.RED), true);
    }

    /**
     * SIM card stacking to 1. Its number is assigned lazily on first use or insertion.
     */
    public static final class SimCardItem extends Item {
        public SimCardItem() {
            super(new Properties().m_41487_(1));
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack sim = player.m_21120_(hand);
            InteractionHand otherHand = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            ItemStack other = player.m_21120_(otherHand);
            if (!level.f_46443_ && player instanceof ServerPlayer sp) {
                // Fetching the number activates a blank SIM even when no phone is in the other
                // hand, so the "ready" message always shows a real number.
                String number = simNumber(sim, sp);
                if (other.m_41720_() instanceof PhoneItem) {
                    returnSim(sp, other);
                    other.m_41784_().m_128359_(SIM_NUMBER, number);
                    PhoneData.setNumber(sp, number);
                    if (!sp.m_150110_().f_35937_) sim.m_41774_(1);
                    sp.m_5661_(Component.m_237113_("SIM inserted • " + number).m_130940_(ChatFormatting.AQUA), true);
                } else {
                    sp.m_5661_(Component.m_237113_("SIM ready: " + number + " • hold a CalteVel Phone in the other hand to insert it").m_130940_(ChatFormatting.AQUA), true);
                }
            }
            return InteractionResultHolder.m_19092_(sim, level.f_46443_);
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            super.m_7373_(stack, level, tooltip, flag);
            // A stack with no tag shows as unactivated, the same as one with a blank number.
            String n = stack.m_41782_() ? stack.m_41783_().m_128461_(SIM_NUMBER) : "";
            tooltip.add(Component.m_237113_(n.isBlank() ? "Unactivated SIM" : "Number: " + n).m_130940_(n.isBlank() ? ChatFormatting.GRAY : ChatFormatting.AQUA));
            tooltip.add(Component.m_237113_("Use with a phone in your other hand").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    /** Hands the SIM that a phone holds back to the player, before another one takes its place. */
    private static void returnSim(ServerPlayer p, ItemStack phone) {
        // Does nothing when the phone has no SIM or only a blank number, so first-time inserts
        // create nothing.
        if (!PhoneItem.hasSim(phone)) return;
        ItemStack sim = new ItemStack(CalteVelPhone.SIM_CARD.get());
        sim.m_41784_().m_128359_(SIM_NUMBER, phone.m_41783_().m_128461_(SIM_NUMBER));
        // Falls back to dropping the SIM at the player when the inventory cannot take it.
        if (!p.m_150109_().m_36054_(sim)) p.m_36176_(sim, false);
    }

    /**
     * Returns the SIM's stored number, or generates one and writes it into the SIM stack so later
     * calls return the same value.
     */
    private static String simNumber(ItemStack sim, ServerPlayer p) {
        String current = sim.m_41782_() ? sim.m_41783_().m_128461_(SIM_NUMBER) : "";
        if (!current.isBlank()) return current;
        // The seed mixes the player's UUID low bits with the current nanosecond clock, so two SIMs
        // activated by the same player normally differ.
        long seed = Math.abs(p.m_20148_().getLeastSignificantBits() ^ System.nanoTime());
        // Keeps the last eight decimal digits, zero-padded. Example: seed 123456789012 gives
        // "06-56789012", and seed 42 gives "06-00000042".
        String number = String.format(Locale.ROOT, "06-%08d", seed % 100000000L);
        sim.m_41784_().m_128359_(SIM_NUMBER, number);
        return number;
    }

    /**
     * Bank card stacking to 1; its helpers check item type and presence only.
     */
    public static final class BankCardItem extends Item {
        public BankCardItem() {
            super(new Properties().m_41487_(1));
        }

        /**
         * Scans every slot of the player's inventory container, not just the hands. A null player
         * yields false.
         */
        public static boolean playerHoldsCard(ServerPlayer player) {
            if (player == null) return false;
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                if (player.m_150109_().m_8020_(i).m_41720_() instanceof BankCardItem) return true;
            }
            return false;
        }

        /**
         * True for any non-empty bank card stack when a player is given; no data on the card is
         * compared with the player.
         */
        public static boolean ensureOwner(ItemStack card, ServerPlayer player) {
            return card != null && !card.m_41619_() && card.m_41720_() instanceof BankCardItem && player != null;
        }

        /**
         * Delegates to `ensureOwner`, so it gives the same result for every player.
         */
        public static boolean isOwnedBy(ItemStack card, ServerPlayer player) {
            return ensureOwner(card, player);
        }

        public static boolean playerHoldsOwnCard(ServerPlayer player) {
            return playerHoldsCard(player);
        }

        /**
         * Server sends a hint to the action bar; both sides pass the stack through unchanged.
         */
        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("[ATM] Use this Bank Card on any CalteVel ATM."), true);
            }
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            super.m_7373_(stack, level, tooltip, flag);
            tooltip.add(Component.m_237113_("Works with any CalteVel ATM").m_130940_(ChatFormatting.AQUA));
            tooltip.add(Component.m_237113_("Use on an ATM to deposit or withdraw").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Stackable currency item carrying a fixed integer value set at construction.
     */
    public static final class CashItem extends Item {
        private final int value;

        public CashItem(int value) {
            super(new Properties().m_41487_(64));
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // Registers the command tree. Every subcommand except "open" resolves the source as a
        // player and fails for non-player sources. "setcorner" accepts 1 to 100; the two "add"
        // commands need permission level 2 and accept any integer, including negatives.
        event.getDispatcher().register(Commands.m_82127_("gzphone")
                .then(Commands.m_82127_("open").executes(c -> { Entity source = c.getSource().m_81373_(); if (source instanceof ServerPlayer p) p.m_5661_(Component.m_237113_("Right-click your CalteVel phone."), false); return 1; }))
                .then(Commands.m_82127_("sim").executes(c -> { ServerPlayer p = c.getSource().m_81375_(); String n = PhoneData.number(p); c.getSource().m_288197_(() -> Component.m_237113_(n.isBlank() ? "No active SIM" : "SIM: " + n), false); return 1; }))
                .then(Commands.m_82127_("setjob").then(Commands.m_82129_("text", StringArgumentType.greedyString()).executes(c -> { ServerPlayer p = c.getSource().m_81375_(); PhoneData.setJob(p, StringArgumentType.getString(c, "text")); return 1; })))
                .then(Commands.m_82127_("setguild").then(Commands.m_82129_("text", StringArgumentType.greedyString()).executes(c -> { ServerPlayer p = c.getSource().m_81375_(); PhoneData.setGuild(p, StringArgumentType.getString(c, "text")); return 1; })))
                .then(Commands.m_82127_("setcorner").then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 100)).executes(c -> { ServerPlayer p = c.getSource().m_81375_(); PhoneData.setCornerLevel(p, IntegerArgumentType.getInteger(c, "level")); return 1; })))
                .then(Commands.m_82127_("addracetokens").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("amount", IntegerArgumentType.integer()).executes(c -> { ServerPlayer p = c.getSource().m_81375_(); RacingBridge.addTokens(p, IntegerArgumentType.getInteger(c, "amount")); return 1; })))
                .then(Commands.m_82127_("addcrypto").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("amount", IntegerArgumentType.integer()).executes(c -> { ServerPlayer p = c.getSource().m_81375_(); PhoneData.addCrypto(p, IntegerArgumentType.getInteger(c, "amount")); return 1; })))
        );
    }

    /**
     * Holder for nested types and static handlers; not meant to be instantiated.
     */
    private PhoneItems() {
    }
}
