/* Stand-in for SecurityCraft's ReinforcedIronTrapDoorBlock (net.geforcemods.securitycraft.blocks.reinforced.ReinforcedIronTrapDoorBlock), which cannot be had here: own code. */
package net.geforcemods.securitycraft.blocks.reinforced;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** An iron trapdoor: it does not open by hand. */
public class ReinforcedIronTrapDoorBlock extends TrapDoorBlock {
    public ReinforcedIronTrapDoorBlock(Properties properties) { super(properties); }
    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }
}
