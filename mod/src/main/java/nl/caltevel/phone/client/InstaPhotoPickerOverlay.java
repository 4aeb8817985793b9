/*
 * Forge client events draw a photo strip along the bottom of the InstaZero screen and catch left
 * clicks on it. The choose button opens Picker, a gallery grid whose tiles store the chosen id in
 * the static selectedPhoto and then return to the InstaZero screen. Once a photo is set, a click
 * in the top-right post area sends that photo with the screen's caption, and postComplete clears
 * the choice. Every handler repeats the same 196x326 panel math, so hit boxes line up with what is
 * drawn.
 */
package nl.caltevel.phone.client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nl.caltevel.phone.network.InstaPhotoPostNetwork;
import nl.caltevel.phone.network.PhonePhotoNetwork;

/** Adds gallery photo selection to the existing InstaZero composer without replacing its screen class. */
@Mod.EventBusSubscriber(modid = "caltevel_phone", value = Dist.CLIENT)
public final class InstaPhotoPickerOverlay {
    /**
     * Blank means no photo is chosen. Being static, the choice survives the switch to Picker and
     * back.
     */
    private static String selectedPhoto = "";

    @SubscribeEvent
    public static void render(ScreenEvent.Render.Post e) {
        Screen screen = e.getScreen();
        if (!(screen instanceof TemplatePhoneScreens.InstaZero)) return;
        // The panel is centred and its top is kept at least 4 px down. This must match mouse and
        // Picker.
        int pw = 196, ph = 326, px = (screen.f_96543_ - pw) / 2, py = Math.max(4, (screen.f_96544_ - ph) / 2);
        GuiGraphics g = e.getGuiGraphics();
        g.m_280509_(px + 8, py + 299, px + pw - 8, py + 318, -234352359);
        int x = px + 11, y = py + 300, w = 82, h = 17;
        g.m_280509_(x, y, x + w, y + h, selectedPhoto.isBlank() ? -15191747 : -13722774);
        g.m_280137_(Minecraft.m_91087_().f_91062_, selectedPhoto.isBlank() ? "CHOOSE PHOTO" : "PHOTO SELECTED", x + w / 2, y + 5, -788486);
        if (!selectedPhoto.isBlank()) {
            PhonePhotoClient.draw(g, selectedPhoto, px + 99, py + 300, 17, 17);
            g.m_280056_(Minecraft.m_91087_().f_91062_, "POST above", px + 121, py + 305, -7429453, false);
        } else {
            g.m_280056_(Minecraft.m_91087_().f_91062_, "Gallery", px + 101, py + 305, -7429453, false);
        }
    }

    @SubscribeEvent
    public static void mouse(ScreenEvent.MouseButtonPressed.Pre e) {
        Screen screen = e.getScreen();
        // Only left clicks are intercepted.
        if (!(screen instanceof TemplatePhoneScreens.InstaZero) || e.getButton() != 0) return;
        int pw = 196, ph = 326, px = (screen.f_96543_ - pw) / 2, py = Math.max(4, (screen.f_96544_ - ph) / 2);
        double mx = e.getMouseX(), my = e.getMouseY();
        // Same 82x17 box as the button drawn in render.
        if (mx >= px + 11 && mx < px + 93 && my >= py + 300 && my < py + 317) {
            // Cancelling stops the InstaZero screen from also handling this click.
            e.setCanceled(true);
            PhonePhotoClient.refreshLocalGallery();
            Minecraft.m_91087_().m_91152_(new Picker(screen));
            return;
        }
        // Post button area of the InstaZero composer.
        if (!selectedPhoto.isBlank() && mx >= px + pw - 42 && mx < px + pw - 10 && my >= py + 57 && my < py + 76) {
            e.setCanceled(true);
            InstaPhotoPostNetwork.post(selectedPhoto, captionFrom(screen));
        }
    }

