/*
 * Moves ATM requests from the client to the server and results back, and settles deposits and
 * withdrawals between CalteVel cash items and an economy balance. A client calls action, which
 * sends an ActionPacket; on the server thread serverAction checks it, and requestCore either runs
 * a configured console command and parks a Pending entry per player, or calls EconomyBridge
 * directly. The console side reports back through the gzphoneatmresult command, and
 * acceptCoreResult matches that report against the Pending entry before touching inventory. Every
 * outcome ends in respond, which caches the balance and sends a ResponsePacket whose handler fills
 * static fields the client reads.
 */
package nl.caltevel.phone.network;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.phone.CalteVelPhone;
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.integration.CoreBridge;
import nl.caltevel.phone.integration.EconomyBridge;
import nl.caltevel.phone.world.PhoneItems;

public final class AtmNetwork {
    private static final String PROTO = "1";
    /**
     * Both sides accept only the exact version string PROTO, so a peer reporting any other
     * protocol version is refused on this channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("caltevel_phone", "atm")).networkProtocolVersion(() -> PROTO).clientAcceptedVersions(v -> PROTO.equals(v)).serverAcceptedVersions(v -> PROTO.equals(v)).simpleChannel();
    /**
     * Incremented once per registration, so the order of calls in init fixes each packet's wire
     * id; both sides must register in the same order.
     */
    private static int id = 0;
    /**
     * Holds the deposit or withdraw sent to the console and not yet answered, one per player UUID;
     * it is cleared when a result arrives or when the command could not be run.
     */
    private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();
    /**
     * Last balance sent to each player; in bridge mode this is the only balance the server has
     * between console replies.
     */
    private static final Map<UUID, Double> LAST_BALANCE = new ConcurrentHashMap<>();
    /**
     * Client-side copies written only by ResponsePacket.handle; volatile makes each write visible
     * to any thread that reads them.
     */
    private static volatile double CLIENT_BALANCE = 0.0D;
    private static volatile int CLIENT_CASH = 0;
    private static volatile String CLIENT_STATUS = "";

    /**
     * Registers both packets on the shared channel, giving ActionPacket id 0 and ResponsePacket id
     * 1.
     */
    public static void init() {
        CHANNEL.registerMessage(id++, ActionPacket.class, ActionPacket::encode, ActionPacket::decode, ActionPacket::handle);
        CHANNEL.registerMessage(id++, ResponsePacket.class, ResponsePacket::encode, ResponsePacket::decode, ResponsePacket::handle);
    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // Registers gzphoneatmresult with a player and a greedy payload, gated by s.m_6761_(2);
        // the greedy string keeps spaces, so one argument can carry a reply such as "deposit true
        // 110 2500.0".
        event.getDispatcher().register(Commands.m_82127_("gzphoneatmresult").requires(s -> s.m_6761_(2)).then(Commands.m_82129_("player", EntityArgument.m_91466_()).then(Commands.m_82129_("payload", StringArgumentType.greedyString()).executes(ctx -> { ServerPlayer p = EntityArgument.m_91474_(ctx, "player"); acceptCoreResult(p, StringArgumentType.getString(ctx, "payload")); return 1; }))));
    }

    /**
     * Negative amounts are clamped to 0 before sending, so the server reads them as an empty
     * withdrawal or a deposit with nothing to take.
     */
    public static void action(String action, int amount) {
        CHANNEL.sendToServer(new ActionPacket(action, Math.max(0, amount)));
    }
    public static double clientBalance() { return CLIENT_BALANCE; }
    public static int clientCash() { return CLIENT_CASH; }
    public static String clientStatus() { return CLIENT_STATUS; }

    /**
     * Action names are matched case-insensitively with Locale.ROOT; null becomes "", and any
     * unknown action falls through with no response at all.
     */
    private static void serverAction(ServerPlayer player, String action, int requested) {
        String a = action == null ? "" : action.toLowerCase(Locale.ROOT);
        if ("balance".equals(a)) { requestCore(player, "balance", 0, null); return; }
        if ("deposit".equals(a)) {
            // The requested amount is only a ceiling: planCash picks notes worth up to it, so
            // asking to deposit 150 while holding only 100-notes deposits 100.
            CashPlan plan = planCash(player, requested);
            if (plan.total() <= 0) { respond(player, knownBalance(player), "No matching CalteVel cash found"); return; }
            // The planned total, not the request, goes onward, and the plan travels with it so the
            // same notes can be taken once the console answers.
            requestCore(player, "deposit", plan.total(), plan); return;
        }
        if ("withdraw".equals(a)) {
            if (requested <= 0) { respond(player, knownBalance(player), "Enter a withdrawal amount"); return; }
            requestCore(player, "withdraw", requested, null);
        }
    }

