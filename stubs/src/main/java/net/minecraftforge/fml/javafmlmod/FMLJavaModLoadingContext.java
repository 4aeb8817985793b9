/* Stand-in for Forge's FMLJavaModLoadingContext (net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext), which cannot be had here: own code, written from the mod's calls. */
package net.minecraftforge.fml.javafmlmod;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

/**
 * The loading context of one Java mod: its id, its instance and its mod event bus. standinLoad does what FML does
 * for a mod: construct the @Mod class, register its @Mod.EventBusSubscriber classes, fire the registry events and
 * load its COMMON and CLIENT configs.
 */
public class FMLJavaModLoadingContext {
    private static final Map<String, FMLJavaModLoadingContext> MODS = new LinkedHashMap<>();
    private static FMLJavaModLoadingContext active;
    private final String modId;
    private final IEventBus modBus;
    private Object instance;

    private FMLJavaModLoadingContext(String modId) { this.modId = modId; this.modBus = new EventBus("mod:" + modId); }

    /** The context of the mod being loaded. */
    public static FMLJavaModLoadingContext get() {
        if (active == null) throw new IllegalStateException("No mod is being loaded");
        return active;
    }
    public IEventBus getModEventBus() { return modBus; }
    public String standinModId() { return modId; }
    public Object standinInstance() { return instance; }

    /** The contexts of all loaded mods. */
    public static synchronized Collection<FMLJavaModLoadingContext> standinMods() { return List.copyOf(MODS.values()); }
    public static synchronized FMLJavaModLoadingContext standinMod(String modId) { return MODS.get(modId); }
    /** Posts an event on every mod bus (e.g. RegisterKeyMappingsEvent, setup events). */
    public static void standinPostToModBuses(Event e) { for (FMLJavaModLoadingContext c : standinMods()) c.modBus.post(e); }

    /** Loads a mod like FML does (CLIENT dist). */
    public static synchronized FMLJavaModLoadingContext standinLoad(Class<?> modClass) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass + " has no @Mod");
        FMLJavaModLoadingContext ctx = new FMLJavaModLoadingContext(mod.value());
        MODS.put(ctx.modId, ctx);
        ModList.get().standinSetLoaded(ctx.modId, true);
        active = ctx;
        ModLoadingContext.get().standinSetActive(ctx.modId);
        try {
            ctx.instance = modClass.getDeclaredConstructor().newInstance();
            for (Class<?> c : scan(modClass)) {
                Mod.EventBusSubscriber s;
                try { s = c.getAnnotation(Mod.EventBusSubscriber.class); } catch (Throwable t) { continue; }
                if (s == null || !(s.modid().isEmpty() || s.modid().equals(ctx.modId))) continue;
                if (!Arrays.asList(s.value()).contains(FMLEnvironment.dist)) continue;
                (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? ctx.modBus : MinecraftForge.EVENT_BUS).register(c);
            }
            RegisterEvent.standinFireAll(ctx.modBus);
            for (ModConfig c : ModConfig.standinAll())
                if (c.getModId().equals(ctx.modId) && c.getType() != ModConfig.Type.SERVER) c.standinLoad(FMLPaths.CONFIGDIR.get());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct mod " + ctx.modId, e.getCause() != null ? e.getCause() : e);
        } finally {
            active = null;
            ModLoadingContext.get().standinSetActive(null);
        }
        return ctx;
    }

    /** Every class of the folder or jar the mod class came from, loaded without initialising (Forge scans the mod file). */
    private static List<Class<?>> scan(Class<?> modClass) {
        List<Class<?>> out = new ArrayList<>();
        try {
            Path root = Paths.get(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            FileSystem fs = null;
            if (Files.isRegularFile(root)) { fs = FileSystems.newFileSystem(URI.create("jar:" + root.toUri()), Map.of()); root = fs.getPath("/"); }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    String rel = root.relativize(p).toString().replace('\\', '/');
                    if (!rel.endsWith(".class") || rel.equals("module-info.class")) continue;
                    try { out.add(Class.forName(rel.substring(0, rel.length() - 6).replace('/', '.'), false, modClass.getClassLoader())); }
                    catch (Throwable ignored) {}
                }
            } finally { if (fs != null) fs.close(); }
        } catch (IOException e) { throw new UncheckedIOException(e); }
        catch (Exception e) { throw new IllegalStateException("Cannot scan the classes of " + modClass, e); }
        return out;
    }
}
