/* Stand-in for Minecraft's ItemEntity (net.minecraft.world.entity.item.ItemEntity), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An item stack lying in the world (e.g. dropped by a player). */
public class ItemEntity extends Entity {
    private ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        m_6034_(x, y, z);
        this.stack = stack;
    }

    /** getItem */
    public ItemStack m_32055_() { return stack; }
    @Override public String toString() { return "ItemEntity[" + stack + " at " + m_20182_() + "]"; }
}