    private static void requestCore(ServerPlayer player, String action, int amount, CashPlan plan) {
        // Bridge mode needs both the flag and a non-blank template; if either is missing, the
        // action runs in-process through directFallback.
        if (PhoneServerConfig.ENABLE_CORE_BRIDGE.get()) {
            String tpl = PhoneServerConfig.ATM_CALLBACK_COMMAND.get();
            if (tpl != null && !tpl.isBlank()) {
                // Balance requests are never parked; for deposit and withdraw, putIfAbsent
                // reserves the player's slot and at the same moment detects an unanswered earlier
                // request, which is refused before any command runs.
                if (!"balance".equals(action) && PENDING.putIfAbsent(player.m_20148_(), new Pending(action, amount, plan)) != null) { respond(player, knownBalance(player), "Previous ATM transaction still waiting for Core"); return; }
                // The name and action pass through safe() before substitution, so the player's
                // name cannot add extra words to the console line.
                String cmd = tpl.replace("{player}", safe(player.m_36316_().getName())).replace("{action}", safe(action)).replace("{amount}", Integer.toString(amount));
                // When runConsole reports true the reply comes later through acceptCoreResult, so
                // the player gets no response yet.
                if (CoreBridge.runConsole(player, cmd)) return;
                // The reservation is dropped so the player can retry after the bridge failure.
                PENDING.remove(player.m_20148_());
                respond(player, knownBalance(player), "ATM Core bridge unavailable");
                return;
            }
        }
        directFallback(player, action, amount, plan);
    }

    /**
     * Settles the action synchronously: a deposit credits first and only then removes notes, and
     * if the notes changed in between, the credit is reversed by a withdraw of the same total.
     */
    private static void directFallback(ServerPlayer player, String action, int amount, CashPlan plan) {
        if ("balance".equals(action)) { respond(player, EconomyBridge.balance(player), EconomyBridge.vaultAvailable(player) ? "Vault connected" : "Vault unavailable"); return; }
        if ("deposit".equals(action)) {
            if (plan == null || plan.total() <= 0) { respond(player, EconomyBridge.balance(player), "No matching CalteVel cash found"); return; }
            if (!EconomyBridge.deposit(player, plan.total())) { respond(player, EconomyBridge.balance(player), "Vault unavailable - cash was not removed"); return; }
            if (applyCashPlan(player, plan)) respond(player, EconomyBridge.balance(player), "Deposited $" + plan.total());
            else { EconomyBridge.withdraw(player, plan.total()); respond(player, EconomyBridge.balance(player), "Deposit cancelled - inventory changed"); }
            return;
        }
        if ("withdraw".equals(action)) {
            // The debit happens first, and notes are handed out only after it succeeds.
            if (EconomyBridge.withdraw(player, amount)) { giveCash(player, amount); respond(player, EconomyBridge.balance(player), "Withdrawn $" + amount); }
            else respond(player, EconomyBridge.balance(player), "Not enough balance / Vault unavailable");
        }
    }

