/*
 * Lets the player pick a photo from the phone gallery, add a caption and publish it as a feed
 * post, a profile-only post or a story, or set it as their profile picture. Each frame clears taps
 * and registers the buttons again as it draws them through tap and action. Publishing uploads the
 * local photo, sends one extras action and then switches to the InstaZero screen.
 */
package nl.caltevel.phone.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import nl.caltevel.phone.network.PhoneExtrasNetwork;

public final class InstaComposerScreen extends PhoneV3Screens.Base {
    private enum Mode { FEED, PROFILE, STORY }
    private static final int WHITE=0xFFF3F7FA,MUTED=0xFF8EA2B3,PINK=0xFFFF3B78,CYAN=0xFF42C8ED,GOLD=0xFFF0AA4B,RED=0xFFFF5967,GREEN=0xFF59D694,PANEL=0xFF101D27;
    /**
     * selected is an index into the gallery that can go stale when the gallery changes, so it is
     * clamped on every read; feedback is drawn while feedbackTicks is above zero.
     */
    private EditBox caption; private int selected; private int feedbackTicks; private String feedback=""; private Mode mode=Mode.FEED;
    /**
     * The caption is capped at 140 characters. Resetting selected puts the gallery back on its
     * first photo whenever the screen is initialised. The tick method counts feedback down by one
     * per tick.
     */
    public InstaComposerScreen(String shell){super("Create",shell);}    @Override protected void m_7856_(){super.m_7856_();caption=new EditBox(f_96547_,px+14,py+196,pw-28,23,Component.m_237113_("Caption"));caption.m_94199_(140);caption.m_257771_(Component.m_237113_("Write a caption..."));m_142416_(caption);selected=0;}    @Override public void m_86600_(){if(feedbackTicks>0)feedbackTicks--;}   
    /**
     * Clamps the stored index as a side effect, so index 5 with 3 photos becomes 2; returns an
     * empty string when the gallery is empty.
     */
    private List<String> photos(){return PhonePhotoClient.gallery();} private String selectedPhoto(){List<String>ids=photos();if(ids.isEmpty())return"";selected=Math.max(0,Math.min(selected,ids.size()-1));return ids.get(selected);}
    /**
     * Prev and next wrap around: with 3 photos, prev from the first gives floorMod(-1,3) = 2 and
     * next from the last gives 3 % 3 = 0. Both buttons appear only when there is more than one
     * photo.
     */
    @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){super.m_88315_(g,mx,my,pt);taps.clear();header(g,"Create Post");modeButton(g,px+12,py+57,55,"FEED",Mode.FEED,PINK);modeButton(g,px+70,py+57,55,"PROFILE",Mode.PROFILE,CYAN);modeButton(g,px+128,py+57,56,"STORY",Mode.STORY,GOLD);g.m_280137_(f_96547_,mode==Mode.FEED?"Visible in the main feed":mode==Mode.PROFILE?"Only shown on your profile":"Story - visible for 24 hours",px+pw/2,py+86,mode==Mode.STORY?GOLD:MUTED);List<String>ids=photos();String photo=selectedPhoto();int y=py+99;g.m_280509_(px+12,y,px+pw-12,y+88,PANEL);if(!photo.isBlank()){PhonePhotoClient.draw(g,photo,px+18,y+5,pw-36,61);g.m_280137_(f_96547_,"GALLERY "+(selected+1)+" / "+ids.size(),px+pw/2,y+69,WHITE);if(ids.size()>1){action(g,px+16,y+64,50,"< PREV",MUTED,()->selected=Math.floorMod(selected-1,photos().size()));action(g,px+pw-66,y+64,50,"NEXT >",MUTED,()->selected=(selected+1)%photos().size());}}else{g.m_280137_(f_96547_,"NO PHONE PHOTOS YET",px+pw/2,y+31,RED);g.m_280137_(f_96547_,"Take a photo in Camera first",px+pw/2,y+48,MUTED);}int by=py+229;String button=mode==Mode.FEED?"POST TO FEED":mode==Mode.PROFILE?"POST TO PROFILE":"SHARE STORY (24H)";int accent=mode==Mode.FEED?PINK:mode==Mode.PROFILE?CYAN:GOLD;action(g,px+12,by,pw-24,button,accent,photo.isBlank()?null:this::postSelected);action(g,px+12,by+34,pw-24,"SET AS PROFILE PICTURE",GREEN,photo.isBlank()?null:this::profilePhoto);g.m_280137_(f_96547_,"Choose Feed, Profile or Story above",px+pw/2,by+69,MUTED);if(feedbackTicks>0)g.m_280137_(f_96547_,feedback,px+pw/2,py+ph-15,feedback.startsWith("Saved")||feedback.startsWith("Posted")||feedback.startsWith("Story")?GREEN:RED);} 
    /**
     * Draws one mode tab and registers a tap that switches to it; only the active tab gets the
     * accent bar.
     */
    private void modeButton(GuiGraphics g,int x,int y,int w,String text,Mode value,int accent){g.m_280509_(x,y,x+w,y+24,mode==value?0xFF1A2934:PANEL);if(mode==value)g.m_280509_(x,y+22,x+w,y+24,accent);g.m_280137_(f_96547_,text,x+w/2,y+8,mode==value?WHITE:MUTED);tap(x,y,w,24,()->mode=value);}
    /**
     * The payload is the photo id and the trimmed caption joined by "^", and the action name
     * follows the mode. The InstaZero screen opens in profile view only for profile posts.
     */
    private void postSelected(){String photo=selectedPhoto();if(photo.isBlank()){feedback="Select a photo first";feedbackTicks=30;return;}PhonePhotoClient.uploadLocalPhoto(photo);String text=caption==null?"":caption.m_94155_().trim();String action=mode==Mode.FEED?"instazero_post":mode==Mode.PROFILE?"instazero_profile_post":"instazero_story";PhoneExtrasNetwork.action(action,photo+"^"+text);feedback=mode==Mode.STORY?"Story shared":"Posted";feedbackTicks=20;Minecraft.m_91087_().m_91152_(new InstaZeroV2Screen(shell,mode==Mode.PROFILE));}
    /**
     * Does nothing when the gallery is empty; otherwise it uploads the photo and always opens the
     * InstaZero screen in profile view.
     */
    private void profilePhoto(){String photo=selectedPhoto();if(photo.isBlank())return;PhonePhotoClient.uploadLocalPhoto(photo);PhoneExtrasNetwork.action("instazero_profile_photo",photo);feedback="Saved profile picture";feedbackTicks=30;Minecraft.m_91087_().m_91152_(new InstaZeroV2Screen(shell,true));}
}
