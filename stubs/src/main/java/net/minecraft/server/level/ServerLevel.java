/* Stand-in for Minecraft's ServerLevel (net.minecraft.server.level.ServerLevel), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The server's world: game time, weather, blocks and scheduled block ticks, saved to level.dat;
 * SavedData in data/ through its DimensionDataStorage.
 */
public class ServerLevel extends Level {
    private record ScheduledTick(BlockPos pos, Block block, long due) {}

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final List<ScheduledTick> scheduled = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.m_129843_(LevelResource.STANDIN_DATA).toFile());
        load();
    }

    @Override public MinecraftServer m_7654_() { return server; }
    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }
    /** players: the players in this level */
    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** scheduleTick(pos, block, delay): the block's tick runs after delay game ticks if it is still there */
    public synchronized void m_186460_(BlockPos pos, Block block, int delay) { scheduled.add(new ScheduledTick(pos.m_7949_(), block, gameTime + Math.max(1, delay))); }

    /** tick: advances the clocks, runs due block ticks, ticks the entities */
    public void m_8793_(BooleanSupplier hasTime) {
        gameTime++;
        // Day time advances on every tick here, while Minecraft advances it only when the
        // doDaylightCycle game rule is on.
        dayTime++;
        List<ScheduledTick> due = new ArrayList<>();
        synchronized (this) { scheduled.removeIf(t -> { if (t.due() <= gameTime) { due.add(t); return true; } return false; }); }
        for (ScheduledTick t : due) {
            BlockState s = m_8055_(t.pos());
            if (s.m_60734_() == t.block()) t.block().m_213897_(s, this, t.pos(), f_46441_);
        }
        for (Entity e : entities) if (e.m_6084_()) e.m_8119_();
    }

    /** save(progress, flush, skip): level.dat and the saved data */
    public void m_8643_(Object progress, boolean flush, boolean skipSave) {
        if (skipSave) return;
        dataStorage.m_78151_();
        CompoundTag data = new CompoundTag();
        data.m_128356_("Time", gameTime);
        data.m_128356_("DayTime", dayTime);
        data.m_128379_("raining", raining);
        data.m_128379_("thundering", thundering);
        // Blocks are written into level.dat as a list of position, registry name and property
        // strings, whereas Minecraft keeps blocks in region files and level.dat holds only world
        // data; a world saved by this stub reloads its blocks only through load below.
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(e.getValue().m_60734_());
            if (id == null) continue;
            CompoundTag b = new CompoundTag();
            b.m_128405_("x", e.getKey().m_123341_()); b.m_128405_("y", e.getKey().m_123342_()); b.m_128405_("z", e.getKey().m_123343_());
            b.m_128359_("Name", id.toString());
            CompoundTag props = new CompoundTag();
            e.getValue().m_61148_().forEach((p, v) -> props.m_128359_(p.m_61708_(), name(p, v)));
            b.m_128365_("Properties", props);
            list.add(b);
        }
        data.m_128365_("Blocks", list);
        CompoundTag root = new CompoundTag();
        root.m_128365_("Data", data);
        File f = server.m_129843_(LevelResource.f_78177_).toFile();
        try {
            f.getAbsoluteFile().getParentFile().mkdirs();
            File tmp = new File(f.getAbsoluteFile().getParentFile(), "level.dat_new");
            NbtIo.m_128944_(root, tmp);
            Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            org.slf4j.LoggerFactory.getLogger(ServerLevel.class).error("Could not save level.dat", e);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static String name(Property p, Comparable v) { return p.m_6940_(v); }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void load() {
        File f = server.m_129843_(LevelResource.f_78177_).toFile();
        if (!f.exists()) return;
        try {
            CompoundTag data = NbtIo.m_128937_(f).m_128469_("Data");
            gameTime = data.m_128454_("Time");
            dayTime = data.m_128454_("DayTime");
            standinSetWeather(data.m_128471_("raining"), data.m_128471_("thundering"));
            ListTag list = data.m_128437_("Blocks", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag b = list.m_128728_(i);
                ResourceLocation id = ResourceLocation.m_135820_(b.m_128461_("Name"));
                Block block = id == null ? null : BuiltInRegistries.f_256975_.m_7745_(id);
                if (block == null) continue;
                BlockState s = block.m_49966_();
                CompoundTag props = b.m_128469_("Properties");
                for (String k : props.m_128431_()) {
                    Property p = block.m_49965_().m_61081_(k);
                    if (p != null) { Object v = p.m_6215_(props.m_128461_(k)).orElse(null); if (v != null) s = s.m_61124_(p, (Comparable) v); }
                }
                blocks.put(new BlockPos(b.m_128451_("x"), b.m_128451_("y"), b.m_128451_("z")), s);
            }
        } catch (IOException e) {
            org.slf4j.LoggerFactory.getLogger(ServerLevel.class).error("Could not read level.dat", e);
        }
    }
}
