/* Stand-in for Minecraft's SkullBlock (net.minecraft.world.level.block.SkullBlock), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A mob head block; only its head types are used here. */
public class SkullBlock extends Block {
    /** A kind of head. */
    public interface Type {}

    public enum Types implements Type { SKELETON, WITHER_SKELETON, PLAYER, ZOMBIE, CREEPER, PIGLIN, DRAGON }

    private final Type type;

    public SkullBlock(Type type, BlockBehaviour.Properties properties) { super(properties); this.type = type; }

}
