/*
 * Runs the phone's client-server traffic over one Forge channel with two messages. A client calls
 * action() to send an ActionPacket holding an action name and an argument. The server handler
 * queues the work on the game thread and dispatches it in serverAction to ATM, crypto, hacking,
 * messaging or call logic. Most paths finish by building a SnapshotPacket in sendBuilt and sending
 * it only to that player; on the client it is passed to ClientPhoneState. One-to-one calls are
 * tracked in the shared static ACTIVE_CALLS map, and init() must run before any packet is sent.
 */
package nl.caltevel.phone.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.phone.CalteVelPhone;
import nl.caltevel.phone.client.ClientPhoneState;
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.data.PhoneData;
import nl.caltevel.phone.data.PhoneLeaderboardData;
import nl.caltevel.phone.data.PhoneSocialData;
import nl.caltevel.phone.integration.CoreBridge;
import nl.caltevel.phone.integration.EconomyBridge;
import nl.caltevel.phone.integration.IntegrationManager;
import nl.caltevel.phone.integration.RacingBridge;
import nl.caltevel.phone.integration.SecurityCraftBridge;
import nl.caltevel.phone.integration.VoiceBridge;
import nl.caltevel.phone.world.PhoneItems;

public final class PhoneNetwork {
    /**
     * Both sides accept only this exact string, so a client and server holding different values
     * will not talk over this channel.
     */
    private static final String PROTO = "5";
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("caltevel_phone", "main")).networkProtocolVersion(() -> PROTO).clientAcceptedVersions(PROTO::equals).serverAcceptedVersions(PROTO::equals).simpleChannel();
    /**
     * Message discriminators come from this counter in registration order, so client and server
     * must register the same packets in the same order.
     */
    private static int id = 0;
    /**
     * Holds each caller's UUID mapped to the peer's UUID. startCall writes both directions and
     * endCall removes both, so either player can look up the other.
     */
    private static final Map<UUID, UUID> ACTIVE_CALLS = new HashMap<>();
    private static final Map<UUID, String> ACTIVE_GROUPS = new HashMap<>();
    private static final Map<String, Set<UUID>> GROUP_MEMBERS = new HashMap<>();

    /**
     * ActionPacket gets discriminator 0 and SnapshotPacket gets 1.
     */
    public static void init() { CHANNEL.registerMessage(id++, ActionPacket.class, ActionPacket::encode, ActionPacket::decode, ActionPacket::handle); CHANNEL.registerMessage(id++, SnapshotPacket.class, SnapshotPacket::encode, SnapshotPacket::decode, SnapshotPacket::handle); }
    public static void action(String action, String arg) { CHANNEL.sendToServer(new ActionPacket(action, arg)); }
    /**
     * Returns null when the player has no one-to-one call recorded.
     */
    public static UUID callPeer(UUID player) { return ACTIVE_CALLS.get(player); }
    /**
     * A null status becomes an empty string, and the snapshot carries no leaderboard and no
     * conversation.
     */
    public static void syncSnapshot(ServerPlayer p, String status) { sendBuilt(p, "", "", status == null ? "" : status); }

    public record ActionPacket(String action, String arg) {
        /**
         * encode and decode must keep the same field order and the same length caps (64 for
         * action, 4096 for arg), or the two sides will misread the buffer.
         */
        static void encode(ActionPacket p, FriendlyByteBuf b) { b.m_130072_(p.action, 64); b.m_130072_(p.arg, 4096); }
        static ActionPacket decode(FriendlyByteBuf b) { return new ActionPacket(b.m_130136_(64), b.m_130136_(4096)); }
        /**
         * The work runs later on the server thread. Packets with no sending player are dropped,
         * and the packet is marked handled either way.
         */
        static void handle(ActionPacket p, Supplier<NetworkEvent.Context> sup) { var c = sup.get(); c.enqueueWork(() -> { ServerPlayer sp = c.getSender(); if (sp != null) serverAction(sp, p.action, p.arg); }); c.setPacketHandled(true); }
    }
    public record SnapshotPacket(double money, int raceTokens, int crypto, int cryptoPrice, int hackTier, String number, String job, String guild, int corner, String leaderboard, String messages, String integrations, String status) {
        /**
         * Thirteen fields are written in the same order and with the same string caps that decode
         * reads them.
         */
        static void encode(SnapshotPacket p, FriendlyByteBuf b) { b.writeDouble(p.money); b.writeInt(p.raceTokens); b.writeInt(p.crypto); b.writeInt(p.cryptoPrice); b.writeInt(p.hackTier); b.m_130072_(p.number, 32); b.m_130072_(p.job, 128); b.m_130072_(p.guild, 128); b.writeInt(p.corner); b.m_130072_(p.leaderboard, 2048); b.m_130072_(p.messages, 8192); b.m_130072_(p.integrations, 1024); b.m_130072_(p.status, 4096); }
        static SnapshotPacket decode(FriendlyByteBuf b) { return new SnapshotPacket(b.readDouble(), b.readInt(), b.readInt(), b.readInt(), b.readInt(), b.m_130136_(32), b.m_130136_(128), b.m_130136_(128), b.readInt(), b.m_130136_(2048), b.m_130136_(8192), b.m_130136_(1024), b.m_130136_(4096)); }
        /**
         * DistExecutor keeps the ClientPhoneState call to the client side only.
         */
        static void handle(SnapshotPacket p, Supplier<NetworkEvent.Context> sup) { var c = sup.get(); c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPhoneState.apply(p))); c.setPacketHandled(true); }
    }

    /**
     * Unknown action names fall to the empty default and get no reply. Numeric arguments go
     * through parse, which yields 0 for bad input; the ATM cases then floor the amount at 0 and
     * the crypto cases floor it at 1.
     */
    private static void serverAction(ServerPlayer p, String action, String arg) {
        switch (action) {
            // When the core bridge is enabled, its sync command runs first so the snapshot can
            // reflect it.
            case "snapshot" -> { if (PhoneServerConfig.ENABLE_CORE_BRIDGE.get()) CoreBridge.run(p, "gzphonesim sync"); sendSnapshot(p, "", ""); }
            case "wallet" -> sendSnapshot(p, "", "");
            case "leaderboard" -> sendSnapshot(p, arg, "");
            // The argument is "board:points". For example, "snake:120" submits 120 to board snake
            // and then sends that board's top list. A non-numeric score submits nothing but still
            // sends the board.
            case "score" -> { String[] s = arg.split(":", 2); if (s.length == 2) { try { PhoneLeaderboardData.get(p.f_8924_).submit(p, s[0], Integer.parseInt(s[1])); } catch (NumberFormatException ignored) {} } sendSnapshot(p, s.length > 0 ? s[0] : "snake", ""); }
            case "atm_deposit" -> atmDeposit(p, Math.max(0, parse(arg)));
            // Balance is withdrawn first, and cash items are given only if the withdrawal
            // succeeded. A zero amount is refused without calling the bridge.
            case "atm_withdraw" -> { int v = Math.max(0, parse(arg)); if (v > 0 && EconomyBridge.withdraw(p, v)) { giveCash(p, v); sendSnapshot(p, "", "Withdrawn $" + v); } else sendSnapshot(p, "", "Not enough balance / Vault unavailable"); }
            case "crypto_buy" -> cryptoBuy(p, Math.max(1, parse(arg)));
            case "crypto_sell" -> cryptoSell(p, Math.max(1, parse(arg)));
            case "race_to_crypto" -> raceToCrypto(p, Math.max(1, parse(arg)));
            case "hack_upgrade" -> hackUpgrade(p);
            case "security_scan" -> securityScan(p);
            case "vehicle_scan" -> vehicleScan(p);
            case "hack_block" -> hackBlock(p, arg);
            case "hack_entity" -> hackEntity(p, parse(arg));
            case "message" -> sendMessage(p, arg, false);
            case "message_photo" -> sendMessage(p, arg, true);
            case "conversation" -> sendConversation(p, arg);
            case "call" -> startCall(p, arg);
            case "endcall" -> endCall(p, arg);
            case "groupcall_start" -> startGroupCall(p, arg);
            case "groupcall_end" -> endGroupCall(p);
            case "job_open" -> CoreBridge.openJobs(p);
            case "job_start" -> CoreBridge.startMechanic(p);
            case "job_stop" -> CoreBridge.stopMechanic(p);
            case "guild_open" -> CoreBridge.openGuild(p);
            case "corner_open" -> CoreBridge.run(p, "gzphonecorner");
            default -> {}
        }
    }

    // Price changes once per in-game day, between 85 and 175.
    private static int cryptoPrice(ServerPlayer p) {
        // The level value is divided by 24000 to get a day number, so every player in the same
        // level sees the same price. For example, 50000 gives day 2, |sin(1.42)| is about 0.9887,
        // and 0.9887 times 90 truncates to 88, for a price of 173.
        long day = p.m_9236_().m_46468_() / 24000L;
        return 85 + (int)(Math.abs(Math.sin(day * 0.71D)) * 90D);
    }
    private static void cryptoBuy(ServerPlayer p, int units) {
        // The cost is computed as a long so that a large unit count times the price cannot wrap
        // around int.
        int price = cryptoPrice(p); long cost = (long) price * units;
        if (EconomyBridge.withdraw(p, cost)) { PhoneData.addCrypto(p, units); sendSnapshot(p, "", "Bought " + units + " ZED"); }
        else sendSnapshot(p, "", "Not enough balance");
    }
    private static void cryptoSell(ServerPlayer p, int units) {
        // Holdings are checked first, and ZED is removed only after the deposit succeeds, so a
        // failed deposit leaves the player's crypto untouched.
        if (PhoneData.crypto(p) < units) { sendSnapshot(p, "", "Not enough ZED"); return; }
        int payout = cryptoPrice(p) * units;
        if (EconomyBridge.deposit(p, payout)) { PhoneData.addCrypto(p, -units); sendSnapshot(p, "", "Sold " + units + " ZED"); }
        else sendSnapshot(p, "", "Vault unavailable - ZED not removed");
    }
    private static void raceToCrypto(ServerPlayer p, int tokens) {
        if (RacingBridge.tokens(p) < tokens) { sendSnapshot(p, "", "Not enough Race Tokens"); return; }
        // The rate comes from config. For example, 3 tokens at a rate of 10 yields 30 ZED.
        int zed = tokens * PhoneServerConfig.RACE_TOKEN_TO_ZED.get();
        RacingBridge.addTokens(p, -tokens); PhoneData.addCrypto(p, zed); sendSnapshot(p, "", "Converted " + tokens + " RT to " + zed + " ZED");
    }
    private static void hackUpgrade(ServerPlayer p) {
        int tier = PhoneData.hackTier(p);
        if (tier >= 5) { sendSnapshot(p, "", "Hack app already max tier"); return; }
        // The cost scales with the tier being bought. With a base of 50, going from T2 to T3 costs
        // 150 ZED. Tier 5 is the ceiling.
        int target = tier + 1; int cost = PhoneServerConfig.HACK_BASE_ZED_COST.get() * target;
        if (PhoneData.crypto(p) < cost) { sendSnapshot(p, "", "Need " + cost + " ZED for Hack T" + target); return; }
        PhoneData.addCrypto(p, -cost); PhoneData.setHackTier(p, target); sendSnapshot(p, "", "Hack app upgraded to T" + target + " for " + cost + " ZED");
    }
    private static void securityScan(ServerPlayer p) {
        double range = PhoneServerConfig.SECURITYCRAFT_HACK_RANGE.get();
        List<SecurityCraftBridge.Target> found = SecurityCraftBridge.scan(p, range, PhoneServerConfig.SECURITYCRAFT_SCAN_RESULTS.get());
        // An empty result still sends the bare "SCAN:" prefix, so the status always starts with
        // the marker.
        if (found.isEmpty()) { sendSnapshot(p, "", "SCAN:"); return; }
        StringBuilder s = new StringBuilder("SCAN:");
        // Entries are "x,y,z^tier^name" joined by ';'. Any length past the 5-character prefix
        // means an entry is already present, so the separator goes before every entry except the
        // first. Carets in names become spaces to keep the fields intact.
        for (SecurityCraftBridge.Target t : found) { if (s.length() > 5) s.append(';'); s.append(t.pos().m_123341_()).append(',').append(t.pos().m_123342_()).append(',').append(t.pos().m_123343_()).append('^').append(t.tier()).append('^').append(t.name().replace('^', ' ')); }
        sendSnapshot(p, "", s.toString());
    }
    private static void vehicleScan(ServerPlayer p) {
        double range = PhoneServerConfig.CAR_HACK_RANGE.get();
        AABB box = p.m_20191_().m_82400_(range);
        // The box is widened by the range, and the squared-distance test then trims it to a
        // sphere. Only entities whose persistent data holds a positive GZCarLockTier are kept.
        List<Entity> found = p.m_9236_().m_6249_(p, box, e -> e.getPersistentData().m_128451_("GZCarLockTier") > 0 && p.m_20280_(e) <= range * range);
        if (found.isEmpty()) { sendSnapshot(p, "", "CARS:"); return; }
        StringBuilder s = new StringBuilder("CARS:");
        int shown = 0;
        for (Entity e : found) {
            // shown is incremented before the comparison, so at most 8 vehicles are listed.
            if (shown++ >= 8) break;
            if (s.length() > 5) s.append(';');
            int tier = e.getPersistentData().m_128451_("GZCarLockTier");
            // Carets and semicolons in names become spaces because they are the field and entry
            // separators.
            String name = e.m_5446_().getString().replace('^', ' ').replace(';', ' ');
            // Entries are "id^tier^name", with the numeric entity identifier first.
            s.append(e.m_19879_()).append('^').append(tier).append('^').append(name);
        }
        sendSnapshot(p, "", s.toString());
    }
    /**
     * The checks run in order: the player has at least T1, the target exists and is in range, it
     * carries a lock, the player's tier meets the lock tier, and the player is not the owner. Each
     * failure replies with its own status and stops.
     */
    private static void hackEntity(ServerPlayer p, int entityId) {
        if (PhoneData.hackTier(p) < 1) { sendSnapshot(p, "", "Unlock Hack T1 first"); return; }
        Entity e = p.m_9236_().m_6815_(entityId);
        double range = PhoneServerConfig.CAR_HACK_RANGE.get();
        if (e == null || p.m_20280_(e) > range * range) { sendSnapshot(p, "", "Target out of range"); return; }
        CompoundTag tag = e.getPersistentData();
        int sec = tag.m_128451_("GZCarLockTier");
        if (sec <= 0) { sendSnapshot(p, "", "Vehicle has no CalteVel lock"); return; }
        if (PhoneData.hackTier(p) < sec) { sendSnapshot(p, "", "Hack tier too low for this vehicle"); return; }
        String owner = tag.m_128461_("GZCarLockOwner");
        // The owner is stored as a UUID string and compared against the player's UUID string.
        if (owner.equals(p.m_20148_().toString())) { sendSnapshot(p, "", "This vehicle already belongs to you"); return; }
        // Removing both keys clears the lock data that the scan filter and these checks read.
        tag.m_128473_("GZCarLockOwner"); tag.m_128473_("GZCarLockTier");
        sendSnapshot(p, "", "Vehicle security bypassed");
    } private static void hackBlock(ServerPlayer p, String raw) {
        if (PhoneData.hackTier(p) < 2) { sendSnapshot(p, "", "SecurityCraft hacking requires T2"); return; }
        String[] q = raw.split(",");
        if (q.length != 3) return;
        try {
            BlockPos pos = new BlockPos(Integer.parseInt(q[0]), Integer.parseInt(q[1]), Integer.parseInt(q[2]));
            double range = PhoneServerConfig.SECURITYCRAFT_HACK_RANGE.get();
            if (!p.m_20183_().m_123314_(pos, range)) { sendSnapshot(p, "", "Target out of range"); return; }
            SecurityCraftBridge.Result result = SecurityCraftBridge.tryHack(p, pos, PhoneData.hackTier(p));
            sendSnapshot(p, "", result.message());
        } catch (Exception ignored) { sendSnapshot(p, "", "Invalid security target"); }
    }
    /**
     * The argument is "number|text". For example, "5551|hi" goes to the player whose number is
     * 5551 with the text "hi". With no '|', the text is empty. Photo messages attach the sender's
     * last photo id and are refused when that id is empty.
     */
    private static void sendMessage(ServerPlayer from, String raw, boolean photo) {
        if (PhoneData.number(from).isBlank()) { sendSnapshot(from, "", "Insert a SIM first"); return; }
        String[] s = raw.split("\\|", 2); if (s.length < 1) return;
        ServerPlayer to = findNumber(from, s[0]);
        if (to == null) { sendSnapshot(from, "", "Phone number is offline/unknown"); return; }
        String text = s.length > 1 ? s[1] : "";
        String pid = photo ? PhoneData.lastPhoto(from) : "";
        if (photo && pid.isEmpty()) { sendSnapshot(from, "", "No native phone photo selected"); return; }
        // On success, the status field carries the recipient's number instead of a sentence.
        PhoneSocialData.get(from.f_8924_).send(from, to, text, pid); sendSnapshot(from, "", PhoneData.number(to));
        to.m_5661_(Component.m_237113_("[Phone] New message from " + PhoneData.number(from)), true);
    }

    /**
     * This requires a SIM number and an enabled voice bridge. It first leaves any group call and
     * ends any existing one-to-one call, so a player holds at most one call. Calls to oneself are
     * rejected.
     */
    private static void startCall(ServerPlayer p, String number) {
        if (PhoneData.number(p).isBlank()) { sendSnapshot(p, "", "Insert a SIM first"); return; }
        if (!PhoneServerConfig.ENABLE_VOICE_BRIDGE.get()) { sendSnapshot(p, "", "Voice bridge disabled"); return; }
        endGroupCall(p);
        if (ACTIVE_CALLS.containsKey(p.m_20148_())) endCall(p, "");
        ServerPlayer to = findNumber(p, number);
        if (to != null && to != p) {
            // Both map entries and both call-state updates happen only when VoiceBridge.start
            // succeeds. The recipient is notified only in that case too.
            boolean ok=VoiceBridge.start(p, to); if(ok){ ACTIVE_CALLS.put(p.m_20148_(), to.m_20148_()); ACTIVE_CALLS.put(to.m_20148_(), p.m_20148_()); PhoneExtrasNetwork.callState(p,to,true); PhoneExtrasNetwork.callState(to,p,true);} sendSnapshot(p,"",ok?"Calling "+number:"Call bridge unavailable"); if(ok) to.m_5661_(Component.m_237113_("[Phone] Incoming call from "+PhoneData.number(p)),true);
        } else sendSnapshot(p, "", "Number unavailable");
    }
    private static void endCall(ServerPlayer p, String number) {
        // If the player was in a group call, that membership is ended instead and nothing else
        // runs.
        if (GroupCallRuntime.endIfMember(p)) return;
        UUID peerId = ACTIVE_CALLS.remove(p.m_20148_());
        // With a recorded peer, that peer's id is resolved. Without one, the dialed number is
        // looked up instead.
        ServerPlayer to = peerId == null ? findNumber(p, number) : p.f_8924_.m_6846_().m_11259_(peerId);
        // A player found by number is accepted only if their own ACTIVE_CALLS entry points back at
        // this player, so a stray number cannot end someone else's call.
        if (peerId == null && to != null && !p.m_20148_().equals(ACTIVE_CALLS.get(to.m_20148_()))) to = null;
        if (to != null) {
            ACTIVE_CALLS.remove(to.m_20148_());
            VoiceBridge.end(p, to);
            PhoneExtrasNetwork.callState(to, p, false);
        }
        // The caller's call state is cleared even when no peer was found.
        PhoneExtrasNetwork.callState(p, to, false);
        sendSnapshot(p, "", "Call ended");
    }

    private static void startGroupCall(ServerPlayer player, String s) {
        GroupCallRuntime.start(player, s);
    }

    private static void endGroupCall(ServerPlayer player) {
        GroupCallRuntime.end(player);
    }

    /**
     * Input is trimmed and compared case-insensitively against the players the server returns. The
     * first match wins, and blank input or no match returns null.
     */
    private static ServerPlayer findNumber(ServerPlayer from, String number) {
        String n = number == null ? "" : number.trim(); if (n.isBlank()) return null;
        for (ServerPlayer x : from.f_8924_.m_6846_().m_11314_()) if (PhoneData.number(x).equalsIgnoreCase(n)) return x; return null;
    }

    /**
     * One planned removal: the inventory slot, how many items to take, and the face value of each
     * item.
     */
    private record CashTake(int slot, int count, int value) {}
    private record CashPlan(int total, List<CashTake> takes) {}

    /**
     * Greedy by denomination: 1000, then 100, 10 and 1, never exceeding the target. For a target
     * of 1250 with two 1000s and five 100s, it takes one 1000 and two 100s, for a total of 1200.
     * The plan can fall short, and callers use plan.total().
     */
    private static CashPlan planCash(ServerPlayer p, int requested) {
        int target = Math.max(0, requested);
        if (target == 0) return new CashPlan(0, List.of());
        int total = 0; List<CashTake> takes = new ArrayList<>();
        for (int v : new int[]{1000,100,10,1}) {
            // The total + v <= target condition stops scanning slots once this denomination no
            // longer fits.
            for (int slot = 0; slot < p.m_150109_().m_6643_() && total + v <= target; slot++) {
                ItemStack st = p.m_150109_().m_8020_(slot);
                if (st.m_41720_() instanceof PhoneItems.CashItem ci && ci.value() == v) {
                    int can = Math.min(st.m_41613_(), (target - total) / v);
                    if (can > 0) { takes.add(new CashTake(slot, can, v)); total += can * v; }
                }
            }
        }
        return new CashPlan(total, List.copyOf(takes));
    }

    /**
     * In the first pass, every planned slot is rechecked for item type, value and count. Items are
     * removed only if all of them still match, so the plan applies fully or not at all.
     */
    private static boolean applyCashPlan(ServerPlayer p, CashPlan plan) {
        for (CashTake t : plan.takes()) {
            ItemStack st = p.m_150109_().m_8020_(t.slot());
            if (!(st.m_41720_() instanceof PhoneItems.CashItem ci) || ci.value() != t.value() || st.m_41613_() < t.count()) return false;
        }
        for (CashTake t : plan.takes()) p.m_150109_().m_8020_(t.slot()).m_41774_(t.count());
        p.m_150109_().m_6596_(); return true;
    }

    /**
     * The deposit is credited before any cash is removed, so an unavailable economy costs the
     * player nothing. If the inventory changed after planning, the credit is withdrawn again.
     */
    private static void atmDeposit(ServerPlayer p, int amount) {
        CashPlan plan = planCash(p, amount);
        if (plan.total() <= 0) { sendSnapshot(p, "", "No matching cash found"); return; }
        if (!EconomyBridge.deposit(p, plan.total())) { sendSnapshot(p, "", "Vault unavailable - cash was not removed"); return; }
        if (applyCashPlan(p, plan)) sendSnapshot(p, "", "Deposited $" + plan.total()); else { EconomyBridge.withdraw(p, plan.total()); sendSnapshot(p, "", "Deposit cancelled - inventory changed"); }
    }
    /**
     * The amount is split greedily into notes in stacks of up to 64; 2345 becomes two 1000s, three
     * 100s, four 10s and five 1s. A stack the first inventory call rejects goes to the fallback
     * call.
     */
    private static void giveCash(ServerPlayer p, int amount) {
        int left = amount;
        for (int v : new int[]{1000,100,10,1}) { int n = left / v; left %= v; while (n > 0) { int stack=Math.min(64,n); ItemStack s=new ItemStack(v==1000?CalteVelPhone.CASH_1000.get():v==100?CalteVelPhone.CASH_100.get():v==10?CalteVelPhone.CASH_10.get():CalteVelPhone.CASH_1.get(),stack); if(!p.m_150109_().m_36054_(s))p.m_36176_(s,false); n-=stack; } }
    }
    /**
     * Returns 0 for null, blank or non-integer input, after trimming whitespace.
     */
    private static int parse(String s) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; } }
    private static void sendSnapshot(ServerPlayer p, String board, String status) { sendBuilt(p, board, "", status); }
    private static void sendConversation(ServerPlayer p, String number) { sendBuilt(p, "", number, ""); }
    /**
     * Leaderboard text is fetched only for a non-blank board name. Conversation text is fetched
     * only if the number resolves to a player, and otherwise stays empty. The balance, tokens,
     * crypto price and tier are read fresh on each call.
     */
    private static void sendBuilt(ServerPlayer p, String board, String conversationNumber, String status) {
        String lb = board == null || board.isBlank() ? "" : PhoneLeaderboardData.get(p.f_8924_).topText(board);
        String msgs = ""; if (conversationNumber != null && !conversationNumber.isBlank()) { ServerPlayer other = findNumber(p, conversationNumber); if (other != null) msgs = PhoneSocialData.get(p.f_8924_).conversation(p.m_20148_(), other.m_20148_()); }
        // A comma-separated key=value string of integration and feature flags, appended to the
        // integration manager's own snapshot text.
        String integrations = IntegrationManager.snapshot().toString() + ",vault=" + EconomyBridge.vaultAvailable(p) + ",core=" + PhoneServerConfig.ENABLE_CORE_BRIDGE.get() + ",adminTest=" + PhoneData.adminTest(p) + ",nativeCamera=true,instaZero=" + PhoneServerConfig.ENABLE_INSTAZERO.get() + ",groupCalls=true";
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new SnapshotPacket(EconomyBridge.balance(p), RacingBridge.tokens(p), PhoneData.crypto(p), cryptoPrice(p), PhoneData.hackTier(p), PhoneData.number(p), PhoneData.job(p), PhoneData.guild(p), PhoneData.cornerLevel(p), lb, msgs, integrations, status == null ? "" : status));
    }
    /**
     * A private constructor prevents instances; every member is static.
     */
    private PhoneNetwork() {}
}
