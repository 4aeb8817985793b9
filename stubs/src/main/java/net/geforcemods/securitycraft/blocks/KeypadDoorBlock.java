/* Stand-in for SecurityCraft's KeypadDoorBlock (net.geforcemods.securitycraft.blocks.KeypadDoorBlock), which cannot be had here: own code. */
package net.geforcemods.securitycraft.blocks;

import net.geforcemods.securitycraft.blockentities.KeypadBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A door that does not open by hand: the right code (or a hack) opens both halves for the signal length. */
public class KeypadDoorBlock extends DoorBlock implements EntityBlock {
    public KeypadDoorBlock(Properties properties) { super(properties); }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new KeypadBlockEntity(pos, state); }
    /** use: a keypad door asks for its code; it does not open by hand */
    @Override public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }

    /** Toggles the door; an opened door closes again after signalLength ticks. */
    public void activate(BlockState state, Level level, BlockPos pos, int signalLength) {
        boolean open = !state.m_61143_(f_52727_);
        m_153165_(null, level, state, pos, open);
        if (open && level instanceof ServerLevel sl) sl.m_186460_(pos, this, signalLength);
    }

    /** tick: the door closes */
    @Override public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { m_153165_(null, level, state, pos, false); }
}
