/* Stand-in for Minecraft's Item (net.minecraft.world.item.Item), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** An item type; mods subclass it and override use / inventoryTick / appendHoverText. */
public class Item implements ItemLike {
    /** BY_BLOCK: the item of each block that has one */
    public static final Map<Block, Item> f_41373_ = new ConcurrentHashMap<>();

    /** Settings an item is made with. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        boolean fireResistant;
        Item craftingRemainingItem;

        /** stacksTo */
        public Properties m_41487_(int n) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            maxStackSize = n; return this;
        }
    }

    private final int maxStackSize;
    private final int maxDamage;
    private final boolean fireResistant;
    private final Item craftingRemainingItem;

    public Item(Properties p) {
        maxStackSize = p.maxStackSize; maxDamage = p.maxDamage; fireResistant = p.fireResistant; craftingRemainingItem = p.craftingRemainingItem;
    }

    @Override public Item m_5456_() { return this; }

    /** getMaxStackSize */
    public int m_41459_() { return maxStackSize; }
    /** getDefaultInstance */
    public ItemStack m_7968_() { return new ItemStack(this); }

    /** use: right-click with the item in hand; passes by default */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }
    /** inventoryTick: every tick while the stack is in an inventory */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}
    /** appendHoverText: extra tooltip lines */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}

    /** The registry id of this item, or null before registration (stand-in helper). */
    public ResourceLocation standinId() { return BuiltInRegistries.f_257033_.m_7981_(this); }
    /** getDescriptionId: "item.namespace.path" */
    public String m_5524_() { ResourceLocation id = standinId(); return id == null ? "item.unregistered" : id.m_214298_("item"); }
    /** getDescriptionId(stack) */
    public String m_5671_(ItemStack stack) { return m_5524_(); }
    /** getName(stack) */
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }

    @Override public String toString() { ResourceLocation id = standinId(); return id == null ? getClass().getSimpleName() : id.toString(); }
}
