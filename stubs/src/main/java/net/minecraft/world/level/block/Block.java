/* Stand-in for Minecraft's Block (net.minecraft.world.level.block.Block), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

/** A block type: its properties (from createBlockStateDefinition) and its default state. */
public class Block extends BlockBehaviour implements ItemLike {
    /** stateDefinition */
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>();
        m_7926_(builder);
        f_49792_ = builder.standinBuild();
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : f_49792_.m_61092_()) values.put(p, p.m_6908_().iterator().next());
        defaultBlockState = new BlockState(this, values);
    }

    /** createBlockStateDefinition: subclasses add their properties */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}
    /** registerDefaultState */
    protected final void m_49959_(BlockState state) { defaultBlockState = state; }
    /** defaultBlockState */
    public final BlockState m_49966_() { return defaultBlockState; }
    /** setPlacedBy: after a player placed the block (a door adds its upper half) */
    public void m_6402_(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, BlockState state, net.minecraft.world.entity.LivingEntity placer, net.minecraft.world.item.ItemStack stack) {}
    /** getStateDefinition */
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }

    /** asItem: the block's item, AIR when it has none */
    @Override public Item m_5456_() { Item i = Item.f_41373_.get(this); return i == null ? Items.f_41852_ : i; }
    /** getDescriptionId: "block.namespace.path" */
    public String m_7705_() { ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this); return id == null ? "block.unregistered" : id.m_214298_("block"); }

    /** The registry id as text (stand-in helper). */
    public String standinIdString() { ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this); return id == null ? getClass().getSimpleName() : id.toString(); }
    /**
     * An unregistered block prints its class name here; Minecraft's block registry would give its
     * default id, air.
     */
    @Override public String toString() { return "Block{" + standinIdString() + "}"; }
}