    /**
     * Expects whitespace-separated "action ok amount balance"; the split limit of 4 leaves any
     * extra words inside the balance field. For example, "withdraw false 500 120.5" gives
     * ok=false, amount 500 and balance 120.5.
     */
    private static void acceptCoreResult(ServerPlayer player, String payload) {
        String[] p = payload == null ? new String[0] : payload.trim().split("\\s+", 4);
        if (p.length < 4) { respond(player, knownBalance(player), "Invalid ATM Core response"); return; }
        String action = p[0].toLowerCase(Locale.ROOT); boolean ok = Boolean.parseBoolean(p[1]); int amount = parseInt(p[2]); double balance = parseDouble(p[3]);
        // Balance replies skip PENDING because requestCore never parks a balance request.
        if ("balance".equals(action)) { respond(player, balance, "Vault connected"); return; }
        Pending pending = PENDING.remove(player.m_20148_());
        // remove runs before the comparison, so a reply that does not match the parked action and
        // amount still consumes the entry, and the parked transaction is then dropped.
        if (pending == null || !pending.action().equals(action) || pending.amount() != amount) { respond(player, balance, "ATM transaction expired - nothing changed"); return; }
        // A refused deposit leaves the notes in place, because none were taken before the request.
        if (!ok) { respond(player, balance, "withdraw".equals(action) ? "Not enough Vault balance" : "Vault transaction failed - cash was not removed"); return; }
        if ("deposit".equals(action)) {
            // Notes are taken only now, after the console has credited the deposit; if they are
            // gone, a rollback_deposit command asks the console to reverse the credit.
            if (pending.plan() != null && applyCashPlan(player, pending.plan())) respond(player, balance, "Deposited $" + amount + " to Vault");
            else { dispatchRollback(player, amount); respond(player, balance, "Deposit rolled back - inventory changed"); }
        } else if ("withdraw".equals(action)) { giveCash(player, amount); respond(player, balance, "Withdrawn $" + amount + " as CalteVel cash"); }
    }

    /**
     * Reuses the callback template with the action fixed to rollback_deposit; the result of
     * runConsole is ignored and nothing is parked for it.
     */
    private static void dispatchRollback(ServerPlayer player, int amount) {
        String tpl = PhoneServerConfig.ATM_CALLBACK_COMMAND.get();
        if (tpl == null || tpl.isBlank()) return;
        String cmd = tpl.replace("{player}", safe(player.m_36316_().getName())).replace("{action}", "rollback_deposit").replace("{amount}", Integer.toString(amount));
        CoreBridge.runConsole(player, cmd);
    }

