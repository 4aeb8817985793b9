/*
 * Phone wallet screen that asks for the Vault balance on setup and redraws the balance, crypto and
 * race-token cards from ClientPhoneState on every frame. Tap areas are cleared and registered
 * again on each render, so their callbacks always match what is drawn. The back area returns to
 * PhoneHomeV4 with the same shell.
 */
package nl.caltevel.phone.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import nl.caltevel.phone.network.AtmNetwork;
import nl.caltevel.phone.network.PhoneNetwork;

/**
 * Runs the parent setup first, then requests the Vault balance so the shown money can be
 * refreshed.
 */
public final class WalletScreen extends TemplatePhoneScreens.PhoneScreen { public WalletScreen(String shell){super("Wallet",shell);} @Override protected void m_7856_(){ super.m_7856_(); AtmNetwork.requestBalance(); }
 /**
  * Money is formatted with Locale.ROOT as "$%,.2f", so 1234.5 shows as "$1,234.50". The status
  * line appears only when it is not blank and is cut to 31 characters.
  */
 @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); taps.clear(); bezel(g); g.m_280056_(f_96547_,"<",px+11,py+35,0xFFF3F7FA,false); g.m_280056_(f_96547_,"Wallet",px+30,py+34,0xFFF3F7FA,false); g.m_280509_(px+10,py+48,px+pw-10,py+49,0xFF263743); tap(px+5,py+27,26,25,()->Minecraft.m_91087_().m_91152_(new PhoneHomeV4(shell))); g.m_280509_(px+10,py+58,px+pw-10,py+112,0xFF286D51); g.m_280056_(f_96547_,"VAULT BALANCE",px+20,py+70,0xFFCBEBDD,false); g.m_280056_(f_96547_,String.format(Locale.ROOT,"$%,.2f",ClientPhoneState.money),px+20,py+88,0xFFF3F7FA,false); card(g,px+10,py+122,pw-20,43,22,"ZED Crypto",ClientPhoneState.crypto+" ZED - $"+ClientPhoneState.cryptoPrice,()->PhoneNetwork.action("crypto_buy","1")); card(g,px+10,py+171,pw-20,43,23,"Race Tokens",ClientPhoneState.raceTokens+" RT - convert 1 RT",()->PhoneNetwork.action("race_to_crypto","1")); card(g,px+10,py+220,pw-20,43,5,"Refresh Vault","Read current Vault balance",AtmNetwork::requestBalance); g.m_280137_(f_96547_,"ATM handles physical CalteVel cash",px+pw/2,py+278,0xFF8EA2B3); if(!ClientPhoneState.status.isBlank()) g.m_280137_(f_96547_,TemplatePhoneScreens.cut(ClientPhoneState.status,31),px+pw/2,py+294,0xFFCBEBDD); }
}
