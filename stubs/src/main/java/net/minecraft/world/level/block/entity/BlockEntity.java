/* Stand-in for Minecraft's BlockEntity (net.minecraft.world.level.block.entity.BlockEntity), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Extra data and behaviour attached to one block position. */
public class BlockEntity {
    /** level */
    protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean changed;

    public BlockEntity(BlockPos pos, BlockState state) { this.f_58858_ = pos.m_7949_(); this.blockState = state; }

    /** getBlockPos */
    public BlockPos m_58899_() { return f_58858_; }
    /** setLevel */
    public void m_142339_(Level level) { f_58857_ = level; }
    /** setChanged */
    public void m_6596_() { changed = true; }
    /** Whether setChanged was called (stand-in helper). */
    public boolean standinChanged() { return changed; }
}
