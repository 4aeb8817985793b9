/*
 * Defines a handheld phone item, a SIM card, a bank card, cash notes and the "gzphone" command
 * tree, with phone state kept in each stack's compound tag. The phone keeps a battery percentage
 * and an inserted SIM number in its tag. Right-clicking it charges with redstone, swaps or ejects
 * a SIM, or spends one percent and opens the phone screen on the client. SIM numbers are created
 * on first server-side use and are copied between the card's tag and the phone's tag, and the
 * number of the phone last used is pushed to PhoneData for the player. The commands read or write
 * that per-player data, and two of them require a permission level.
 */
package nl.caltevel.phone.world;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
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
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;

import nl.caltevel.phone.CalteVelPhone;
import nl.caltevel.phone.client.ClientHooks;
import nl.caltevel.phone.data.PhoneData;
import nl.caltevel.phone.integration.RacingBridge;

import org.jetbrains.annotations.Nullable;

/**
 * Holder class: its constructor is private, and its members are nested item types, tag-key
 * constants, two static SIM helpers and the command handler.
 */
public final class PhoneItems {
    /**
     * Tag key shared by phone and SIM stacks, so a number moves between them by copying one string
     * entry.
     */
    private static final String SIM_NUMBER = "GZPhoneSimNumber";
    /**
     * Any lore line containing this prefix counts as the marker line, whatever text follows it.
     */
    private static final String CORE_MARKER = "GZPHONE:";

    /**
     * Tag key for the phone's charge, an int that every write in this class keeps within 0 to
     * MAX_BATTERY.
     */
    private static final String BATTERY = "GZPhoneBattery";
    private static final int MAX_BATTERY = 100;

    /**
     * A phone whose shell string picks both the colour in its lore marker and the screen opened on
     * the client.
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
         * Normalises a phone's tag in place: it seeds or clamps the battery and makes the first
         * marker line in the lore current, adding one if none exists. It runs on creation, on
         * server inventory ticks, on use and on tooltip rendering, so stacks made some other way
         * are repaired the first time one of these touches them. Null or empty stacks are left
         * alone.
         */
        private void ensureCoreCompatibility(ItemStack stack) {
            if (stack == null || stack.m_41619_()) {
                return;
            }

            CompoundTag root = stack.m_41784_();
            // A missing charge starts full, and a present one is clamped, so a stored 130 becomes
            // 100 and a stored -5 becomes 0.
            if (!root.m_128441_(BATTERY)) {
                root.m_128405_(BATTERY, MAX_BATTERY);
            } else {
                root.m_128405_(BATTERY, Math.max(0, Math.min(MAX_BATTERY, root.m_128451_(BATTERY))));
            }

            // The display compound is reused only when it has tag type 10 (compound); otherwise a
            // fresh one is attached at the end, replacing an entry of any other type.
            CompoundTag display = root.m_128425_("display", 10)
                    ? root.m_128469_("display")
                    : new CompoundTag();

            // Lore is kept only as a list (type 9) read as strings (type 8); otherwise an empty
            // list takes its place.
            ListTag lore = display.m_128425_("Lore", 9)
                    ? display.m_128437_("Lore", 8)
                    : new ListTag();

            // For shell "Blue" the marker is "GZPHONE:samsung:blue", and an unknown shell such as
            // "gold" gives "GZPHONE:samsung:black".
            String marker = CORE_MARKER + "samsung:" + coreColor(shell);
            boolean found = false;

            // Only the first line holding the prefix is checked; it is rewritten when its colour
            // part differs and the loop then stops, so later marker lines and all other lore lines
            // stay as they are.
            for (int i = 0; i < lore.size(); i++) {
                String raw = lore.m_128778_(i);
                if (!raw.contains(CORE_MARKER)) {
                    continue;
                }

                found = true;

                if (!raw.contains(marker)) {
                    // Lore entries hold serialized text components, so the marker is written as
                    // component JSON in dark gray rather than as a bare string.
                    lore.set(
                            i,
                            StringTag.m_129297_(
                                    Component.Serializer.m_130703_(
                                            Component.m_237113_(marker).m_130940_(ChatFormatting.DARK_GRAY)
                                    )
                            )
                    );
                }

                break;
            }

            if (!found) {
                lore.add(
                        StringTag.m_129297_(
                                Component.Serializer.m_130703_(
                                        Component.m_237113_(marker).m_130940_(ChatFormatting.DARK_GRAY)
                                )
                        )
                );
            }

            // Both compounds are written back because either may have been newly created above and
            // not yet attached to the stack.
            display.m_128365_("Lore", lore);
            root.m_128365_("display", display);
        }