    private static String captionFrom(Screen screen) {
        return screen instanceof TemplatePhoneScreens.InstaZero insta ? insta.captionText() : "";
    }

    /**
     * Clears the choice so the strip returns to the CHOOSE PHOTO state.
     */
    public static void postComplete() { selectedPhoto = ""; }

    private InstaPhotoPickerOverlay() {}

    private static final class Picker extends Screen {
        private final Screen parent; private int scroll;
        private Picker(Screen parent) { super(Component.m_237113_("Choose Gallery Photo")); this.parent = parent; }
        /**
         * Refreshes the local list and asks the server for the gallery each time the picker is set
         * up.
         */
        @Override protected void m_7856_() { PhonePhotoClient.refreshLocalGallery(); PhonePhotoNetwork.requestGallery(); }
        @Override public boolean m_7043_() { return false; }
        /**
         * Shows up to 12 thumbnails in 3 columns and 4 rows. start is clamped so the last page
         * stays full: with 20 photos and scroll 15, photos 8 to 19 are shown.
         */
        @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ super.m_88315_(g,mx,my,pt); int pw=196,ph=326,px=(f_96543_-pw)/2,py=Math.max(4,(f_96544_-ph)/2); g.m_280509_(px-5,py-5,px+pw+5,py+ph+5,-16645114); g.m_280509_(px,py,px+pw,py+ph,-234352359); g.m_280056_(f_96547_,"<",px+11,py+35,-788486,false); g.m_280056_(f_96547_,"Choose Photo",px+30,py+34,-788486,false); g.m_280137_(f_96547_,"Tap a Gallery photo",px+pw/2,py+57,-7429453); List<String>ids=PhonePhotoClient.gallery(); int start=Math.min(scroll,Math.max(0,ids.size()-12)); int n=0; for(int i=start;i<Math.min(ids.size(),start+12);i++){int col=n%3,row=n/3,x=px+11+col*58,y=py+76+row*52; String id=ids.get(i); g.m_280509_(x,y,x+53,y+47,id.equals(selectedPhoto)?-13722774:-16117223); PhonePhotoClient.draw(g,id,x+2,y+2,49,43); n++;} if(ids.isEmpty()){g.m_280137_(f_96547_,"Gallery is empty",px+pw/2,py+145,-7429453); g.m_280137_(f_96547_,"Take a Camera photo first",px+pw/2,py+162,-788486);} }
        /**
         * Repeats the render layout to find the tapped tile, plus a back-arrow box. Any other left
         * click is consumed.
         */
        @Override public boolean m_6375_(double mx,double my,int b){ if(b!=0) return super.m_6375_(mx,my,b); int pw=196,ph=326,px=(f_96543_-pw)/2,py=Math.max(4,(f_96544_-ph)/2); if(mx>=px+5&&mx<px+31&&my>=py+27&&my<py+52){Minecraft.m_91087_().m_91152_(parent);return true;} List<String>ids=PhonePhotoClient.gallery(); int start=Math.min(scroll,Math.max(0,ids.size()-12)); int n=0; for(int i=start;i<Math.min(ids.size(),start+12);i++){int col=n%3,row=n/3,x=px+11+col*58,y=py+76+row*52; if(mx>=x&&mx<x+53&&my>=y&&my<y+47){selectedPhoto=ids.get(i); Minecraft.m_91087_().m_91152_(parent); return true;} n++;} return true; }
        /**
         * Each wheel notch moves 3 photos, one row; scrolling down (negative delta) moves forward.
         * The value is clamped from 0 to size minus 12.
         */
        @Override public boolean m_6050_(double mx,double my,double delta){ int max=Math.max(0,PhonePhotoClient.gallery().size()-12); scroll=Math.max(0,Math.min(max,scroll+(delta<0?3:-3))); return true; }
        /**
         * Returns to the InstaZero screen instead of closing.
         */
        @Override public void m_7379_(){ Minecraft.m_91087_().m_91152_(parent); }
    }
}
