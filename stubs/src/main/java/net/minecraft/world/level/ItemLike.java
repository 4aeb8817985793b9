/* Stand-in for Minecraft's ItemLike (net.minecraft.world.level.ItemLike), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that stands for an item (an item, or a block with its item). */
public interface ItemLike {
    /** asItem */
    Item m_5456_();
}