        /**
         * Lower-cases with the root locale so matching does not depend on the server's language;
         * null and any shell other than red, blue or green map to black.
         */
        private static String coreColor(String shell) {
            return switch (shell == null ? "" : shell.toLowerCase(Locale.ROOT)) {
                case "red" -> "red";
                case "blue" -> "blue";
                case "green" -> "green";
                default -> "black";
            };
        }

        /**
         * Returns 0 for a null or empty stack, otherwise the charge clamped to 0..100; a missing
         * entry is first stored as full, so such a phone reads 100.
         */
        private static int battery(ItemStack stack) {
            if (stack == null || stack.m_41619_()) {
                return 0;
            }

            CompoundTag tag = stack.m_41784_();
            if (!tag.m_128441_(BATTERY)) {
                tag.m_128405_(BATTERY, MAX_BATTERY);
            }

            return Math.max(0, Math.min(MAX_BATTERY, tag.m_128451_(BATTERY)));
        }

        /**
         * The write clamps, so callers may pass a value minus one or plus ten without checking
         * bounds.
         */
        private static void setBattery(ItemStack stack, int value) {
            stack.m_41784_().m_128405_(BATTERY, Math.max(0, Math.min(MAX_BATTERY, value)));
        }

        /**
         * Stacks built from this default start with a full battery and the marker lore already
         * present.
         */
        @Override
        public ItemStack m_7968_() {
            ItemStack stack = super.m_7968_();
            ensureCoreCompatibility(stack);
            return stack;
        }

        @Override
        public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
            super.m_6883_(stack, level, entity, slot, selected);