    /**
     * In bridge mode this returns the balance respond() last stored for the player, or 0.0 before
     * the first response; otherwise it asks EconomyBridge.
     */
    private static double knownBalance(ServerPlayer player) { return PhoneServerConfig.ENABLE_CORE_BRIDGE.get() ? LAST_BALANCE.getOrDefault(player.m_20148_(), 0.0D) : EconomyBridge.balance(player); }
    /**
     * Each response also recounts the player's notes through cashTotal and caches the balance, so
     * knownBalance returns whatever was last shown.
     */
    private static void respond(ServerPlayer player, double balance, String status) { LAST_BALANCE.put(player.m_20148_(), balance); CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ResponsePacket(balance, cashTotal(player), status == null ? "" : status)); }
    /**
     * One planned removal: a slot index, how many notes to take there, and their face value.
     */
    private record CashTake(int slot, int count, int value) {}
    /**
     * total equals the sum of count*value over takes, as built by planCash.
     */
    private record CashPlan(int total, List<CashTake> takes) {}
    /**
     * A reserved transaction; plan is non-null only for deposits.
     */
    private record Pending(String action, int amount, CashPlan plan) {}

    /**
     * Greedy from the largest note: for each denomination it scans the slots and takes as many
     * notes as fit in the remaining gap. Example: target 1250 with one 1000-note, five 100-notes
     * and ten 10-notes takes 1000, then 2×100, then 5×10, for 1250 in total.
     */
    private static CashPlan planCash(ServerPlayer player, int requested) {
        int target = Math.max(0, requested); if (target == 0) return new CashPlan(0, List.of());
        int total = 0; List<CashTake> takes = new ArrayList<>(); int[] denominations = {1000,100,10,1};
        // The total < target check stops the scan early once the target is reached.
        for (int d : denominations) for (int i = 0; i < player.m_150109_().m_6643_() && total < target; i++) {
            ItemStack s = player.m_150109_().m_8020_(i); if (!(s.m_41720_() instanceof PhoneItems.CashItem cash) || cash.value() != d) continue;
            int count = Math.min(s.m_41613_(), (target-total)/d); if (count > 0) { takes.add(new CashTake(i,count,d)); total += count*d; }
        }
        // List.copyOf stores an unmodifiable copy, so the plan parked in PENDING cannot be altered
        // while it waits.
        return new CashPlan(total, List.copyOf(takes));
    }

    /**
     * Two passes: the first checks that every planned slot still holds the same note value with at
     * least the planned count, and the second removes the counts. Nothing is removed unless every
     * check passes, so a moved or spent note cancels the whole plan.
     */
    private static boolean applyCashPlan(ServerPlayer player, CashPlan plan) {
        for (CashTake t : plan.takes()) { ItemStack s=player.m_150109_().m_8020_(t.slot()); if (!(s.m_41720_() instanceof PhoneItems.CashItem c) || c.value()!=t.value() || s.m_41613_()<t.count()) return false; }
        for (CashTake t : plan.takes()) player.m_150109_().m_8020_(t.slot()).m_41774_(t.count());
        player.m_150109_().m_6596_(); return true;
    }

    private static int cashTotal(ServerPlayer player) {
        // Adds up value times count in a long, then clamps the sum to Integer.MAX_VALUE to fit the
        // packet's int field.
        long total=0; for(int i=0;i<player.m_150109_().m_6643_();i++){ ItemStack s=player.m_150109_().m_8020_(i); if(s.m_41720_() instanceof PhoneItems.CashItem c) total+=(long)c.value()*s.m_41613_(); }
        return (int)Math.min(Integer.MAX_VALUE,total);
    }

    /**
     * Splits the amount into notes from 1000 down and builds stacks of at most 64; for example,
     * 2350 becomes 2×1000, 3×100 and 5×10. Any stack that m_36054_ returns false for goes to
     * m_36176_, and a non-positive amount gives nothing.
     */
    private static void giveCash(ServerPlayer player, int amount) {
        int left=Math.max(0,amount);
        for(int value:new int[]{1000,100,10,1}){ int count=left/value; left%=value; while(count>0){ int c=Math.min(64,count); ItemStack s=new ItemStack(value==1000?CalteVelPhone.CASH_1000.get():value==100?CalteVelPhone.CASH_100.get():value==10?CalteVelPhone.CASH_10.get():CalteVelPhone.CASH_1.get(),c); if(!player.m_150109_().m_36054_(s)) player.m_36176_(s,false); count-=c; } }
        player.m_150109_().m_6596_();
    }

    // Replaces anything that could alter the console command line.
    private static String safe(String s){ return s == null ? "-" : s.replaceAll("[^A-Za-z0-9_<>.:-]","_"); }
    /**
     * Any parse failure yields 0; a parked amount is always positive, so a malformed amount never
     * matches one.
     */
    private static int parseInt(String s){ try{return Integer.parseInt(s);}catch(Exception e){return 0;} }
    private static double parseDouble(String s){ try{return Double.parseDouble(s);}catch(Exception e){return 0.0D;} }
    /**
     * The action string is capped at 24 characters on both encode and decode, and both methods
     * must keep the same field order.
     */
    public record ActionPacket(String action, int amount) {
        static void encode(ActionPacket p, FriendlyByteBuf b){ b.m_130072_(p.action,24); b.writeInt(p.amount); }
        static ActionPacket decode(FriendlyByteBuf b){ return new ActionPacket(b.m_130136_(24), b.readInt()); }
        /**
         * The work is queued rather than run on the network thread, and a packet with no sender
         * player is ignored.
         */
        static void handle(ActionPacket p, Supplier<NetworkEvent.Context> ctx){ NetworkEvent.Context c=ctx.get(); c.enqueueWork(()->{ ServerPlayer player=c.getSender(); if(player!=null) serverAction(player,p.action,p.amount); }); c.setPacketHandled(true); }
    }
    public record ResponsePacket(double balance, int cash, String status) {
        /**
         * The status string is capped at 256 characters, the same limit on encode and decode.
         */
        static void encode(ResponsePacket p, FriendlyByteBuf b){ b.writeDouble(p.balance); b.writeInt(p.cash); b.m_130072_(p.status,256); }
        static ResponsePacket decode(FriendlyByteBuf b){ return new ResponsePacket(b.readDouble(), b.readInt(), b.m_130136_(256)); }
        /**
         * DistExecutor runs the assignments only on the client dist, so on a dedicated server the
         * client fields are never written.
         */
        static void handle(ResponsePacket p, Supplier<NetworkEvent.Context> ctx){ NetworkEvent.Context c=ctx.get(); c.enqueueWork(()->DistExecutor.unsafeRunWhenOn(Dist.CLIENT, ()->()-> { CLIENT_BALANCE=p.balance; CLIENT_CASH=p.cash; CLIENT_STATUS=p.status; })); c.setPacketHandled(true); }
    }
    private AtmNetwork() {}
}
