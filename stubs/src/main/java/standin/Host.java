/* Stand-in host driver (no Minecraft or Forge counterpart): boots a mod on the stand-in Minecraft and Forge and plays
   a player's part, for the example console and the tests. */
package standin;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.simple.SimpleChannel;
import org.lwjgl.glfw.GLFW;

/**
 * One game folder: the client (Minecraft) and an integrated server on the world "world" with the players Alice and
 * Bob (offline-mode UUIDs). Everything shown to a player, every sound and screen is told to {@link #out}.
 */
public final class Host {
    public static final List<String> PLAYERS = List.of("Alice", "Bob");
    public final Path gameDir;
    public final Minecraft mc;
    public MinecraftServer server;
    public ServerPlayer atClient;
    public Consumer<String> out = System.out::println;

    public Host(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath();
        FMLPaths.standinSetGameDir(this.gameDir);
        System.setProperty("standin.gameDir", this.gameDir.toString());
        mc = new Minecraft(this.gameDir.toFile());
        mc.standinSetClientThread();
    }

    /** The offline-mode UUID Minecraft gives a player name. */
    public static UUID offlineId(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    /** Loads the mod (found like Forge: the @Mod class in the jar or folder that holds META-INF/mods.toml), then client setup. */
    public Host boot() {
        Player.standinListener = (p, s) -> out.accept(p.m_36316_().getName() + ": " + (s.actionBar() ? "[action bar] " : "[chat] ") + s.text().getString());
        mc.m_91106_().standinListener = (what, s) -> out.accept(name() + ": sound " + what + " " + s.m_7904_());
        MinecraftServer.standinConsoleOut = line -> out.accept("[Server] " + line);
        Commands.standinOnPerform = (src, line) -> { if (src.m_81373_() == null) out.accept("[console] /" + line); };
        CoreStandin.out = line -> out.accept(line);
        MinecraftForge.EVENT_BUS.addListener(net.minecraftforge.eventbus.api.EventPriority.NORMAL, false, net.minecraftforge.event.RegisterCommandsEvent.class, CoreStandin::register);
        ModList.get().standinSetLoaded("voicechat", true); // Simple Voice Chat's stand-in (de.maxhenkel.voicechat) is on the class path
        java.util.Objects.requireNonNull(net.minecraft.world.level.block.Blocks.f_50016_); java.util.Objects.requireNonNull(net.minecraft.world.item.Items.f_41852_); // the game's bootstrap: vanilla entries
        FMLJavaModLoadingContext.standinLoad(modClass());
        FMLJavaModLoadingContext.standinLoad(net.geforcemods.securitycraft.SecurityCraft.class);
        FMLJavaModLoadingContext.standinPostToModBuses(new RegisterKeyMappingsEvent(mc.f_91066_));
        return this;
    }

    private static Class<?> modClass() {
        try {
            for (URL url : Collections.list(Host.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                String s = url.toString(), root = s.substring(0, s.length() - "META-INF/mods.toml".length());
                FileSystem fs = root.startsWith("jar:") ? FileSystems.newFileSystem(Paths.get(java.net.URI.create(root.substring(4, root.length() - 2))), (ClassLoader) null) : null;
                Path base = fs != null ? fs.getPath("/") : Paths.get(java.net.URI.create(root));
                try (Stream<Path> files = Files.walk(base)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        String rel = base.relativize(p).toString().replace('\\', '/');
                        if (!rel.endsWith(".class") || rel.contains("$")) continue;
                        Class<?> c = Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, Host.class.getClassLoader());
                        if (c.isAnnotationPresent(Mod.class)) return c;
                    }
                } finally { if (fs != null) fs.close(); }
            }
        } catch (IOException | ClassNotFoundException e) { throw new IllegalStateException("Cannot find the mod", e); }
        throw new IllegalStateException("No @Mod class next to META-INF/mods.toml on the class path");
    }