            // Tag repair during ticks happens only on the server side.
            if (!level.f_46443_) {
                ensureCoreCompatibility(stack);
            }
        }

        /**
         * The repair at the top runs on both sides. Each side then tests in the same order:
         * redstone charge, SIM insert, sneak eject, empty-battery refusal, then normal use. The
         * client repeats the first three tests so that it returns before opening the screen
         * whenever the server treats the click as a charge or a SIM action.
         */
        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack phone = player.m_21120_(hand);
            ensureCoreCompatibility(phone);

            InteractionHand otherHand = hand == InteractionHand.MAIN_HAND
                    ? InteractionHand.OFF_HAND
                    : InteractionHand.MAIN_HAND;

            ItemStack other = player.m_21120_(otherHand);

            // Server-side work; every early return below also skips the one-percent drain at the
            // end.
            if (!level.f_46443_ && player instanceof ServerPlayer sp) {
                // Redstone in the other hand adds 10 up to the cap: at 95 the result is 100, and
                // at 100 the full message is shown and no redstone is taken.
                if (other.m_150930_(Items.f_42451_)) {
                    int before = battery(phone);

                    if (before >= MAX_BATTERY) {
                        sp.m_5661_(
                                Component.m_237113_("Battery already full • 100%")
                                        .m_130940_(ChatFormatting.GREEN),
                                true
                        );
                        return InteractionResultHolder.m_19092_(phone, false);
                    }

                    int after = Math.min(MAX_BATTERY, before + 10);
                    setBattery(phone, after);

                    // One redstone is taken unless the player's abilities flag f_35937_ is set.
                    if (!sp.m_150110_().f_35937_) {
                        other.m_41774_(1);
                    }

                    sp.m_5661_(
                            Component.m_237113_("Redstone charge • " + before + "% → " + after + "%")
                                    .m_130940_(ChatFormatting.YELLOW),
                            true
                    );

                    return InteractionResultHolder.m_19092_(phone, false);
                }

                // The card's number is read or generated first, and any SIM already in the phone
                // is handed back before the entry is overwritten, so the old number is not lost.
                if (other.m_41720_() instanceof SimCardItem) {
                    String number = simNumber(other, sp);

                    returnSim(sp, phone);
                    phone.m_41784_().m_128359_(SIM_NUMBER, number);
                    // Inserting also makes this number the player's active one in PhoneData.
                    PhoneData.setNumber(sp, number);

                    if (!sp.m_150110_().f_35937_) {
                        other.m_41774_(1);
                    }

                    sp.m_5661_(
                            Component.m_237113_("SIM inserted • " + number)
                                    .m_130940_(ChatFormatting.AQUA),
                            true
                    );

                    return InteractionResultHolder.m_19092_(phone, false);
                }

                // Ejecting builds a fresh SIM stack from the stored string, then clears both the
                // phone's entry and the player's active number.
                if (player.m_6144_() && hasSim(phone)) {
                    String number = phone.m_41783_().m_128461_(SIM_NUMBER);
                    ItemStack sim = new ItemStack(CalteVelPhone.SIM_CARD.get());
                    sim.m_41784_().m_128359_(SIM_NUMBER, number);

                    // If the inventory add does not take the card, it goes to m_36176_, so the
                    // card still leaves the phone.
                    if (!player.m_150109_().m_36054_(sim)) {
                        player.m_36176_(sim, false);
                    }

                    phone.m_41783_().m_128473_(SIM_NUMBER);
                    PhoneData.clearNumber(sp);

                    sp.m_5661_(
                            Component.m_237113_("SIM ejected • " + number)
                                    .m_130940_(ChatFormatting.YELLOW),
                            true
                    );

                    return InteractionResultHolder.m_19092_(phone, false);
                }

                // An empty phone is refused before the number sync and the drain, returning
                // m_19100_ so no screen is opened.
                if (battery(phone) <= 0) {
                    sp.m_5661_(
                            Component.m_237113_("Phone battery empty • hold Redstone in the other hand and right-click to charge +10%")
                                    .m_130940_(ChatFormatting.RED),
                            true
                    );
                    return InteractionResultHolder.m_19100_(phone);
                }

                // Each normal use re-applies the phone's number to PhoneData, so after switching
                // phones the one last used holds the active number.
                if (hasSim(phone)) {
                    PhoneData.setNumber(sp, phone.m_41783_().m_128461_(SIM_NUMBER));
                }

                // Each normal open costs one percent, so a full phone gives 100 opens before it
                // needs redstone.
                setBattery(phone, battery(phone) - 1);
            }

            // Client-side branch: apart from the repair at the top, it only decides whether to
            // open the screen.
            if (level.f_46443_) {
                if (other.m_150930_(Items.f_42451_) || other.m_41720_() instanceof SimCardItem || player.m_6144_() && hasSim(phone)) {
                    return InteractionResultHolder.m_19092_(phone, true);
                }

                // Reads the client's own copy of the stack's tag.
                if (battery(phone) <= 0) {
                    return InteractionResultHolder.m_19100_(phone);
                }

                // The nested supplier keeps the client-only hook from being loaded on a dedicated
                // server.
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> ClientHooks.openPhone(shell)
                );
            }

            return InteractionResultHolder.m_19092_(phone, level.f_46443_);
        }

        /**
         * Repairs the tag before reading it, then lists the charge, the charging hint, the SIM
         * state and the insert and eject hints.
         */
        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            super.m_7373_(stack, level, tooltip, flag);
            ensureCoreCompatibility(stack);

            int charge = battery(stack);

            // Colour bands: above 50 is green, 21 to 50 is yellow, and 20 or below is red, so 50
            // shows yellow and 51 shows green.
            ChatFormatting batteryColor = charge > 50
                    ? ChatFormatting.GREEN
                    : charge > 20
                    ? ChatFormatting.YELLOW
                    : ChatFormatting.RED;

            tooltip.add(
                    Component.m_237113_("Battery: " + charge + "%")
                            .m_130940_(batteryColor)
            );

            tooltip.add(
                    Component.m_237113_("Redstone in other hand + right-click: +10%")
                            .m_130940_(ChatFormatting.DARK_GRAY)
            );

            if (hasSim(stack)) {
                tooltip.add(
                        Component.m_237113_("SIM: " + stack.m_41783_().m_128461_(SIM_NUMBER))
                                .m_130940_(ChatFormatting.AQUA)
                );
            } else {
                tooltip.add(
                        Component.m_237113_("No SIM inserted")
                                .m_130940_(ChatFormatting.GRAY)
                );
            }

            tooltip.add(
                    Component.m_237113_("Hold SIM in other hand + right-click to insert")
                            .m_130940_(ChatFormatting.DARK_GRAY)
            );

            if (hasSim(stack)) {
                tooltip.add(
                        Component.m_237113_("Sneak + right-click to eject SIM")
                                .m_130940_(ChatFormatting.DARK_GRAY)
                );
            }
        }

        /**
         * Checks that a tag exists before reading it, so a stack without one is not given a tag. A
         * blank or whitespace-only number counts as no SIM. returnSim in the outer class also uses
         * this check.
         */
        private static boolean hasSim(ItemStack stack) {
            return stack.m_41782_()
                    && stack.m_41783_().m_128441_(SIM_NUMBER)
                    && !stack.m_41783_().m_128461_(SIM_NUMBER).isBlank();
        }
    }

    /**
     * A card holding a phone number that can insert itself into a phone held in the other hand,
     * mirroring the phone's own insert path.
     */
    public static final class SimCardItem extends Item {
        public SimCardItem() {
            super(new Properties().m_41487_(1));
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            ItemStack sim = player.m_21120_(hand);

            InteractionHand otherHand = hand == InteractionHand.MAIN_HAND
                    ? InteractionHand.OFF_HAND
                    : InteractionHand.MAIN_HAND;

            ItemStack other = player.m_21120_(otherHand);

            if (!level.f_46443_ && player instanceof ServerPlayer sp) {
                // The number is created on any server-side use, even with no phone in the other
                // hand, so an unactivated card gets its number the first time it is used.
                String number = simNumber(sim, sp);

                if (other.m_41720_() instanceof PhoneItem) {
                    // Same order as the phone path: hand back the old SIM, write the new number,
                    // then make it the player's active number.
                    returnSim(sp, other);
                    other.m_41784_().m_128359_(SIM_NUMBER, number);
                    PhoneData.setNumber(sp, number);

                    if (!sp.m_150110_().f_35937_) {
                        sim.m_41774_(1);
                    }

                    sp.m_5661_(
                            Component.m_237113_("SIM inserted • " + number)
                                    .m_130940_(ChatFormatting.AQUA),
                            true
                    );
                } else {
                    sp.m_5661_(
                            Component.m_237113_("SIM ready: " + number + " • hold a CalteVel Phone in the other hand to insert it")
                                    .m_130940_(ChatFormatting.AQUA),
                            true
                    );
                }
            }

            return InteractionResultHolder.m_19092_(sim, level.f_46443_);
        }

        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
            super.m_7373_(stack, level, tooltip, flag);

            // Reads without creating a tag, so showing the tooltip does not change the card; a
            // blank number is shown as unactivated.
            String n = stack.m_41782_() ? stack.m_41783_().m_128461_(SIM_NUMBER) : "";

            tooltip.add(
                    Component.m_237113_(
                                    n.isBlank()
                                            ? "Unactivated SIM"
                                            : "Number: " + n
                            )
                            .m_130940_(n.isBlank() ? ChatFormatting.GRAY : ChatFormatting.AQUA)
            );

            tooltip.add(
                    Component.m_237113_("Use with a phone in your other hand")
                            .m_130940_(ChatFormatting.DARK_GRAY)
            );
        }
    }

    /** Hands the SIM that a phone holds back to the player, before another one takes its place. */
    private static void returnSim(ServerPlayer p, ItemStack phone) {
        // A phone without a usable number has nothing to hand back, and the caller just writes the
        // new one.
        if (!PhoneItem.hasSim(phone)) {
            return;
        }

        ItemStack sim = new ItemStack(CalteVelPhone.SIM_CARD.get());
        // Only the number is copied; apart from that entry, the returned card is a new stack.
        sim.m_41784_().m_128359_(SIM_NUMBER, phone.m_41783_().m_128461_(SIM_NUMBER));

        if (!p.m_150109_().m_36054_(sim)) {
            p.m_36176_(sim, false);
        }
    }

    /**
     * Returns the card's stored number, or creates, stores and returns one when it is missing or
     * blank, so a card keeps the same number from then on.
     */
    private static String simNumber(ItemStack sim, ServerPlayer p) {
        String current = sim.m_41782_() ? sim.m_41783_().m_128461_(SIM_NUMBER) : "";

        if (!current.isBlank()) {
            return current;
        }

        // The seed mixes the low bits of the player's UUID with the nanosecond clock, and only its
        // last eight decimal digits are kept: seed 1234567890123 gives "06-67890123" and seed 42
        // gives "06-00000042".
        long seed = Math.abs(p.m_20148_().getLeastSignificantBits() ^ System.nanoTime());
        String number = String.format(Locale.ROOT, "06-%08d", seed % 100000000L);

        sim.m_41784_().m_128359_(SIM_NUMBER, number);
        return number;
    }

    /**
     * Opens the ATM screen on the client when used; the server side only returns the held stack.
     */
    public static final class BankCardItem extends Item {
        public BankCardItem() {
            super(new Properties().m_41487_(1));
        }

        @Override
        public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
            if (level.f_46443_) {
                // This supplier returns a method reference, the same two-level shape as the
                // phone's screen call.
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> ClientHooks::openAtm
                );
            }

            return InteractionResultHolder.m_19092_(
                    player.m_21120_(hand),
                    level.f_46443_
            );
        }
    }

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

    /**
     * Registers the literal "gzphone" and its subcommands when commands are registered; each
     * handler returns 1 once it has run.
     */
    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.m_82127_("gzphone")
                        .then(
                                Commands.m_82127_("open").executes(c -> {
                                            // Only a source whose entity is a player gets the
                                            // hint; any other source gets no message and still
                                            // returns 1.
                                            Entity entity = c.getSource().m_81373_();

                                            if (entity instanceof ServerPlayer p) {
                                                p.m_5661_(
                                                        Component.m_237113_("Right-click your CalteVel phone."),
                                                        false
                                                );
                                            }

                                            return 1;
                                        }
                                )
                        )
                        .then(
                                Commands.m_82127_("sim").executes(c -> {
                                            ServerPlayer p = c.getSource().m_81375_();
                                            // A blank number from PhoneData is reported as no
                                            // active SIM.
                                            String n = PhoneData.number(p);

                                            c.getSource().m_288197_(
                                                    () -> Component.m_237113_(n.isBlank() ? "No active SIM" : "SIM: " + n),
                                                    false
                                            );

                                            return 1;
                                        }
                                )
                        )
                        .then(
                                Commands.m_82127_("setjob")
                                        .then(
                                                Commands.m_82129_("text", StringArgumentType.greedyString()).executes(c -> {
                                                            ServerPlayer p = c.getSource().m_81375_();
                                                            // greedyString takes the rest of the input, so job
                                                            // and guild text may contain spaces.
                                                            PhoneData.setJob(p, StringArgumentType.getString(c, "text"));
                                                            return 1;
                                                        }
                                                )
                                        )
                        )
                        .then(
                                Commands.m_82127_("setguild")
                                        .then(
                                                Commands.m_82129_("text", StringArgumentType.greedyString()).executes(c -> {
                                                            ServerPlayer p = c.getSource().m_81375_();
                                                            PhoneData.setGuild(p, StringArgumentType.getString(c, "text"));
                                                            return 1;
                                                        }
                                                )
                                        )
                        )
                        .then(
                                Commands.m_82127_("setcorner")
                                        .then(
                                                Commands.m_82129_("level", IntegerArgumentType.integer(1, 100)).executes(c -> {
                                                            // Brigadier rejects levels outside 1 to 100 before
                                                            // this runs, so the handler only receives values in
                                                            // that range.
                                                            ServerPlayer p = c.getSource().m_81375_();
                                                            PhoneData.setCornerLevel(p, IntegerArgumentType.getInteger(c, "level"));
                                                            return 1;
                                                        }
                                                )
                                        )
                        )
                        .then(
                                Commands.m_82127_("addracetokens")
                                        .requires(s -> s.m_6761_(2))
                                        .then(
                                                Commands.m_82129_("amount", IntegerArgumentType.integer()).executes(c -> {
                                                            // This and the crypto grant require a source that
                                                            // passes m_6761_(2). Their amount is an unbounded
                                                            // integer, so negative values parse and are passed
                                                            // on unchanged.
                                                            ServerPlayer p = c.getSource().m_81375_();
                                                            RacingBridge.addTokens(p, IntegerArgumentType.getInteger(c, "amount"));
                                                            return 1;
                                                        }
                                                )
                                        )
                        )
                        .then(
                                Commands.m_82127_("addcrypto")
                                        .requires(s -> s.m_6761_(2))
                                        .then(
                                                Commands.m_82129_("amount", IntegerArgumentType.integer()).executes(c -> {
                                                            ServerPlayer p = c.getSource().m_81375_();
                                                            PhoneData.addCrypto(p, IntegerArgumentType.getInteger(c, "amount"));
                                                            return 1;
                                                        }
                                                )
                                        )
                        )
        );
    }

    private PhoneItems() {
    }
}
