/* Stand-in for Minecraft's BuiltInRegistries (net.minecraft.core.registries.BuiltInRegistries), which cannot be had here: own code, written from the mod's calls. */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** The registries themselves (items, blocks, sounds, creative tabs); vanilla entries register on first use of Items/Blocks. */
public final class BuiltInRegistries {
    /** ITEM */
    public static final Registry<Item> f_257033_ = new Registry<>(Registries.f_256913_);
    /** BLOCK */
    public static final Registry<Block> f_256975_ = new Registry<>(Registries.f_256747_);
    /** SOUND_EVENT */
    public static final Registry<SoundEvent> f_256894_ = new Registry<>(Registries.f_256840_);

    static {
        // make sure the vanilla entries are in (class init only; safe when one of them is initialising already)
        for (String c : new String[] { "net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items" })
            try { Class.forName(c, true, BuiltInRegistries.class.getClassLoader()); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }

    private BuiltInRegistries() {}
}
