/*
 * Takes an in-game photo: the vanilla screenshot is saved to disk and then handed to a daemon
 * worker thread. The worker waits for the file to settle and crops it to 3:4. It then scales and
 * re-encodes it as PNG until it fits under SOCIAL_SAFE_BYTES, and saves a local copy. Work that
 * touches textures and the gallery is queued back onto the client with mc.execute. PROCESSING
 * allows only one capture at a time: captureAsync sets it, and the finish or failure path clears
 * it. The texture, dimension, byte and gallery collections are unsynchronized static state shared
 * by capture, network receive and drawing.
 */
package nl.caltevel.phone.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import nl.caltevel.phone.config.PhoneClientConfig;
import nl.caltevel.phone.network.PhonePhotoNetwork;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PhonePhotoClient {
    private static final Logger LOG=LoggerFactory.getLogger("CalteVelPhone/Camera");
    /**
     * LinkedHashMap insertion order makes eviction oldest-first; putting an id that is already
     * present keeps its original slot, so a re-received photo does not become "newest".
     */
    private static final Map<String,ResourceLocation> CACHE=new LinkedHashMap<>();
    /**
     * Width and height of each registered texture, read by draw to compute its crop; entries are
     * removed together with CACHE entries.
     */
    private static final Map<String,int[]> DIMENSIONS=new HashMap<>();
    /**
     * Private copies of recently finished PNGs, capped at 12 in finishOnRenderThread by dropping
     * the earliest inserted id.
     */
    private static final Map<String,byte[]> LOCAL_BYTES=new LinkedHashMap<>();
    /**
     * Photo ids ordered newest first; latest() reads index 0.
     */
    private static final List<String> GALLERY=new ArrayList<>();
    private static final AtomicBoolean PROCESSING=new AtomicBoolean();
    private static volatile String lastError="";
    /**
     * Upper byte limit enforced both after encoding and in ensureUploaded; a photo above it is
     * never uploaded.
     */
    private static final int SOCIAL_SAFE_BYTES=400_000;

    /**
     * A true result only means the screenshot was requested; the outcome arrives later through
     * ClientEvents.photoFinished. The plain get() is a cheap early exit, and compareAndSet is what
     * actually claims the single processing slot.
     */
    public static boolean captureAsync(){
        Minecraft mc=Minecraft.m_91087_();
        if(PROCESSING.get())return false;
        if(mc.f_91073_==null||mc.m_91385_()==null){lastError="No rendered world available";return false;}
        if(!PROCESSING.compareAndSet(false,true))return false;
        String id=UUID.randomUUID().toString();
        String screenshotName="caltevel_phone_"+id+".png";
        Path screenshot=mc.f_91069_.toPath().resolve("screenshots").resolve(screenshotName);
        try{
            // The callback ignores the message and starts the worker on the path built above, so
            // that path must match where the screenshot is written.
            Screenshot.m_92295_(mc.f_91069_,screenshotName,mc.m_91385_(),message->{
                Thread worker=new Thread(()->processSaved(id,screenshot),"CalteVelPhone-PhotoProcessor");
                worker.setDaemon(true);worker.start();
            });
            return true;
        }catch(Throwable t){PROCESSING.set(false);lastError="Capture failed: "+t.getClass().getSimpleName();LOG.error("Vanilla screenshot request failed",t);ClientEvents.photoFinished("",false);return false;}
    }

    // Polls until the screenshot file exists and its size stays the same for a few checks, then reads it.
    private static byte[] readWhenUnlocked(Path file)throws Exception{Throwable last=null;long lastSize=-1L;int stable=0;for(int attempt=0;attempt<160;attempt++){try{if(Files.isRegularFile(file)){long size=Files.size(file);if(size>64){if(size==lastSize)stable++;else stable=0;lastSize=size;if(stable>=2){byte[] bytes=Files.readAllBytes(file);if(bytes.length==size&&bytes.length>64)return bytes;}}}}catch(FileSystemException locked){last=locked;}catch(Throwable t){last=t;}Thread.sleep(attempt<30?25L:50L);}if(last instanceof Exception e)throw e;throw new IllegalStateException("Screenshot did not become readable");}
    /**
     * Redraws the whole source into a new ARGB image of the given size with bicubic interpolation;
     * used by the shrink loop in processSaved.
     */
    private static BufferedImage resize(BufferedImage source,int w,int h){BufferedImage out=new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);Graphics2D g=out.createGraphics();try{g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);g.drawImage(source,0,0,w,h,null);}finally{g.dispose();}return out;}
    /**
     * ImageIO.write returns false when no PNG writer exists, which is turned into an exception
     * instead of returning empty bytes.
     */
    private static byte[] png(BufferedImage image)throws Exception{ByteArrayOutputStream out=new ByteArrayOutputStream(256000);if(!ImageIO.write(image,"png",out))throw new IllegalStateException("PNG encoder unavailable");return out.toByteArray();}

    /**
     * Runs on the worker thread. Any failure records lastError and then, on the client thread,
     * clears PROCESSING and reports failure, so a new capture becomes possible again.
     */
    private static void processSaved(String id,Path screenshot){
        try{
            byte[] raw=readWhenUnlocked(screenshot);
            BufferedImage shot=ImageIO.read(new ByteArrayInputStream(raw));
            if(shot==null||shot.getWidth()<2||shot.getHeight()<2)throw new IllegalStateException("Screenshot decode failed");
            // Crop example: a 1920x1080 shot gives cw=1920, ch=2560, which exceeds 1080, so
            // ch=1080, cw=810, sx=555, sy=0.
            int sw=shot.getWidth(),sh=shot.getHeight();
            // Center-crop to a 3:4 portrait area, then scale to the configured size.
            double desired=0.75D;int cw=sw,ch=(int)Math.round(cw/desired);if(ch>sh){ch=sh;cw=(int)Math.round(ch*desired);}int sx=(sw-cw)/2,sy=(sh-ch)/2;
            // Width is clamped to 300..420 and height follows as width/0.75. For example, 360
            // gives 480, but a max height of 400 forces 400x300. The max height itself is never
            // below 400.
            int targetW=Math.min(420,Math.max(300,PhoneClientConfig.CAMERA_WIDTH.get()));int targetH=(int)Math.round(targetW/desired);int maxH=Math.max(400,PhoneClientConfig.CAMERA_MAX_HEIGHT.get());if(targetH>maxH){targetH=maxH;targetW=(int)Math.round(targetH*desired);}
            BufferedImage scaled=new BufferedImage(targetW,targetH,BufferedImage.TYPE_INT_ARGB);Graphics2D gg=scaled.createGraphics();
            // This drawImage overload crops the source rectangle and scales it to the target in
            // one pass.
            try{gg.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);gg.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);gg.drawImage(shot,0,0,targetW,targetH,sx,sy,sx+cw,sy+ch,null);}finally{gg.dispose();}
            // Each pass scales the width by 0.86, with a floor of 240, and keeps 3:4. For example,
            // 420→361→310→267→240, after which the loop stops even if the PNG is still too large,
            // and the size check throws.
            byte[] encoded=png(scaled);while(encoded.length>SOCIAL_SAFE_BYTES&&scaled.getWidth()>240){int nw=Math.max(240,(int)Math.round(scaled.getWidth()*.86D));int nh=(int)Math.round(nw/desired);scaled=resize(scaled,nw,nh);encoded=png(scaled);}if(encoded.length<64)throw new IllegalStateException("PNG encode failed");if(encoded.length>SOCIAL_SAFE_BYTES)throw new IllegalStateException("Photo could not be reduced below multiplayer limit: "+encoded.length);
            // The file written here is what draw and ensureUploaded fall back to when the bytes
            // are no longer in memory.
            Minecraft mc=Minecraft.m_91087_();Path localDir=mc.f_91069_.toPath().resolve("caltevel_phone").resolve("photos");Files.createDirectories(localDir);Files.write(localDir.resolve(id+".png"),encoded);
            byte[] finalEncoded=encoded;mc.execute(()->finishOnRenderThread(id,finalEncoded));
        }catch(Throwable t){lastError="Photo processing failed: "+t.getClass().getSimpleName()+": "+t.getMessage();LOG.error("Phone photo processing failed",t);Minecraft.m_91087_().execute(()->{PROCESSING.set(false);ClientEvents.photoFinished("",false);});}
    }

    /**
     * If texture registration fails, only failure is reported and the gallery is untouched. Upload
     * errors are just logged, so the photo still counts as taken. The finally block clears
     * PROCESSING on every path, including the early return.
     */
    private static void finishOnRenderThread(String id,byte[] encoded){
        try{if(!receiveInternal(id,encoded)){ClientEvents.photoFinished("",false);return;}GALLERY.remove(id);GALLERY.add(0,id);LOCAL_BYTES.put(id,Arrays.copyOf(encoded,encoded.length));while(LOCAL_BYTES.size()>12)LOCAL_BYTES.remove(LOCAL_BYTES.keySet().iterator().next());lastError="";Minecraft mc=Minecraft.m_91087_();try{if(mc.m_91403_()!=null&&!mc.m_91091_())PhonePhotoNetwork.upload(id,encoded);}catch(Throwable sync){LOG.warn("Photo saved locally but server sync was unavailable",sync);}ClientEvents.photoFinished(id,true);}catch(Throwable t){lastError="Photo finalize failed: "+t.getClass().getSimpleName()+": "+t.getMessage();LOG.error("Phone photo finalize failed",t);ClientEvents.photoFinished("",false);return;}finally{PROCESSING.set(false);}
    }


    /**
     * Looks in memory first, then the saved file. It returns true once the upload call completes
     * without throwing, and false for blank ids, out-of-range sizes or when the connection guard
     * fails.
     */
    public static boolean ensureUploaded(String id){if(id==null||id.isBlank())return false;byte[] bytes=LOCAL_BYTES.get(id);if(bytes==null){try{Path f=Minecraft.m_91087_().f_91069_.toPath().resolve("caltevel_phone").resolve("photos").resolve(id+".png");if(Files.isRegularFile(f))bytes=Files.readAllBytes(f);}catch(Exception ignored){}}if(bytes==null||bytes.length<64||bytes.length>SOCIAL_SAFE_BYTES)return false;try{Minecraft mc=Minecraft.m_91087_();if(mc.m_91403_()==null||mc.m_91091_())return false;PhonePhotoNetwork.upload(id,bytes);return true;}catch(Throwable ignored){return false;}}
    /**
     * Entry point for incoming photo bytes; when mc.m_18695_() is false the decode is queued with
     * mc.execute, and its boolean result is discarded on both paths.
     */
    public static void receive(String id,byte[] bytes){Minecraft mc=Minecraft.m_91087_();if(!mc.m_18695_())mc.execute(()->receiveInternal(id,bytes));else receiveInternal(id,bytes);}

    private static boolean receiveInternal(String id,byte[] bytes){
        if(id==null||id.isBlank()||bytes==null||bytes.length==0)return false;Minecraft mc=Minecraft.m_91087_();NativeImage image=null;
        try{
            // The bytes are copied into a direct buffer and flipped so the image reader starts at
            // position zero.
            ByteBuffer direct=ByteBuffer.allocateDirect(bytes.length);direct.put(bytes);direct.flip();
            image=NativeImage.m_85062_(direct);
            if(image==null||image.m_84982_()<2||image.m_85084_()<2)throw new IllegalStateException("Decoded photo is empty");
            int iw=image.m_84982_(),ih=image.m_85084_();
            // Hyphens are stripped from the id for the texture path. A replaced texture is
            // released first. Setting image to null after handing it to DynamicTexture keeps the
            // catch block from closing an image the texture now owns.
            ResourceLocation loc=new ResourceLocation("caltevel_phone","phone_photo/"+id.replace("-",""));ResourceLocation old=CACHE.put(id,loc);if(old!=null)mc.m_91097_().m_118513_(old);DIMENSIONS.put(id,new int[]{iw,ih});mc.m_91097_().m_118495_(loc,new DynamicTexture(image));image=null;
            // Evict the oldest textures beyond the configured cache size.
            while(CACHE.size()>PhoneClientConfig.PHOTO_TEXTURE_CACHE.get()){String first=CACHE.keySet().iterator().next();ResourceLocation remove=CACHE.remove(first);DIMENSIONS.remove(first);if(remove!=null)mc.m_91097_().m_118513_(remove);}
            lastError="";return true;
        }catch(Throwable t){if(image!=null){try{image.close();}catch(Throwable ignored){}}lastError="Photo decode failed: "+t.getClass().getSimpleName();LOG.error("Phone photo decode failed for {} ({} bytes)",id,bytes.length,t);return false;}
    }

    /**
     * Tries the texture cache, then memory or disk bytes, and finally asks the server for the
     * photo and returns false, so callers see false until the photo arrives and is decoded.
     */
    public static boolean draw(GuiGraphics g,String id,int x,int y,int w,int h){
        if(id==null||id.isBlank()||w<=0||h<=0)return false;ResourceLocation loc=CACHE.get(id);
        if(loc==null){byte[] bytes=LOCAL_BYTES.get(id);try{Path f=Minecraft.m_91087_().f_91069_.toPath().resolve("caltevel_phone").resolve("photos").resolve(id+".png");if(bytes==null&&Files.isRegularFile(f))bytes=Files.readAllBytes(f);}catch(Exception ignored){}if(bytes!=null&&receiveInternal(id,bytes))loc=CACHE.get(id);}
        if(loc==null){try{Minecraft mc=Minecraft.m_91087_();if(mc.m_91403_()!=null&&!mc.m_91091_())PhonePhotoNetwork.request(id);}catch(Throwable ignored){}return false;}
        // Crop the texture region so it fills the target box without stretching.
        int[] dim=DIMENSIONS.get(id);int tw=dim==null?3:dim[0],th=dim==null?4:dim[1];double dst=(double)w/h;double src=(double)tw/th;int sw=tw,sh=th,sx=0,sy=0;
        // Crop example: a 60x40 box (1.5) over a 300x400 texture (0.75) gives
        // sh=round(300/1.5)=200 and sy=100, showing the middle band. Without stored dimensions a
        // 3:4 ratio is assumed.
        if(src>dst){sw=Math.max(1,(int)Math.round(th*dst));sx=(tw-sw)/2;}else if(src<dst){sh=Math.max(1,(int)Math.round(tw/dst));sy=(th-sh)/2;}
        // Draws the sw×sh sub-region scaled into w×h; tw and th give the full texture size used
        // for UV mapping.
        g.m_280411_(loc,x,y,w,h,sx,sy,sw,sh,tw,th);return true;
    }

    /**
     * Server ids come first in their given order; local ids the server did not list are appended
     * after them, so a blank list keeps only local photos.
     */
    public static void setGallery(String raw){List<String> server=new ArrayList<>();if(raw!=null&&!raw.isBlank())for(String s:raw.split("\\|"))if(!s.isBlank())server.add(s);for(String id:GALLERY)if(!server.contains(id))server.add(id);GALLERY.clear();GALLERY.addAll(server);}
    /**
     * Read-only view over the live list, so later changes show through it.
     */
    public static List<String> gallery(){return Collections.unmodifiableList(GALLERY);}
    public static String latest(){return GALLERY.isEmpty()?"":GALLERY.get(0);}
    public static String lastError(){return lastError;}
    public static boolean processing(){return PROCESSING.get();}
    private PhonePhotoClient(){}
}
