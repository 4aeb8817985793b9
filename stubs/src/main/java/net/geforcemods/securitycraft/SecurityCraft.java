/* Stand-in for the SecurityCraft mod (net.geforcemods.securitycraft.SecurityCraft), which cannot be had here: own code, only what the phone's SecurityCraftBridge reaches. */
package net.geforcemods.securitycraft;

import net.geforcemods.securitycraft.blocks.KeypadBlock;
import net.geforcemods.securitycraft.blocks.KeypadDoorBlock;
import net.geforcemods.securitycraft.blocks.reinforced.ReinforcedIronTrapDoorBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod "securitycraft": a keypad, a keypad door and a reinforced iron trapdoor in the block registry. */
@Mod(SecurityCraft.MODID)
public class SecurityCraft {
    public static final String MODID = "securitycraft";
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    public static final RegistryObject<Block> KEYPAD = BLOCKS.register("keypad", () -> new KeypadBlock(BlockBehaviour.Properties.m_284310_().m_60978_(-1f)));
    public static final RegistryObject<Block> KEYPAD_DOOR = BLOCKS.register("keypad_door", () -> new KeypadDoorBlock(BlockBehaviour.Properties.m_284310_().m_60978_(-1f).m_60955_()));
    public static final RegistryObject<Block> REINFORCED_IRON_TRAPDOOR = BLOCKS.register("reinforced_iron_trapdoor", () -> new ReinforcedIronTrapDoorBlock(BlockBehaviour.Properties.m_284310_().m_60978_(-1f).m_60955_()));

    public SecurityCraft() { BLOCKS.register(FMLJavaModLoadingContext.get().getModEventBus()); }
}
