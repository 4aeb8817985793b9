/*
 * Runs PhoneSounds.tickRingtone once per client tick, only in the END phase, through a client-side
 * Forge event subscriber.
 */
package nl.caltevel.phone.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="caltevel_phone", value=Dist.CLIENT)
public final class PhoneSoundTickHandler {
    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e){ if(e.phase==TickEvent.Phase.END) PhoneSounds.tickRingtone(); }
    private PhoneSoundTickHandler(){}
}
