/*
 * Lets a player use the ATM block only when carrying a bank card somewhere in the inventory. On a
 * click, findBankCard picks the first card stack, the server asks AtmNetwork.authorize to approve
 * it, and the client opens the ATM screen through ClientHooks.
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
   public AtmBlock() { super(BlockBehaviour.Properties.m_284310_().m_60913_(4F, 8F).m_60955_()); }

   /**
    * Scans every inventory slot in order and returns the first non-empty BankCardItem stack, or
    * the shared empty stack when there is no card or the player is null.
    */
   private static ItemStack findBankCard(Player player) {
      if (player == null) return ItemStack.f_41583_;
      for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
         ItemStack stack = player.m_150109_().m_8020_(i);
         if (!stack.m_41619_() && stack.m_41720_() instanceof PhoneItems.BankCardItem) return stack;
      }
      return ItemStack.f_41583_;
   }

   @Override
   public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
      ItemStack card = findBankCard(player);
      if (card.m_41619_()) {
         if (!level.f_46443_) player.m_5661_(Component.m_237113_("[ATM] You need a Bank Card somewhere in your inventory."), true);
         return InteractionResult.m_19078_(level.f_46443_);
      }
      // Authorization runs only on the server side, and a refusal returns FAIL before anything
      // else happens.
      if (!level.f_46443_ && player instanceof ServerPlayer sp && !AtmNetwork.authorize(sp, card)) {
         sp.m_5661_(Component.m_237113_("[ATM] Bank Card authorization failed."), true);
         return InteractionResult.FAIL;
      }
      // The screen opens only on the client side, once the card check has passed there too.
      if (level.f_46443_) DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientHooks::openAtm);
      return InteractionResult.m_19078_(level.f_46443_);
   }
}
