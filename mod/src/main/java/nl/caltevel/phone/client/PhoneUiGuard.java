/*
 * On each client screen-opening event, reads the incoming screen's class name and swaps legacy
 * phone screens for CallsScreen, MessagesScreen, InstaZeroScreen or PhoneHomeV4, keeping the same
 * shell. Screens that already belong to those types, and nested classes of InstaZeroScreen, pass
 * through unchanged. The static redirecting flag is set before setNewScreen and cleared in
 * finally, so a nested opening event during the swap returns early. The checks run in order: the
 * Calls/Social names come before the broad "InstaZero" substring test, and the home names come
 * last.
 */
package nl.caltevel.phone.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Redirects legacy phone screens to their current replacements when they are opened. */
@Mod.EventBusSubscriber(modid="caltevel_phone",value=Dist.CLIENT,bus=Mod.EventBusSubscriber.Bus.FORGE)
public final class PhoneUiGuard { private static boolean redirecting; @SubscribeEvent public static void opening(ScreenEvent.Opening event){ if(redirecting)return; Screen next=event.getNewScreen(); if(next==null)return; String name=next.getClass().getName(); try{ if(next instanceof PhoneHomeV4||next instanceof InstaZeroScreen||next instanceof CallsScreen||next instanceof GroupCallScreen||next instanceof MessagesScreen||name.startsWith(InstaZeroScreen.class.getName()+"$")) return; String shell=shell(next); if(name.endsWith("TemplatePhoneScreens$Calls")||name.endsWith("PhoneScreens$Social")){redirecting=true; event.setNewScreen(new CallsScreen(shell)); return;} if(name.endsWith("TemplatePhoneScreens$Messages")){redirecting=true; event.setNewScreen(new MessagesScreen(shell)); return;} if(name.contains("InstaZero")){redirecting=true; event.setNewScreen(new InstaZeroScreen(shell)); return;} if(name.endsWith("TemplatePhoneScreens$Home")||name.endsWith("PhoneScreens$Home")||name.endsWith("PhoneOSScreen$Home")||name.endsWith("ModernPhoneScreens$Home")||name.contains("PhoneV2Screens$Home")||name.contains("PhoneV3Screens$Home")){redirecting=true; event.setNewScreen(new PhoneHomeV4(shell)); } } finally{ redirecting=false; } }
/**
 * Reads the shell from either legacy base class; any other screen, such as one matched only by
 * name, gets "black".
 */
private static String shell(Screen screen){ if(screen instanceof TemplatePhoneScreens.PhoneScreen phone) return phone.shell; if(screen instanceof PhoneScreens.PhoneBase phone) return phone.shell; return "black"; }
private PhoneUiGuard(){} }
