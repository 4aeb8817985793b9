/*
 * Runs a Forge network channel that lets server operators push two phone minigames to a player: a
 * street-deal offer and a multi-round laundering challenge, each ending on the phone's Hustler
 * screens. An operator command calls open, which either flags a pending corner offer or starts a
 * per-player laundering session with a random mode and expected target. The client screens send
 * picks back as ActionPackets, and handleAction checks them against the stored state. Outcomes are
 * reported by running a configurable console command with the player, action and value substituted
 * in.
 */
package nl.caltevel.phone.network;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.phone.client.CalteVelPhoneScreens;
import nl.caltevel.phone.client.TemplatePhoneScreens;
import nl.caltevel.phone.config.PhoneServerConfig;
import nl.caltevel.phone.integration.CoreBridge;

/**
 * Network channel and native phone screens for the Hustler street deals and money laundering.
 */
public final class HustlerNativeNetwork {
    /**
     * Both sides accept only this exact string, so a client with any other protocol value is
     * refused by the channel.
     */
    private static final String PROTO = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("caltevel_phone", "hustler_native")).networkProtocolVersion(() -> PROTO).clientAcceptedVersions(v -> PROTO.equals(v)).serverAcceptedVersions(v -> PROTO.equals(v)).simpleChannel();
    /**
     * Message discriminators come from the order of the registerMessage calls in init, so client
     * and server must register the packets in the same order.
     */
    private static int id;
    private static final Random RNG = new Random();
    /**
     * Holds at most one active laundering session per player id; a new open replaces it, and a
     * wrong pick or a finished challenge removes it.
     */
    private static final Map<UUID, LaunderSession> LAUNDER = new HashMap<>();
    /**
     * Only key presence matters, since the value is always true; handleAction removes the entry so
     * that only one accept or decline per opened offer is forwarded.
     */
    private static final Map<UUID, Boolean> CORNER = new HashMap<>();

    public static void init() {
        CHANNEL.registerMessage(id++, OpenPacket.class, OpenPacket::encode, OpenPacket::decode, OpenPacket::handle);
        CHANNEL.registerMessage(id++, ChallengePacket.class, ChallengePacket::encode, ChallengePacket::decode, ChallengePacket::handle);
        CHANNEL.registerMessage(id++, ActionPacket.class, ActionPacket::encode, ActionPacket::decode, ActionPacket::handle);
    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // The payload argument is greedy, so it may contain spaces and the pipe separators that
        // open and the screens split on.
        event.getDispatcher().register(Commands.m_82127_("gzphonenative").requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("open").then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("type", StringArgumentType.word())
                                .then(Commands.m_82129_("payload", StringArgumentType.greedyString())
                                        .executes(ctx -> {
                                            ServerPlayer p = EntityArgument.m_91474_(ctx, "player");
                                            open(p, StringArgumentType.getString(ctx, "type"), StringArgumentType.getString(ctx, "payload"));
                                            return 1;
                                        }))))));
    }

    /**
     * Types other than corner and launder are ignored without sending anything.
     */
    private static void open(ServerPlayer player, String type, String payload) {
        if (player == null) return;
        if ("corner".equalsIgnoreCase(type)) {
            CORNER.put(player.m_20148_(), true);
            send(player, new OpenPacket("corner", payload));
            return;
        }
        if ("launder".equalsIgnoreCase(type)) {
            // The split limit of 3 keeps any further pipes inside spot. For example,
            // "500|85|docks" gives amount 500, rate 85 and spot "docks", while "500" alone gives
            // rate 90 and spot "-".
            String[] p = payload.split("\\|", 3);
            int amount = p.length > 0 ? parse(p[0]) : 0;
            int rate = p.length > 1 ? parse(p[1]) : 90;
            String spot = p.length > 2 ? p[2] : "-";
            // parse yields 0 for non-numeric text, so a payload such as "abc" ends here with a
            // no_cash failure.
            if (amount <= 0) {
                callback(player, "launder_fail", "no_cash");
                send(player, new OpenPacket("result", "fail|No Illegal Cash available"));
                return;
            }
            // Mode is 1, 2 or 3, picking cash sort, ledger match or transfer route.
            int mode = 1 + RNG.nextInt(3);
            LaunderSession s = new LaunderSession(mode, 0, nextTarget(mode), amount, rate, spot);
            LAUNDER.put(player.m_20148_(), s);
            sendChallenge(player, s);
        }
    }

    private static void handleAction(ServerPlayer player, String action, int value) {
        if (player == null) return;
        if ("corner_accept".equals(action) || "corner_decline".equals(action)) {
            // remove returns null when no offer is pending, so repeated or unsolicited clicks are
            // dropped.
            if (CORNER.remove(player.m_20148_()) == null) return;
            callback(player, action, Integer.toString(value));
            return;
        }
        if (!"launder_pick".equals(action)) return;
        LaunderSession s = LAUNDER.get(player.m_20148_());
        if (s == null) return;
        // A single wrong pick ends the session at once, and the screen reports that no cash was
        // taken.
        if (value != s.target()) {
            LAUNDER.remove(player.m_20148_());
            callback(player, "launder_fail", s.spot());
            send(player, new OpenPacket("result", "fail|Transfer rejected - your Illegal Cash was not taken"));
            return;
        }
        int progress = s.progress() + 1;
        // Rounds needed per mode must match the count LaunderScreen shows. Example: in mode 2 with
        // progress 4, a correct pick makes progress 5, which reaches 5 and succeeds.
        int needed = s.mode() == 1 ? 8 : s.mode() == 2 ? 5 : 6;
        if (progress >= needed) {
            LAUNDER.remove(player.m_20148_());
            callback(player, "launder_success", s.spot());
            send(player, new OpenPacket("result", "success|Laundering approved - physical cash paid by contact"));
            return;
        }
        // Records are immutable, so each correct round stores a fresh session with a rerolled
        // target.
        LaunderSession next = new LaunderSession(s.mode(), progress, nextTarget(s.mode()), s.amount(), s.rate(), s.spot());
        LAUNDER.put(player.m_20148_(), next);
        sendChallenge(player, next);
    }

    /**
     * Target ranges match the client buttons: mode 1 gives 0–7 (note index), mode 2 gives 2–9
     * (account number), and mode 3 gives 1–3 (LEFT, CENTER, RIGHT).
     */
    private static int nextTarget(int mode) { return mode == 1 ? RNG.nextInt(8) : mode == 2 ? 2 + RNG.nextInt(8) : 1 + RNG.nextInt(3); }

    /**
     * spot is left out of the packet and stays on the server, which uses it only for callbacks.
     */
    private static void sendChallenge(ServerPlayer p, LaunderSession s) { send(p, new ChallengePacket(s.mode(), s.progress(), s.target(), s.amount(), s.rate())); }

    /**
     * Does nothing when the configured command is null or blank.
     */
    private static void callback(ServerPlayer player, String action, String value) {
        String cmd = PhoneServerConfig.HUSTLER_CALLBACK_COMMAND.get();
        if (cmd == null || cmd.isBlank()) return;
        // Every substituted value passes through safe before it is placed into the console
        // command.
        CoreBridge.runConsole(player, cmd.replace("{player}", safe(player.m_36316_().getName())).replace("{action}", safe(action)).replace("{value}", safe(value)));
    }

    /**
     * Any character outside letters, digits and _<>.:- becomes an underscore. For example, "a b;c"
     * becomes "a_b_c", and null becomes "-".
     */
    private static String safe(String s) { return s == null ? "-" : s.replaceAll("[^A-Za-z0-9_<>.:-]", "_"); }
    /**
     * Catching Exception also covers null input, so any missing or malformed number becomes 0.
     */
    private static int parse(String s) { try { return Integer.parseInt(s.trim()); } catch (Exception ignored) { return 0; } }
    /**
     * Payloads of any other type are silently not sent.
     */
    private static void send(ServerPlayer p, Object payload) { if (payload instanceof OpenPacket o) CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), o); else if (payload instanceof ChallengePacket c) CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), c); }
    private record LaunderSession(int mode, int progress, int target, int amount, int rate, String spot) {}
    public record OpenPacket(String type, String payload) {
        /**
         * The 24 and 2048 limits here must match those used in decode.
         */
        static void encode(OpenPacket p, FriendlyByteBuf b) { b.m_130072_(p.type, 24); b.m_130072_(p.payload, 2048); }
        static OpenPacket decode(FriendlyByteBuf b) { return new OpenPacket(b.m_130136_(24), b.m_130136_(2048)); }
        /**
         * enqueueWork moves handling onto the main thread, and DistExecutor keeps the client-only
         * screen code from running on a dedicated server.
         */
        static void handle(OpenPacket p, Supplier<NetworkEvent.Context> sup) { NetworkEvent.Context c = sup.get(); c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Client.open(p))); c.setPacketHandled(true); }
    }
    private HustlerNativeNetwork() {}

    public record ChallengePacket(int mode, int progress, int target, int amount, int rate) {
        static void encode(ChallengePacket p, FriendlyByteBuf b) { b.writeInt(p.mode); b.writeInt(p.progress); b.writeInt(p.target); b.writeInt(p.amount); b.writeInt(p.rate); }
        static ChallengePacket decode(FriendlyByteBuf b) { return new ChallengePacket(b.readInt(), b.readInt(), b.readInt(), b.readInt(), b.readInt()); }
        static void handle(ChallengePacket p, Supplier<NetworkEvent.Context> sup) { NetworkEvent.Context c = sup.get(); c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Client.challenge(p))); c.setPacketHandled(true); }
    }

    public record ActionPacket(String action, int value) {
        static void encode(ActionPacket p, FriendlyByteBuf b) { b.m_130072_(p.action, 32); b.writeInt(p.value); }
        static ActionPacket decode(FriendlyByteBuf b) { return new ActionPacket(b.m_130136_(32), b.readInt()); }
        /**
         * A null sender means there is no server player to act for, so the action is dropped.
         */
        static void handle(ActionPacket p, Supplier<NetworkEvent.Context> sup) { NetworkEvent.Context c = sup.get(); c.enqueueWork(() -> { ServerPlayer sp = c.getSender(); if (sp != null) handleAction(sp, p.action, p.value); }); c.setPacketHandled(true); }
    }
    /**
     * Called by the client screens to report a button press to the server.
     */
    public static void action(String action, int value) { CHANNEL.sendToServer(new ActionPacket(action, value)); }

    /* ---------------- Native client screens ---------------- */
    private static final class Client {
        // Reuses the shell skin of the currently open phone screen, defaulting to "black".
        private static String lastShell() {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91080_ instanceof TemplatePhoneScreens.PhoneScreen) {
                // Reads the previous screen's "shell" field by reflection, and any failure falls
                // back to the default below.
                try { Field f = TemplatePhoneScreens.PhoneScreen.class.getDeclaredField("shell"); f.setAccessible(true); Object v = f.get(mc.f_91080_); if (v instanceof String s && !s.isBlank()) return s; } catch (Throwable ignored) {}
            }
            return "black";
        }
        /**
         * Packet types other than corner and result are ignored.
         */
        static void open(OpenPacket p) { Minecraft mc = Minecraft.m_91087_(); String shell = lastShell(); if ("corner".equals(p.type)) mc.m_91152_(new NativeHustlerScreen(shell, p.payload)); else if ("result".equals(p.type)) mc.m_91152_(new ResultScreen(shell, p.payload)); }
        static void challenge(ChallengePacket p) { Minecraft.m_91087_().m_91152_(new LaunderScreen(lastShell(), p)); }
    }

    public static final class NativeHustlerScreen extends TemplatePhoneScreens.PhoneScreen {
        private final int qty, cash; private final boolean rare; private final String item;
        /**
         * Payload format is qty|cash|rare|item, with tildes turned into spaces. For example,
         * "3|250|0|Blue~Powder" shows 3x Blue Powder paying $250, and a third field of "1"
         * switches to the rare barter text.
         */
        public NativeHustlerScreen(String shell, String payload) { super("Street Deal", shell); String[] q=payload.split("\\|",4); qty=q.length>0?parse(q[0]):0; cash=q.length>1?parse(q[1]):0; rare=q.length>2&&"1".equals(q[2]); item=q.length>3?q[3].replace('~',' '):"Illegal Goods"; }
        /**
         * taps is cleared before the buttons are drawn again, so only the handlers set up during
         * this frame respond to clicks.
         */
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); page(g,"Street Deal"); g.m_280137_(f_96547_,"CUSTOMER OFFER",px+pw/2,py+67,0xFF42C8ED); g.m_280509_(px+12,py+86,px+pw-12,py+176,0xF21B2A36); g.m_280056_(f_96547_,"WANTS",px+23,py+99,0xFF8EA2B3,false); g.m_280056_(f_96547_,qty+"x "+shorten(item,22),px+23,py+117,0xFFF3F7FA,false); g.m_280056_(f_96547_,rare?"RARE BARTER REWARD":"PAYS",px+23,py+141,0xFF8EA2B3,false); g.m_280056_(f_96547_,rare?"Special barter item":"$"+cash+" Illegal Cash",px+23,py+158,rare?0xFFF0AA4B:0xFF59D694,false);
          // Decline sends 0 and sell sends 1, and both return to the core Hustler screen without
          // waiting for the server's reply.
          pill(g,px+14,py+206,80,"DECLINE",false,()->{ action("corner_decline",0); Minecraft.m_91087_().m_91152_(new CalteVelPhoneScreens.Core(shell,"corner","Hustler")); });
          pill(g,px+102,py+206,80,"SELL",true,()->{ action("corner_accept",1); Minecraft.m_91087_().m_91152_(new CalteVelPhoneScreens.Core(shell,"corner","Hustler")); });
          g.m_280137_(f_96547_,"Core validates inventory + payout",px+pw/2,py+258,0xFF8EA2B3); }
    }
    public static final class LaunderScreen extends TemplatePhoneScreens.PhoneScreen {
        private final ChallengePacket s; public LaunderScreen(String shell, ChallengePacket s){ super("Money Laundering",shell); this.s=s; }
        /**
         * needed repeats the server's per-mode round count and is used only for the progress
         * display.
         */
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); page(g,"Money Laundering"); int needed=s.mode==1?8:s.mode==2?5:6; String title=s.mode==1?"CASH SORT":s.mode==2?"LEDGER MATCH":"TRANSFER ROUTE"; g.m_280137_(f_96547_,title,px+pw/2,py+65,0xFF42C8ED); g.m_280137_(f_96547_,"Progress "+s.progress+" / "+needed+"   •   $"+s.amount+" @ "+s.rate+"%",px+pw/2,py+81,0xFF8EA2B3); if(s.mode==1)renderCashSort(g); else if(s.mode==2)renderLedger(g); else renderRoute(g); }
        /**
         * Lays out 8 notes in a 4-by-2 grid and sends the note index 0–7, the same range
         * nextTarget draws for mode 1.
         */
        private void renderCashSort(GuiGraphics g){ g.m_280137_(f_96547_,"Select the VALID note",px+pw/2,py+104,0xFFF3F7FA); for(int i=0;i<8;i++){ int col=i%4,row=i/4,x=px+15+col*43,y=py+128+row*48; boolean valid=i==s.target; g.m_280509_(x,y,x+37,y+35,valid?0xFF1C6348:0xFF2B3036); g.m_280137_(f_96547_,valid?"VALID":"NOTE",x+18,y+13,valid?0xFF59D694:0xFF8EA2B3); int pick=i; tap(x,y,37,35,()->action("launder_pick",pick)); } }
        /**
         * Sends the account number 2–9 itself rather than its grid position, because the server
         * compares against a target in that range.
         */
        private void renderLedger(GuiGraphics g){ g.m_280137_(f_96547_,"Match account #"+s.target,px+pw/2,py+104,0xFFF3F7FA); for(int i=2;i<=9;i++){ int idx=i-2,col=idx%4,row=idx/4,x=px+15+col*43,y=py+128+row*48; g.m_280509_(x,y,x+37,y+35,0xFF1B2A36); g.m_280137_(f_96547_,"#"+i,x+18,y+13,0xFFF3F7FA); int pick=i; tap(x,y,37,35,()->action("launder_pick",pick)); } }
        /**
         * The pill whose value equals the target is highlighted, and each pill sends its fixed
         * route value.
         */
        private void renderRoute(GuiGraphics g){ String route=s.target==1?"LEFT":s.target==2?"CENTER":"RIGHT"; g.m_280137_(f_96547_,"Route instruction: "+route,px+pw/2,py+114,0xFFF3F7FA); pill(g,px+12,py+158,52,"LEFT",s.target==1,()->action("launder_pick",1)); pill(g,px+72,py+158,52,"CENTER",s.target==2,()->action("launder_pick",2)); pill(g,px+132,py+158,52,"RIGHT",s.target==3,()->action("launder_pick",3)); }
    }
    public static final class ResultScreen extends TemplatePhoneScreens.PhoneScreen {
        /**
         * Payload is "status|message". A missing message falls back to Complete or Failed, and any
         * status other than success counts as a failure.
         */
        private final boolean success; private final String msg; public ResultScreen(String shell,String payload){ super("Hustler",shell); String[] q=payload.split("\\|",2); success=q.length>0&&"success".equalsIgnoreCase(q[0]); msg=q.length>1?q[1]:(success?"Complete":"Failed"); }
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); page(g,"Hustler"); g.m_280137_(f_96547_,success?"LAUNDERING COMPLETE":"LAUNDERING FAILED",px+pw/2,py+94,success?0xFF59D694:0xFFFF5AF7); g.m_280137_(f_96547_,shorten(msg,31),px+pw/2,py+124,0xFFF3F7FA); if(success){g.m_280137_(f_96547_,"You were paid in physical CalteVel cash.",px+pw/2,py+149,0xFF8EA2B3);g.m_280137_(f_96547_,"Deposit it at the ATM to reach Vault.",px+pw/2,py+165,0xFF8EA2B3);} else g.m_280137_(f_96547_,"Your Illegal Cash was not removed.",px+pw/2,py+154,0xFF8EA2B3); pill(g,px+43,py+205,110,"BACK TO HUSTLER",true,()->Minecraft.m_91087_().m_91152_(new CalteVelPhoneScreens.Core(shell,"corner","Hustler"))); }
    }
    /**
     * For example, with n = 22 a 30-character string becomes its first 21 characters plus an
     * ellipsis, and null becomes an empty string.
     */
    private static String shorten(String s,int n){return s==null?"":(s.length()<=n?s:s.substring(0,Math.max(0,n-1))+"…");}
}
