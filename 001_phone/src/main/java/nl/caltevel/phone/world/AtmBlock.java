/*
 * A block whose use handler calls ClientHooks.openAtm when level.f_46443_ is true, and otherwise
 * only returns a result built from that same flag.
 */
package nl.caltevel.phone.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import nl.caltevel.phone.client.ClientHooks;

public final class AtmBlock extends Block {
    public AtmBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60913_(4F, 8F).m_60955_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            // The supplier wrapping the method reference is only invoked on the client dist, so
            // ClientHooks is not loaded on a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientHooks::openAtm);
        }
        // Both branches return through m_19078_ with the flag itself, so the result differs
        // between the two cases.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
