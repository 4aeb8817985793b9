/* Stand-in for Minecraft's LivingEntity (net.minecraft.world.entity.LivingEntity), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity with hands, head and body rotation and health. */
public abstract class LivingEntity extends Entity {
    /** yBodyRot */
    public float f_20883_;
    /** yHeadRot */
    public float f_20885_;
    private final ItemStack[] hands = { ItemStack.f_41583_, ItemStack.f_41583_ };
    private float health = 20f;

    protected LivingEntity(Level level) { super(level); }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) { return hands[hand.ordinal()]; }
    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }
    /** getMainHandItem */
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    /** getOffhandItem */
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }
    @Override public void m_146922_(float v) { super.m_146922_(v); f_20885_ = v; f_20883_ = v; }
}
