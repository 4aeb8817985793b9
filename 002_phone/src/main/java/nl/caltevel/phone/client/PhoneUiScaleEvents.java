/*
 * Shrinks each phone screen to 82% around its centre and keeps mouse clicks lined up with the
 * smaller image. beforeRender pushes a pose transform and afterRender pops it. The pushed flag
 * pairs the two calls, so a pop only follows a push. Press and release events are cancelled and
 * sent again with their coordinates mapped back into the unscaled layout.
 */
package nl.caltevel.phone.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid="caltevel_phone",value=Dist.CLIENT) public final class PhoneUiScaleEvents { public static final float SCALE=.82F; private static boolean pushed;
/**
 * Translating to the centre, scaling, then translating back keeps the centre fixed: with width
 * 400, cx is 200 and x 300 draws at 200+100*0.82=282.
 */
@SubscribeEvent public static void beforeRender(ScreenEvent.Render.Pre e){ if(!(e.getScreen() instanceof TemplatePhoneScreens.PhoneScreen)) return; GuiGraphics g=e.getGuiGraphics(); double cx=e.getScreen().f_96543_/2.0, cy=e.getScreen().f_96544_/2.0; g.m_280168_().m_85836_(); g.m_280168_().m_85837_(cx,cy,0); g.m_280168_().m_85841_(SCALE,SCALE,1); g.m_280168_().m_85837_(-cx,-cy,0); pushed=true; }
@SubscribeEvent public static void afterRender(ScreenEvent.Render.Post e){ if(pushed&&e.getScreen() instanceof TemplatePhoneScreens.PhoneScreen){ e.getGuiGraphics().m_280168_().m_85849_(); pushed=false; } }
/**
 * Cancelling keeps the raw coordinates from also reaching the screen; a click at 282 arrives as
 * 200+82/0.82=300.
 */
@SubscribeEvent public static void mousePressed(ScreenEvent.MouseButtonPressed.Pre e){ if(e.getScreen() instanceof TemplatePhoneScreens.PhoneScreen s){ double[] p=logical(s,e.getMouseX(),e.getMouseY()); s.m_6375_(p[0],p[1],e.getButton()); e.setCanceled(true);} }
@SubscribeEvent public static void mouseReleased(ScreenEvent.MouseButtonReleased.Pre e){ if(e.getScreen() instanceof TemplatePhoneScreens.PhoneScreen s){ double[] p=logical(s,e.getMouseX(),e.getMouseY()); s.m_6348_(p[0],p[1],e.getButton()); e.setCanceled(true);} }
// Maps mouse coordinates back through the centered scale applied in beforeRender.
private static double[] logical(Screen screen,double mx,double my){ double cx=screen.f_96543_/2.0, cy=screen.f_96544_/2.0; return new double[]{cx+(mx-cx)/SCALE,cy+(my-cy)/SCALE}; }
private PhoneUiScaleEvents(){} }
