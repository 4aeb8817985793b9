/*
 * Opens the group call screen and carries over the current screen's shell value, which it reads by
 * reflection.
 */
package nl.caltevel.phone.client;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class GroupCallClientAction { private GroupCallClientAction() {}
    /**
     * Walks up the class chain to the first declared shell field; no screen, no field, a null
     * value or any failure leaves shell empty.
     */
    public static void start(){ Minecraft mc=Minecraft.m_91087_(); Screen cur=mc.f_91080_; String shell=""; try{ Class<?> c=cur==null?null:cur.getClass(); while(c!=null){ try{ Field f=c.getDeclaredField("shell"); f.setAccessible(true); Object o=f.get(cur); if(o!=null)shell=String.valueOf(o); break; }catch(NoSuchFieldException ex){ c=c.getSuperclass(); } } }catch(Throwable ignored){} mc.m_91152_(new GroupCallScreen(shell)); }
}
