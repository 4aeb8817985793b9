/* Stand-in for Minecraft's Blocks (net.minecraft.world.level.block.Blocks), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A few vanilla blocks, registered under "minecraft:" in the block registry. */
public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_().m_60910_()));
    /** STONE */
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.5f, 6f)));

    private static Block register(String path, Block block) { return Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation("minecraft", path), block); }

    private Blocks() {}
}