    /** Starts the server on the world folder; both players join and Alice is at the client. */
    public Host start() {
        server = new MinecraftServer(gameDir.resolve("world"));
        server.m_129892_();
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        ClientPacketListener tab = new ClientPacketListener();
        for (String n : PLAYERS) {
            ServerPlayer p = server.m_6846_().standinJoin(new GameProfile(offlineId(n), n));
            tab.standinAdd(new PlayerInfo(p.m_20148_(), n));
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        }
        mc.standinSetConnection(tab);
        mc.f_91073_ = new ClientLevel();
        SimpleChannel.standinClientPlayer = () -> atClient;
        as(PLAYERS.get(0));
        return this;
    }

    /** Stops the server: everyone leaves, the mod hears ServerStoppingEvent, all is saved. */
    public void stop() {
        if (server == null) return;
        mc.m_91152_(null);
        if (mc.f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.f_91074_));
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer p : List.copyOf(server.m_6846_().m_11314_())) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        server.m_7041_();
        SimpleChannel.standinDropAll();
        server = null; atClient = null; mc.f_91074_ = null; mc.standinSetConnection(null);
    }

    public void restart() { String at = name(); stop(); start(); as(at); }

    /** A player leaves (Forge's PlayerLoggedOutEvent, then saved and taken off the server); not the player at the client. */
    public void leave(String name) {
        ServerPlayer p = player(name);
        if (p == atClient) throw new IllegalStateException(name + " is at the client; put another player there first");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        server.m_6846_().m_11286_(p);
        SimpleChannel.standinDrop(p);
        if (mc.m_91403_() != null) mc.m_91403_().standinRemove(p.m_20148_());
    }

    /** A player (any name, offline-mode UUID) joins (again): read from the world's playerdata, then Forge's PlayerLoggedInEvent. */
    public ServerPlayer join(String name) {
        if (server.m_6846_().m_11255_(name) != null) return server.m_6846_().m_11255_(name);
        ServerPlayer p = server.m_6846_().standinJoin(new GameProfile(offlineId(name), name));
        if (mc.m_91403_() != null) mc.m_91403_().standinAdd(new PlayerInfo(p.m_20148_(), name));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /** The player dies and respawns: a new ServerPlayer takes the old one's place (Forge's PlayerEvent.Clone in between). */
    public ServerPlayer respawn(String name) {
        ServerPlayer p = server.m_6846_().standinRespawn(player(name));
        if (name.equals(name())) as(name);
        return p;
    }

    /** Puts the named player at the client; the packets kept for them arrive now. */
    public void as(String name) {
        ServerPlayer p = player(name);
        mc.m_91152_(null);
        atClient = p;
        LocalPlayer lp = new LocalPlayer(mc.f_91073_, p.m_36316_());
        lp.standinShareInventory(p);
        lp.m_6034_(p.m_20185_(), p.m_20186_(), p.m_20189_());
        mc.f_91074_ = lp;
        SimpleChannel.standinFlush(p);
    }

    public String name() { return atClient == null ? "-" : atClient.m_36316_().getName(); }

    public ServerPlayer player(String name) {
        ServerPlayer p = server.m_6846_().m_11255_(name);
        if (p == null) throw new IllegalArgumentException("No player " + name);
        return p;
    }

    /** Runs a command line as the player at the client (or the console when player is null). */
    public int command(ServerPlayer player, String line) {
        return server.m_129892_().m_230957_(player == null ? server.m_129893_() : player.m_20203_(), line);
    }

    public void op(String name) { server.m_6846_().m_5749_(player(name).m_36316_()); }

    public ItemStack stack(String id, int count) {
        var item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        return new ItemStack(item, count);
    }

    public void hold(InteractionHand hand, String id, int count) { atClient.m_21008_(hand, stack(id, count)); }

    /** Moves a player (server side; the client's player follows when it is the same one). */
    public void tp(String name, double x, double y, double z) { player(name).m_6034_(x, y, z); if (name.equals(name())) mc.f_91074_.m_6034_(x, y, z); }

    /** The tooltip of the held item, as the inventory screen shows it. */
    public List<String> tooltip() {
        List<Component> lines = new ArrayList<>();
        ItemStack s = atClient.m_21205_();
        s.m_41720_().m_7373_(s, mc.f_91073_, lines, net.minecraft.world.item.TooltipFlag.f_256752_);
        return lines.stream().map(Component::getString).toList();
    }

    /** Where the player at the client stands. */
    public String position() { return String.format(Locale.ROOT, "%s: at %.2f %.2f %.2f", name(), atClient.m_20185_(), atClient.m_20186_(), atClient.m_20189_()); }

    public void sneak(boolean on) { atClient.m_20260_(on); mc.f_91074_.m_20260_(on); }

    /** Right-click with the main hand: the client side first, then the server side (as Minecraft does). */
    public void use() {
        useOn(mc.f_91074_, mc.f_91073_);
        InteractionResultHolder<ItemStack> r = useOn(atClient, atClient.m_9236_());
        if (r != null && r.m_19095_() != atClient.m_21205_()) atClient.m_21008_(InteractionHand.MAIN_HAND, r.m_19095_());
    }

    private static InteractionResultHolder<ItemStack> useOn(Player p, Level level) {
        PlayerInteractEvent.RightClickItem e = new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND);
        if (MinecraftForge.EVENT_BUS.post(e)) return null;
        ItemStack held = p.m_21120_(InteractionHand.MAIN_HAND);
        return held.m_41619_() ? null : held.m_41682_(level, p, InteractionHand.MAIN_HAND);
    }

    public void place(int x, int y, int z, String id) {
        var block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id));
        if (block == null) throw new IllegalArgumentException("Unknown block " + id);
        atClient.m_9236_().m_7731_(new BlockPos(x, y, z), block.m_49966_(), 3);
        block.m_6402_(atClient.m_9236_(), new BlockPos(x, y, z), block.m_49966_(), atClient, new ItemStack(block));
    }

    /** The block state at a position, as the F3 screen shows the targeted block. */
    public String block(int x, int y, int z) { return atClient.m_9236_().m_8055_(new BlockPos(x, y, z)).toString(); }

    /** Right-click a block: the client side first (its level shows the server's block), then the server side. */
    public void useBlock(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        atClient.m_9236_().m_8055_(pos).m_60664_(mc.f_91073_, mc.f_91074_, InteractionHand.MAIN_HAND, hit);
        atClient.m_9236_().m_8055_(pos).m_60664_(atClient.m_9236_(), atClient, InteractionHand.MAIN_HAND, hit);
    }

    /** Spawns a vehicle of the car mod near a player's world, locked at that tier by owner (tier 0: unlocked). */
    public Vehicle vehicle(double x, double y, double z, int tier, String owner) { Vehicle v = new Vehicle(atClient.m_9236_(), x, y, z, tier, owner); atClient.m_9236_().m_7967_(v); return v; }
    public List<Vehicle> vehicles() { return atClient.m_9236_().standinEntities().stream().filter(e -> e instanceof Vehicle).map(e -> (Vehicle) e).toList(); }

    /** Shows every packet sent from now on (on) or stops (off): "Alice -> server: ..." and "server -> Alice: ...". */
    public void packets(boolean on) {
        SimpleChannel.standinLog = !on ? null : (ch, dir, p, msg) -> out.accept(dir == net.minecraftforge.network.NetworkDirection.PLAY_TO_SERVER
                ? (p == null ? "-" : p.m_36316_().getName()) + " -> server: " + msg : "server -> " + p.m_36316_().getName() + ": " + msg);
    }

    /** The client sends a message of a mod's channel to the server, as that mod's client code would: a record made from the text arguments. */
    public void sendPacket(String channel, String message, String... args) {
        SimpleChannel ch = net.minecraftforge.network.NetworkRegistry.standinChannel(new ResourceLocation(channel));
        Class<?> type = ch == null ? null : ch.standinMessageType(message);
        if (type == null || !type.isRecord()) throw new IllegalArgumentException("No record message " + message + " on " + channel);
        var parts = type.getRecordComponents();
        if (parts.length != args.length) throw new IllegalArgumentException(message + " takes " + parts.length + " arguments");
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> t = parts[i].getType();
            values[i] = t == int.class ? Integer.parseInt(args[i]) : t == long.class ? Long.parseLong(args[i]) : t == double.class ? Double.parseDouble(args[i])
                    : t == boolean.class ? Boolean.parseBoolean(args[i]) : args[i];
        }
        try {
            var ctor = type.getDeclaredConstructor(Arrays.stream(parts).map(java.lang.reflect.RecordComponent::getType).toArray(Class[]::new));
            ctor.setAccessible(true);
            ch.sendToServer(ctor.newInstance(values));
        } catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot make " + message, e); }
    }

    /** One game tick: the server (with Forge's ServerTickEvent around it), then the client. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, server));
            server.standinTick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, server));
            LocalPlayer lp = mc.f_91074_;
            double x = lp == null ? 0 : lp.m_20185_(), z = lp == null ? 0 : lp.m_20189_();
            mc.standinTick();
            if (lp != null && atClient != null && (lp.m_20185_() != x || lp.m_20189_() != z)) atClient.m_6034_(lp.m_20185_(), lp.m_20186_(), lp.m_20189_()); // the client's move packet
            render(); // the client draws a frame each tick (a camera shot is taken at the end of one)
        }
    }

    private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("space", GLFW.GLFW_KEY_SPACE), Map.entry("escape", GLFW.GLFW_KEY_ESCAPE),
            Map.entry("esc", GLFW.GLFW_KEY_ESCAPE), Map.entry("enter", GLFW.GLFW_KEY_ENTER), Map.entry("tab", GLFW.GLFW_KEY_TAB),
            Map.entry("backspace", GLFW.GLFW_KEY_BACKSPACE), Map.entry("delete", GLFW.GLFW_KEY_DELETE), Map.entry("right", GLFW.GLFW_KEY_RIGHT),
            Map.entry("left", GLFW.GLFW_KEY_LEFT), Map.entry("down", GLFW.GLFW_KEY_DOWN), Map.entry("up", GLFW.GLFW_KEY_UP),
            Map.entry("home", GLFW.GLFW_KEY_HOME), Map.entry("end", GLFW.GLFW_KEY_END), Map.entry("shift", GLFW.GLFW_KEY_LEFT_SHIFT));

    public static int keyCode(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (KEYS.containsKey(n)) return KEYS.get(n);
        if (n.length() == 1 && Character.isLetterOrDigit(n.charAt(0))) return Character.toUpperCase(n.charAt(0));
        throw new IllegalArgumentException("Unknown key " + name);
    }

    /** A key: "down" holds it, "up" lets go, else a press and release. */
    public void key(String name, String how) {
        int code = keyCode(name);
        if (!"up".equals(how)) mc.f_91068_.standinKeyPress(code, 0, GLFW.GLFW_PRESS, 0);
        if (!"down".equals(how)) mc.f_91068_.standinKeyPress(code, 0, GLFW.GLFW_RELEASE, 0);
    }

    public void type(String text) { text.codePoints().forEach(c -> mc.f_91068_.standinCharTyped(c, 0)); }

    /** A click on the open screen as the player sees it: the screen is drawn (one frame) before the click lands. */
    public void click(double x, double y) { if (mc.f_91080_ != null) render(); mc.f_91067_.standinPress(x, y, 0, true); mc.f_91067_.standinPress(x, y, 0, false); }

    public void scroll(double x, double y, double delta) { mc.f_91067_.standinScroll(x, y, delta); }

    /** One frame of the open screen: what it drew. */
    public GuiGraphics render() { return mc.f_91063_.standinRender(0, 0, 0f); }

    /**
     * Lets ms milliseconds of real time pass as in the game: 20 ticks a second, a frame drawn every 10 ms. Tells the
     * filled areas of the open screen that changed colour meanwhile ("x1,y1 x2,y2 #old -> #new at t ms").
     */
    public void watch(long ms) {
        Map<String, Integer> colours = new HashMap<>();
        long start = System.currentTimeMillis(), ticked = start;
        for (long now = start; now - start <= ms; now = System.currentTimeMillis()) {
            if (now - ticked >= 50) { tick(1); ticked += 50; }
            if (mc.f_91080_ != null) for (GuiGraphics.Fill f : render().fills) {
                Integer old = colours.put(f.x1() + "," + f.y1() + " " + f.x2() + "," + f.y2(), f.color());
                if (old != null && old != f.color()) say(name() + ": fill " + f.x1() + "," + f.y1() + " " + f.x2() + "," + f.y2() + String.format(" #%08X -> #%08X at %d ms", old, f.color(), now - start));
            }
            try { Thread.sleep(10); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
        }
    }

    /** The open screen's class and the text it draws, with positions. */
    public String screen() {
        Screen s = mc.f_91080_;
        if (s == null) return "no screen";
        StringBuilder b = new StringBuilder(s.getClass().getName());
        GuiGraphics g = render();
        for (GuiGraphics.Text t : g.standinTextsInOrder()) b.append("\n  ").append(t.x()).append(',').append(t.y()).append("  ").append(t.text());
        for (GuiGraphics.Blit i : g.blits) // pictures made from pixels (photos, video frames), not the mod's packed textures
            if (mc.m_91097_().m_118506_(i.texture()) instanceof net.minecraft.client.renderer.texture.DynamicTexture d && d.m_117991_() != null)
                b.append("\n  ").append(i.x()).append(',').append(i.y()).append("  [picture ").append(i.texture()).append(' ').append(i.width()).append('x').append(i.height())
                        .append(" of ").append(d.m_117991_().m_84982_()).append('x').append(d.m_117991_().m_85084_()).append(']');
        return b.toString();
    }

    /** Everything the open screen draws, as one string (for tests). */
    public String screenText() { return screen(); }

    public String inventory() {
        StringBuilder b = new StringBuilder();
        var inv = atClient.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) if (!inv.m_8020_(i).m_41619_()) b.append(name()).append(": slot ").append(i).append(' ').append(inv.m_8020_(i).m_41613_()).append("x ").append(inv.m_8020_(i).m_41720_()).append('\n');
        for (var e : atClient.m_9236_().standinEntities()) if (e instanceof net.minecraft.world.entity.item.ItemEntity d && e.m_20280_(atClient) < 9) b.append(name()).append(": dropped here ").append(d.m_32055_().m_41613_()).append("x ").append(d.m_32055_().m_41720_()).append('\n');
        return b.length() == 0 ? name() + ": empty inventory" : b.toString().trim();
    }

    /** Sets a config value by its path (e.g. integrations.vault) to the text's value, typed like its default, and saves the file. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String config(String path, String text) {
        for (net.minecraftforge.fml.config.ModConfig c : net.minecraftforge.fml.config.ModConfig.standinAll())
            for (net.minecraftforge.common.ForgeConfigSpec.ConfigValue v : c.getSpec().standinValues()) {
                if (!String.join(".", v.getPath()).equals(path)) continue;
                Object d = v.getDefault();
                v.set(d instanceof Boolean ? (Object) Boolean.parseBoolean(text) : d instanceof Integer ? (Object) Integer.parseInt(text) : d instanceof Long ? (Object) Long.parseLong(text)
                        : d instanceof Double ? (Object) Double.parseDouble(text) : text);
                v.save();
                return c.getFileName() + ": " + v;
            }
        throw new IllegalArgumentException("No config value " + path);
    }

    /** Shows a line to the console like the game's chat (for the host's own messages). */
    public void say(String line) { out.accept(line); }

    public static Component text(String s) { return Component.m_237113_(s); }
}
