/* Stand-in for Minecraft's BlockItem (net.minecraft.world.item.BlockItem), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** The item of a block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        Item.f_41373_.put(block, this);
    }

    /** getBlock */
    public Block m_40614_() { return block; }
    @Override public String m_5524_() { return m_40614_().m_7705_(); }
}
