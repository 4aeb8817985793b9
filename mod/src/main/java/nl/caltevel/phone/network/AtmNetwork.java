/*
 * Moves money between cash items in a player's inventory and an account balance, with requests
 * from client to server and results back over one channel. authorize opens a five-minute session
 * that handle requires for deposits and withdrawals but not for balance queries. handle takes one
 * of three routes: direct EconomyBridge calls when Vault is enabled and available, a CoreBridge
 * console command whose outcome arrives later through complete when Vault is enabled but not
 * available here, or direct EconomyBridge calls when Vault is disabled. Per-player static maps
 * hold sessions, amounts awaiting Core and the last valid balance, and each reply goes through
 * send, which also records a valid balance.
 */
package nl.caltevel.phone.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.phone.CalteVelPhone;
import nl.caltevel.phone.client.ClientPhoneState;
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.integration.CoreBridge;
import nl.caltevel.phone.integration.EconomyBridge;
import nl.caltevel.phone.world.PhoneItems;

public final class AtmNetwork {
    /**
     * Client and server accept only this exact string, so both sides must carry the same value.
     */
    private static final String PROTO = "2";
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("caltevel_phone", "atm_bridge"))
            .networkProtocolVersion(() -> PROTO)
            .clientAcceptedVersions(PROTO::equals)
            .serverAcceptedVersions(PROTO::equals)
            .simpleChannel();

    /**
     * Player id to the time in milliseconds when authorize last succeeded.
     */
    private static final Map<UUID, Long> ATM_SESSIONS = new HashMap<>();
    /**
     * Amounts awaiting a Core result; putIfAbsent in handle keeps at most one per player.
     */
    private static final Map<UUID, Integer> PENDING_DEPOSITS = new HashMap<>();
    private static final Map<UUID, Integer> PENDING_WITHDRAWS = new HashMap<>();
    /**
     * Last valid balance seen for each player, used when a reply has no trustworthy value.
     */
    private static final Map<UUID, Double> LAST_BALANCE = new HashMap<>();
    /**
     * Increments per registration, so calling init once gives Action id 0 and Result id 1.
     */
    private static int id;

    public static void init() {
        CHANNEL.registerMessage(id++, Action.class, Action::encode, Action::decode, Action::handle);
        CHANNEL.registerMessage(id++, Result.class, Result::encode, Result::decode, Result::handle);
    }

    public static boolean authorize(ServerPlayer player, ItemStack card) {
        // Any bank card item in any slot is enough; a success restarts the session clock.
        if (player == null || !hasBankCard(player)) return false;
        ATM_SESSIONS.put(player.m_20148_(), System.currentTimeMillis());
        return true;
    }

    private static boolean hasBankCard(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && stack.m_41720_() instanceof PhoneItems.BankCardItem) return true;
        }
        return false;
    }

    public static void requestBalance() {
        CHANNEL.sendToServer(new Action("balance", 0));
    }

    public static void action(String action, int amount) {
        // Negative amounts become 0, which handle then rejects; a null action becomes "".
        CHANNEL.sendToServer(new Action(action == null ? "" : action, Math.max(0, amount)));
    }

    /**
     * Receives Core's answer to a command queued by handle. The stored pending amount wins over
     * the reported one and is removed whether or not the result is ok.
     */
    public static void complete(ServerPlayer player, String action, boolean ok, int amount, double balance) {
        if (player == null) return;
        String normalized = action == null ? "" : action.toLowerCase();
        if ("deposit".equals(normalized)) {
            Integer pending = PENDING_DEPOSITS.remove(player.m_20148_());
            int expected = pending == null ? amount : pending;
            if (ok) {
                // Cash is only taken now that Core has confirmed; if the exact notes are gone, a
                // rollback_deposit command undoes the account side.
                if (expected <= 0 || !removeExactCash(player, expected)) {
                    CoreBridge.console(player, "gzphoneatmproxy " + player.m_36316_().getName() + " rollback_deposit " + Math.max(0, expected));
                    send(player, false, "Deposit failed - physical cash changed", safeKnown(player, balance));
                    return;
                }
                // If Core reported 0 or an invalid balance, known plus expected is shown: known
                // 200, expected 150 gives 350.
                send(player, true, "Deposited $" + expected + " to Vault", safePositiveBalance(player, balance, known(player) + expected));
            } else {
                send(player, false, "Vault deposit failed", safeKnown(player, balance));
            }
            return;
        }
        if ("withdraw".equals(normalized)) {
            Integer pending = PENDING_WITHDRAWS.remove(player.m_20148_());
            int expected = pending == null ? amount : pending;
            double before = known(player);
            // Clamped at zero: known 40 and expected 100 give 0.
            double expectedAfter = Math.max(0.0D, before - Math.max(0, expected));
            // An ok result with an expected amount of 0 or less is still reported as a failure and
            // gives no cash.
            if (ok && expected > 0) {
                giveCash(player, expected);
                send(player, true, "Withdrawn $" + expected + " as physical cash", safePositiveBalance(player, balance, expectedAfter));
            } else {
                send(player, false, "Not enough Vault balance", safeKnown(player, balance));
            }
            return;
        }
        if ("balance".equals(normalized)) {
            // Only an ok, valid balance from Core replaces the stored one.
            if (ok && validBalance(balance)) LAST_BALANCE.put(player.m_20148_(), balance);
            send(player, ok, ok ? "Vault balance updated" : "Vault balance unavailable", ok ? safeKnown(player, balance) : known(player));
            return;
        }
        send(player, ok, "ATM updated", safeKnown(player, balance));
    }

    /**
     * action arrives lowercased from Action.handle.
     */
    private static void handle(ServerPlayer player, String action, int amount) {
        if (player == null) return;

        // Balance queries skip the session check.
        if ("balance".equals(action)) {
            if (!PhoneServerConfig.ENABLE_VAULT.get()) {
                double internal = EconomyBridge.balance(player);
                remember(player, internal);
                send(player, true, "Internal balance updated", internal);
                return;
            }
            if (EconomyBridge.vaultAvailable()) {
                double vaultBalance = EconomyBridge.balance(player);
                remember(player, vaultBalance);
                send(player, true, "Vault balance updated", vaultBalance);
                return;
            }
            // On success nothing is sent yet; the reply comes later through complete.
            boolean queued = CoreBridge.console(player, "gzphoneatmproxy " + player.m_36316_().getName() + " balance 0");
            if (!queued) send(player, false, "Vault provider unavailable", known(player));
            return;
        }

        if (!authorized(player)) {
            send(player, false, "Use an ATM while carrying a Bank Card first", known(player));
            return;
        }

        // Rewritten as a deposit of the total value of all held cash items.
        if ("deposit_all".equals(action)) {
            amount = totalCash(player);
            action = "deposit";
        }

        // Any non-positive amount stops here, withdrawals included.
        if (amount <= 0) {
            send(player, false, "No physical cash to deposit", known(player));
            return;
        }

        if (PhoneServerConfig.ENABLE_VAULT.get() && EconomyBridge.vaultAvailable()) {
            if ("deposit".equals(action)) {
                double before = EconomyBridge.balance(player);
                remember(player, before);
                // Checks that exact notes exist before the account is touched.
                if (!hasExactCash(player, amount)) {
                    send(player, false, "Not enough physical cash", before);
                    return;
                }
                // The account is credited first and the cash removed second; if removal fails, the
                // credit is withdrawn again.
                if (!EconomyBridge.depositChecked(player, amount)) {
                    send(player, false, "Vault deposit failed", before);
                    return;
                }
                if (!removeExactCash(player, amount)) {
                    EconomyBridge.withdraw(player, amount);
                    send(player, false, "Deposit rolled back - cash changed", before);
                    return;
                }
                double after = EconomyBridge.balance(player);
                // Fallback shown if the re-read balance is 0 or invalid.
                double expected = before + amount;
                send(player, true, "Deposited $" + amount + " to Vault", safePositiveBalance(player, after, expected));
                return;
            }
            if ("withdraw".equals(action)) {
                double before = EconomyBridge.balance(player);
                remember(player, before);
                // The 0.0001 margin absorbs rounding: before 99.99995 and amount 100 still pass.
                if (!validBalance(before) || before + 0.0001D < amount) {
                    send(player, false, "Not enough Vault balance", before);
                    return;
                }
                if (EconomyBridge.withdraw(player, amount)) {
                    // Cash is handed out only after the withdrawal succeeded.
                    giveCash(player, amount);
                    double after = EconomyBridge.balance(player);
                    double expected = Math.max(0.0D, before - amount);
                    send(player, true, "Withdrawn $" + amount + " as physical cash", safePositiveBalance(player, after, expected));
                } else {
                    send(player, false, "Vault withdraw failed", before);
                }
                return;
            }
        }

        // Reached with Vault enabled but not available here, so Core performs the transaction.
        if (PhoneServerConfig.ENABLE_VAULT.get()) {
            if ("deposit".equals(action)) {
                if (!hasExactCash(player, amount)) {
                    send(player, false, "Not enough physical cash", known(player));
                    return;
                }
                // Do not remove cash or change balance here. Core confirms the actual transaction first.
                if (PENDING_DEPOSITS.putIfAbsent(player.m_20148_(), amount) != null) {
                    send(player, false, "Previous deposit still waiting for Core", known(player));
                    return;
                }
                if (!CoreBridge.console(player, "gzphoneatmproxy " + player.m_36316_().getName() + " deposit " + amount)) {
                    // Clears the entry so a failed dispatch does not block later attempts.
                    PENDING_DEPOSITS.remove(player.m_20148_());
                    send(player, false, "Vault/Core bridge unavailable", known(player));
                }
                return;
            }
            if ("withdraw".equals(action)) {
                // No balance check here; Core decides whether the withdrawal is allowed.
                if (PENDING_WITHDRAWS.putIfAbsent(player.m_20148_(), amount) != null) {
                    send(player, false, "Previous withdrawal still waiting for Core", known(player));
                    return;
                }
                if (!CoreBridge.console(player, "gzphoneatmproxy " + player.m_36316_().getName() + " withdraw " + amount)) {
                    PENDING_WITHDRAWS.remove(player.m_20148_());
                    send(player, false, "Vault/Core bridge unavailable", known(player));
                }
                return;
            }
        }

        // Vault disabled: same order of checks as the direct Vault route, against the internal
        // economy.
        if ("deposit".equals(action)) {
            double before = EconomyBridge.balance(player);
            remember(player, before);
            if (!hasExactCash(player, amount)) {
                send(player, false, "Not enough physical cash", before);
                return;
            }
            if (!EconomyBridge.depositChecked(player, amount)) {
                send(player, false, "Deposit failed", before);
                return;
            }
            if (!removeExactCash(player, amount)) {
                EconomyBridge.withdraw(player, amount);
                send(player, false, "Deposit failed - cash changed", before);
                return;
            }
            double after = EconomyBridge.balance(player);
            send(player, true, "Deposited $" + amount, safePositiveBalance(player, after, before + amount));
        } else if ("withdraw".equals(action)) {
            double before = EconomyBridge.balance(player);
            remember(player, before);
            if (before + 0.0001D < amount) {
                send(player, false, "Not enough balance", before);
                return;
            }
            if (EconomyBridge.withdraw(player, amount)) {
                giveCash(player, amount);
                double after = EconomyBridge.balance(player);
                send(player, true, "Withdrawn $" + amount, safePositiveBalance(player, after, Math.max(0.0D, before - amount)));
            } else send(player, false, "Not enough balance", before);
        }
    }

    private static boolean authorized(ServerPlayer player) {
        Long started = ATM_SESSIONS.get(player.m_20148_());
        // Valid for 300000 ms after authorize; an expired or missing session is removed.
        if (started != null && System.currentTimeMillis() - started <= 5 * 60 * 1000L) return true;
        ATM_SESSIONS.remove(player.m_20148_());
        return false;
    }

    private static int totalCash(ServerPlayer player) {
        int total = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            // Adds value times stack count for every cash stack.
            if (stack.m_41720_() instanceof PhoneItems.CashItem cash) total += cash.value() * stack.m_41613_();
        }
        return total;
    }

    /**
     * Greedy from the largest note, limited to what is held: 1250 with one 1000 and thirty 10s
     * gives {1,0,25,0}. With only twenty 10s, 50 is left and null is returned.
     */
    private static int[] plan(ServerPlayer player, int amount) {
        int[] vals = {1000, 100, 10, 1};
        int[] need = {0, 0, 0, 0};
        int left = amount;
        for (int i = 0; i < vals.length; i++) {
            int available = 0;
            for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
                ItemStack stack = player.m_150109_().m_8020_(slot);
                if (stack.m_41720_() instanceof PhoneItems.CashItem cash && cash.value() == vals[i]) available += stack.m_41613_();
            }
            need[i] = Math.min(available, left / vals[i]);
            left -= need[i] * vals[i];
        }
        return left == 0 ? need : null;
    }

    private static boolean hasExactCash(ServerPlayer player, int amount) {
        return amount > 0 && plan(player, amount) != null;
    }

    /**
     * Recomputes the plan, then shrinks stacks largest note first and earliest slot first; nothing
     * changes when no plan exists.
     */
    private static boolean removeExactCash(ServerPlayer player, int amount) {
        int[] vals = {1000, 100, 10, 1};
        int[] need = plan(player, amount);
        if (need == null) return false;
        for (int i = 0; i < vals.length; i++) {
            for (int slot = 0; slot < player.m_150109_().m_6643_() && need[i] > 0; slot++) {
                ItemStack stack = player.m_150109_().m_8020_(slot);
                if (stack.m_41720_() instanceof PhoneItems.CashItem cash && cash.value() == vals[i]) {
                    int take = Math.min(need[i], stack.m_41613_());
                    stack.m_41774_(take);
                    need[i] -= take;
                }
            }
        }
        return true;
    }

    /**
     * Splits the amount greedily into notes in stacks of at most 64: 1234 gives one 1000, two
     * 100s, three 10s and four 1s. A stack that m_36054_ does not accept goes to m_36176_.
     */
    private static void giveCash(ServerPlayer player, int amount) { int left = amount; for (int value : new int[]{1000,100,10,1}) { int count = left / value; left %= value; while (count > 0) { int give = Math.min(64, count); ItemStack out = new ItemStack(value == 1000 ? CalteVelPhone.CASH_1000.get() : value == 100 ? CalteVelPhone.CASH_100.get() : value == 10 ? CalteVelPhone.CASH_10.get() : CalteVelPhone.CASH_1.get(), give); if (!player.m_150109_().m_36054_(out)) player.m_36176_(out, false); count -= give; } } }

    private static boolean validBalance(double value) {
        // Rejects NaN, infinities and negatives; zero counts as valid.
        return Double.isFinite(value) && value >= 0.0D;
    }

    private static double known(ServerPlayer player) {
        return LAST_BALANCE.getOrDefault(player.m_20148_(), 0.0D);
    }

    private static void remember(ServerPlayer player, double value) {
        if (validBalance(value)) LAST_BALANCE.put(player.m_20148_(), value);
    }

    /**
     * A positive candidate is stored and returned; a zero candidate is used only when no positive
     * balance is known. Known 500 and candidate 0 give 500.
     */
    private static double safeKnown(ServerPlayer player, double candidate) {
        if (!validBalance(candidate)) return known(player);
        if (candidate > 0.0D || known(player) <= 0.0D) remember(player, candidate);
        return candidate > 0.0D || known(player) <= 0.0D ? candidate : known(player);
    }

    private static double safePositiveBalance(ServerPlayer player, double candidate, double expected) {
        double selected = candidate;
        // A zero or invalid reading is replaced by expected when expected exceeds 0.0001: reading
        // 0, expected 350 gives 350. The chosen value is always stored.
        if (!validBalance(selected) || (selected == 0.0D && expected > 0.0001D)) selected = Math.max(0.0D, expected);
        remember(player, selected);
        return selected;
    }

    private static void send(ServerPlayer player, boolean ok, String status, double balance) {
        if (validBalance(balance)) remember(player, balance);
        // An invalid balance is still sent, only not stored.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new Result(ok, status, balance));
    }

    public record Action(String action, int amount) {
        /**
         * The action is limited to 16 characters; field order must match decode.
         */
        static void encode(Action msg, FriendlyByteBuf buf) { buf.m_130072_(msg.action, 16); buf.writeInt(msg.amount); }
        static Action decode(FriendlyByteBuf buf) { return new Action(buf.m_130136_(16), buf.readInt()); }
        /**
         * Runs on the server thread through enqueueWork; replies without a sender are ignored.
         */
        static void handle(Action msg, Supplier<NetworkEvent.Context> supplier) { var ctx = supplier.get(); ctx.enqueueWork(() -> { ServerPlayer sp = ctx.getSender(); if (sp != null) AtmNetwork.handle(sp, msg.action.toLowerCase(), msg.amount); }); ctx.setPacketHandled(true); }
    }

    public record Result(boolean ok, String status, double balance) {
        /**
         * Status is limited to 256 characters; field order must match decode.
         */
        static void encode(Result msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.ok); buf.m_130072_(msg.status, 256); buf.writeDouble(msg.balance); }
        static Result decode(FriendlyByteBuf buf) { return new Result(buf.readBoolean(), buf.m_130136_(256), buf.readDouble()); }
        /**
         * Applies the balance and status to ClientPhoneState only on a client dist.
         */
        static void handle(Result msg, Supplier<NetworkEvent.Context> supplier) { var ctx = supplier.get(); ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPhoneState.applyVaultBalance(msg.balance, msg.status))); ctx.setPacketHandled(true); }
    }

    private AtmNetwork() {}
}
