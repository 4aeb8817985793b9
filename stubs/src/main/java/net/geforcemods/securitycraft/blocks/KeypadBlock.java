/* Stand-in for SecurityCraft's KeypadBlock (net.geforcemods.securitycraft.blocks.KeypadBlock), which cannot be had here: own code. */
package net.geforcemods.securitycraft.blocks;

import net.geforcemods.securitycraft.blockentities.KeypadBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A keypad: the right code (or a hack) powers it for the signal length, then it turns off again. */
public class KeypadBlock extends Block implements EntityBlock {
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    public KeypadBlock(Properties properties) { super(properties); }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(POWERED); }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new KeypadBlockEntity(pos, state); }

    /** Powers the keypad and its neighbours for signalLength ticks. */
    public void activate(BlockState state, Level level, BlockPos pos, int signalLength) {
        level.m_46597_(pos, state.m_61124_(POWERED, true));
        level.m_46672_(pos, this);
        if (level instanceof ServerLevel sl) sl.m_186460_(pos, this, signalLength);
    }

    /** tick: the signal ends */
    @Override public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        level.m_46597_(pos, state.m_61124_(POWERED, false));
        level.m_46672_(pos, this);
    }
}
