/* Stand-in for Minecraft's TrapDoorBlock (net.minecraft.world.level.block.TrapDoorBlock), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** A one-block trapdoor with open and powered flags. */
public class TrapDoorBlock extends Block {
    /** OPEN */
    public static final BooleanProperty f_57514_ = BlockStateProperties.f_61446_;
    /** POWERED */
    public static final BooleanProperty f_57516_ = BlockStateProperties.f_61448_;

    public TrapDoorBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_57514_, f_57516_); }

    /** use: toggles the trapdoor */
    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        level.m_7731_(pos, state.m_61124_(f_57514_, !state.m_61143_(f_57514_)), 2);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
