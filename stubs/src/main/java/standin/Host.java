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
        FMLJavaModLoadingContext.standinLoad(modClass());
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

    /** A player joins (again): read from the world's playerdata, then Forge's PlayerLoggedInEvent. */
    public ServerPlayer join(String name) {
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
    }

    /** Right-click a block on the server side. */
    public void useBlock(int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        atClient.m_9236_().m_8055_(pos).m_60664_(atClient.m_9236_(), atClient, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    /** One game tick: the server (with Forge's ServerTickEvent around it), then the client. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, server));
            server.standinTick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, server));
            mc.standinTick();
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

    public void click(double x, double y) { mc.f_91067_.standinPress(x, y, 0, true); mc.f_91067_.standinPress(x, y, 0, false); }

    public void scroll(double x, double y, double delta) { mc.f_91067_.standinScroll(x, y, delta); }

    /** One frame of the open screen: what it drew. */
    public GuiGraphics render() { return mc.f_91063_.standinRender(0, 0, 0f); }

    /** The open screen's class and the text it draws, with positions. */
    public String screen() {
        Screen s = mc.f_91080_;
        if (s == null) return "no screen";
        StringBuilder b = new StringBuilder(s.getClass().getName());
        for (GuiGraphics.Text t : render().standinTextsInOrder()) b.append("\n  ").append(t.x()).append(',').append(t.y()).append("  ").append(t.text());
        return b.toString();
    }

    /** Everything the open screen draws, as one string (for tests). */
    public String screenText() { return screen(); }

    public String inventory() {
        StringBuilder b = new StringBuilder();
        var inv = atClient.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) if (!inv.m_8020_(i).m_41619_()) b.append(name()).append(": slot ").append(i).append(' ').append(inv.m_8020_(i).m_41613_()).append("x ").append(inv.m_8020_(i).m_41720_()).append('\n');
        return b.length() == 0 ? name() + ": empty inventory" : b.toString().trim();
    }

    /** Shows a line to the console like the game's chat (for the host's own messages). */
    public void say(String line) { out.accept(line); }

    public static Component text(String s) { return Component.m_237113_(s); }
}
