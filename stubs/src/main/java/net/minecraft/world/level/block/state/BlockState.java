/* Stand-in for Minecraft's BlockState (net.minecraft.world.level.block.state.BlockState), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

/** An immutable block with a value for each of its properties; setValue gives another state. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** getBlock */
    public Block m_60734_() { return block; }
    /** is(block) */
    public boolean m_60713_(Block b) { return block == b; }
    /** isAir */
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    /** hasProperty */
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }
    /** getValues */
    public Map<Property<?>, Comparable<?>> m_61148_() { return values; }

    /** getValue: throws when the block has no such property */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }
    /** setValue: the state with one value changed; throws when the block has no such property */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.m_6908_().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + block);
        if (values.get(p).equals(value)) return this;
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, value);
        return new BlockState(block, m);
    }
    /** trySetValue: unchanged when the property is missing */
    public <T extends Comparable<T>, V extends T> BlockState m_263224_(Property<T> p, V value) { return m_61138_(p) ? m_61124_(p, value) : this; }

    /** use: right-click on the block */
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return System.identityHashCode(block) * 31 + values.hashCode(); }
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("Block{" + block.standinIdString() + "}");
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(e.getKey().m_61708_()).append('=').append(((Property) e.getKey()).m_6940_((Comparable) e.getValue()));
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
