/* Stand-in for SecurityCraft's keypad block entities (net.geforcemods.securitycraft.blockentities.KeypadBlockEntity), which cannot be had here: own code. */
package net.geforcemods.securitycraft.blockentities;

import net.geforcemods.securitycraft.blocks.KeypadBlock;
import net.geforcemods.securitycraft.blocks.KeypadDoorBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The passcode-protected part of a keypad or keypad door; activate is what a correct code does. */
public class KeypadBlockEntity extends BlockEntity {
    private int signalLength = 60;

    public KeypadBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }

    public int getSignalLength() { return signalLength; }

    /** A correct code: the keypad powers, the keypad door opens (server side). */
    public void activate(Player player) {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        BlockState state = f_58857_.m_8055_(f_58858_);
        if (state.m_60734_() instanceof KeypadBlock b) b.activate(state, f_58857_, f_58858_, signalLength);
        else if (state.m_60734_() instanceof KeypadDoorBlock b) b.activate(state, f_58857_, f_58858_, signalLength);
    }
}
