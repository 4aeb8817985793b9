/*
 * A block that, when used, checks for a Bank Card and, on the server, authorizes it through
 * AtmNetwork. When level.f_46443_ is true, it opens the ATM screen through ClientHooks. The static
 * hasBankCard check is public, so other code can reuse it.
 */
package nl.caltevel.phone.world;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import nl.caltevel.phone.client.ClientHooks;
import nl.caltevel.phone.network.AtmNetwork;

public final class AtmBlock extends Block {
    public AtmBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(4.0F, 8.0F).m_60955_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Prefers the main hand, then the off hand. If neither hand holds a card,
        // ItemStack.f_41583_ is passed on to authorize.
        ItemStack bankCard = player.m_21205_().m_41720_() instanceof PhoneItems.BankCardItem ? player.m_21205_() :
                player.m_21206_().m_41720_() instanceof PhoneItems.BankCardItem ? player.m_21206_() : ItemStack.f_41583_;
        // Without a card anywhere in the inventory, the hint is shown only when level.f_46443_ is
        // false, and use ends here.
        if (!hasBankCard(player)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("[ATM] Hold your Bank Card in either hand and use the ATM."), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // Authorization runs only when level.f_46443_ is false and the player is a ServerPlayer. A
        // refusal returns FAIL before any screen code.
        if (!level.f_46443_ && player instanceof ServerPlayer sp && !AtmNetwork.authorize(sp, bankCard)) {
            sp.m_5661_(Component.m_237113_("[ATM] Bank Card authorization failed."), true);
            return InteractionResult.FAIL;
        }
        if (level.f_46443_) {
            // unsafeRunWhenOn runs the hook only on the CLIENT dist, so ClientHooks is never
            // referenced on a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientHooks::openAtm);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    // Checks every inventory slot, not only the hands
    public static boolean hasBankCard(Player player) {
        if (player == null) return false;
        // Returns true at the first matching slot, and false for an empty inventory.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) if (player.m_150109_().m_8020_(i).m_41720_() instanceof PhoneItems.BankCardItem) return true;
        return false;
    }
}
