/* Stand-in for Minecraft's Level (net.minecraft.world.level.Level), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A world: a sparse block map (everything else is air), block entities, entities, time and weather. */
public abstract class Level {

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    protected final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new ConcurrentHashMap<>();
    protected final List<Entity> entities = new CopyOnWriteArrayList<>();
    protected long gameTime, dayTime;
    protected boolean raining, thundering;

    /** A client-side level. */
    protected Level() { this(true); }
    protected Level(boolean clientSide) { this.f_46443_ = clientSide; }

    /** getServer: null on the client */
    public MinecraftServer m_7654_() { return null; }

    // ---- blocks
    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) { BlockState s = blocks.get(pos); return s == null ? Blocks.f_50016_.m_49966_() : s; }
    /** setBlock(pos, state, flags): true when something changed; a block entity of another block goes */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        if (state.m_60795_()) blocks.remove(pos); else blocks.put(pos, state);
        if (old.m_60734_() != state.m_60734_()) blockEntities.remove(pos);
        return true;
    }
    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    /** sendBlockUpdated: nothing to send in the stand-in */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
    /** updateNeighborsAt: tells the six neighbours that the block at pos changed */
    public void m_46672_(BlockPos pos, Block changed) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            BlockState s = m_8055_(n);
            if (!s.m_60795_()) s.m_60734_().m_6861_(s, this, n, changed, pos, false);
        }
    }
    /** getBlockEntity: made when missing for a block that has one (like a chunk does) */
    public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        if (be == null && m_8055_(pos).m_60734_() instanceof net.minecraft.world.level.block.EntityBlock eb) { be = eb.m_142194_(pos.m_7949_(), m_8055_(pos)); if (be != null) m_151523_(be); }
        return be;
    }
    /** setBlockEntity */
    public void m_151523_(BlockEntity be) { be.m_142339_(this); blockEntities.put(be.m_58899_(), be); }
    /** All non-air blocks (stand-in helper). */
    public Map<BlockPos, BlockState> standinBlocks() { return java.util.Collections.unmodifiableMap(blocks); }

    /** clip: walks the ray in small steps and stops in the first non-air block */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_(), delta = to.m_82546_(from);
        double length = delta.m_82553_();
        BlockPos prev = BlockPos.m_274561_(from.f_82479_, from.f_82480_, from.f_82481_);
        int steps = Math.max(1, (int) Math.ceil(length / 0.05));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_82549_(delta.m_82490_((double) i / steps));
            BlockPos bp = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
            if (!m_8055_(bp).m_60795_()) {
                Direction face = Direction.m_122366_(prev.m_123341_() - bp.m_123341_(), prev.m_123342_() - bp.m_123342_(), prev.m_123343_() - bp.m_123343_());
                return new BlockHitResult(p, face, bp, i == 0);
            }
            prev = bp;
        }
        return BlockHitResult.m_82426_(to, Direction.m_122366_(-delta.f_82479_, -delta.f_82480_, -delta.f_82481_), BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    // ---- entities
    /** addFreshEntity */
    public boolean m_7967_(Entity e) { if (!entities.contains(e)) entities.add(e); e.standinSetLevel(this); return true; }
    /** Removes an entity from this level (stand-in helper). */
    public void standinRemoveEntity(Entity e) { entities.remove(e); }
    /** All entities (stand-in helper). */
    public List<Entity> standinEntities() { return java.util.Collections.unmodifiableList(entities); }
    /** getEntity(id) */
    public Entity m_6815_(int id) { for (Entity e : entities) if (e.m_19879_() == id) return e; return null; }
    /** players */
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }
    /** getEntitiesOfClass(type, box, filter) */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    // ---- time and weather
    /** getDayTime */
    public long m_46468_() { return dayTime; }
    /** isRaining */
    public boolean m_46471_() { return raining; }
    /** isThundering */
    public boolean m_46470_() { return thundering; }
    /** Sets the clocks (stand-in helper). */
    public void standinSetTime(long game, long day) { gameTime = game; dayTime = day; }
    /** Sets the weather (stand-in helper). */
    public void standinSetWeather(boolean rain, boolean thunder) { raining = rain || thunder; thundering = thunder; }
}
