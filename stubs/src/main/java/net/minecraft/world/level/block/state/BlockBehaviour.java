/* Stand-in for Minecraft's BlockBehaviour (net.minecraft.world.level.block.state.BlockBehaviour), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

/** What a block does when used, ticked or told a neighbour changed; overridable by subclasses. */
public abstract class BlockBehaviour {
    /** Settings a block is made with. */
    public static class Properties {
        float destroyTime, explosionResistance;
        /**
         * No setter here sets requiresCorrectToolForDrops, so it stays false, unlike Minecraft's
         * Properties.
         */
        boolean canOcclude = true, hasCollision = true, requiresCorrectToolForDrops;

        /** of */
        public static Properties m_284310_() { return new Properties(); }
        /** strength(destroyTime, explosionResistance) */
        public Properties m_60913_(float destroy, float resistance) { destroyTime = destroy; explosionResistance = Math.max(0f, resistance); return this; }
        /** strength(value) */
        public Properties m_60978_(float v) { return m_60913_(v, v); }
        /** noOcclusion */
        public Properties m_60955_() { canOcclude = false; return this; }
        /** noCollission */
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
    }

    /** properties */
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) { this.f_60439_ = properties; }

    /** use: a player right-clicks the block; passes by default */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }
    /** neighborChanged */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos neighborPos, boolean moving) {}
    /** tick: a scheduled tick came due */
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}
}
