/*
 * Captures phone photos from game screenshots, stores them as PNG files under
 * caltevel_phone/photos and as registered textures, and keeps an ordered gallery of photo ids.
 * captureVanilla starts a screenshot. Its callback hands off to a daemon worker, processSaved,
 * which waits for the file, crops it to 3:4, scales it, limits the PNG size and writes it locally.
 * The bytes then go back through execute to finishOnRenderThread, which installs the texture, puts
 * the id first in the gallery and uploads it. Server photos enter through receive, and draw loads
 * textures lazily from disk or requests them; CACHE, SIZES, REQUESTED and GALLERY are shared
 * static state, and PROCESSING lets only one capture run at a time.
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
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import nl.caltevel.phone.config.PhoneClientConfig;
import nl.caltevel.phone.network.PhonePhotoNetwork;

public final class PhonePhotoClient {
    /**
     * Insertion-ordered, so the first key is the oldest installed texture and eviction takes from
     * the front; reinstalling an id removes and re-puts it, moving it to the back.
     */
    private static final Map<String, ResourceLocation> CACHE = new LinkedHashMap<>();
    /**
     * Pixel size of each cached texture, added and removed together with CACHE entries; draw falls
     * back to 1x1 when absent.
     */
    private static final Map<String, int[]> SIZES = new HashMap<>();
    /**
     * Ids already asked for from the server, so draw and setGallery send at most one request per
     * id until installTexture or a failure removes the id again.
     */
    private static final Set<String> REQUESTED = new HashSet<>();
    /**
     * Index 0 is newest: captured and received photos go to the front, while server lists and
     * local scans append.
     */
    private static final List<String> GALLERY = new ArrayList<>();
    private static final AtomicBoolean PROCESSING = new AtomicBoolean(false);
    private static ResourceLocation preview;
    private static int previewW=1, previewH=1;

    private static Path localDir(){
        return Minecraft.m_91087_().f_91069_.toPath().resolve("caltevel_phone").resolve("photos");
    }

    /**
     * Returns null for any id that is not a parseable UUID, so every caller checks; the file name
     * uses the parsed UUID's canonical text.
     */
    private static Path localFile(String id){
        try{ return localDir().resolve(UUID.fromString(id).toString()+".png"); }catch(Exception e){ return null; }
    }

    private static Path screenshotFile(String name){
        return Minecraft.m_91087_().f_91069_.toPath().resolve("screenshots").resolve(name);
    }

    /**
     * Takes a regular Minecraft screenshot of the rendered frame, then crops, scales and
     * stores it as a phone photo on a background thread.
     */
    public static void captureVanilla(Consumer<String> done){
        Minecraft mc=Minecraft.m_91087_();
        // An empty id reported to done means the capture did not happen.
        if(PROCESSING.get() || mc.f_91073_==null || mc.m_91385_()==null){ finish(done,""); return; }
        // compareAndSet closes the gap after the get above, so only one caller turns PROCESSING
        // on.
        if(!PROCESSING.compareAndSet(false,true)){ finish(done,""); return; }
        String id=UUID.randomUUID().toString();
        String fileName="GZPhone_"+id+".png";
        Path shot=screenshotFile(fileName);
        try{
            Files.createDirectories(shot.getParent());
            // The file is read on a separate daemon thread rather than in this callback because
            // readWhenUnlocked may sleep for several seconds.
            Screenshot.m_92295_(mc.f_91069_, fileName, mc.m_91385_(), message -> {
                Thread worker=new Thread(()->processSaved(id,shot,done),"CalteVelPhone-Camera");
                worker.setDaemon(true);
                worker.start();
            });
        }catch(Throwable t){ PROCESSING.set(false); finish(done,""); }
    }

    // Waits until the screenshot file exists and its size has stopped changing before reading it.
    private static byte[] readWhenUnlocked(Path shot) throws Exception{
        Throwable last=null;
        long previous=-1L; int stable=0;
        // Up to 160 polls, 30 at 25 ms then 130 at 50 ms, about 7.25 s in total. A read happens
        // only after three consecutive polls see the same size above 64 bytes (stable goes 0, 1,
        // 2), and it is accepted only if the bytes match that size.
        for(int i=0;i<160;i++){
            try{
                if(Files.isRegularFile(shot)){
                    long size=Files.size(shot);
                    if(size>64){
                        stable=(size==previous)?stable+1:0; previous=size;
                        if(stable>=2){
                            byte[] bytes=Files.readAllBytes(shot);
                            if(bytes.length==size && bytes.length>64) return bytes;
                        }
                    }
                }
            }catch(FileSystemException ex){ last=ex; }
            catch(Throwable ex){ last=ex; }
            Thread.sleep(i<30?25L:50L);
        }
        // Only an Exception is rethrown as it was; an Error stored in last ends in the
        // IllegalStateException below.
        if(last instanceof Exception ex) throw ex;
        throw new IllegalStateException("Screenshot did not become readable");
    }

    private static void processSaved(String id,Path shot,Consumer<String> done){
        try{
            byte[] original=readWhenUnlocked(shot);
            BufferedImage source=ImageIO.read(new ByteArrayInputStream(original));
            if(source==null || source.getWidth()<2 || source.getHeight()<2) throw new IllegalStateException("Screenshot decode failed");
            double aspect=0.75D;
            int cropW=source.getWidth();
            // Takes the largest centred 3:4 region. For 1920x1080, cropH=round(1920/0.75)=2560
            // exceeds 1080, so cropH=1080, cropW=810, cropX=555 and cropY=0.
            int cropH=(int)Math.round(cropW / aspect);
            if(cropH>source.getHeight()){ cropH=source.getHeight(); cropW=(int)Math.round(cropH * aspect); }
            int cropX=(source.getWidth()-cropW)/2;
            int cropY=(source.getHeight()-cropH)/2;
            // Width is clamped to 300..420 and height follows it: width 400 gives targetH=533. If
            // that exceeds the cap (at least 400), height is capped and width recomputed, so a cap
            // of 500 gives 375x500.
            int targetW=Math.min(420,Math.max(300,PhoneClientConfig.CAMERA_WIDTH.get()));
            int targetH=(int)Math.round(targetW / aspect);
            int maxH=Math.max(400,PhoneClientConfig.CAMERA_MAX_HEIGHT.get());
            if(targetH>maxH){ targetH=maxH; targetW=(int)Math.round(targetH*aspect); }
            BufferedImage out=new BufferedImage(targetW,targetH,BufferedImage.TYPE_INT_ARGB);
            Graphics2D g=out.createGraphics();
            try{
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
                g.drawImage(source,0,0,targetW,targetH,cropX,cropY,cropX+cropW,cropY+cropH,null);
            }finally{ g.dispose(); }
            // Shrink step by step until the encoded PNG fits within the size limit.
            byte[] png=png(out);
            // Each pass keeps 86% of the width, never below 240: 420, 361, 310, 267, 240. At 240
            // the loop stops, and a PNG still above 400000 bytes fails the check below.
            while(png.length>400_000 && out.getWidth()>240){
                int w=Math.max(240,(int)Math.round(out.getWidth()*0.86));
                int h=(int)Math.round(w/aspect);
                out=resize(out,w,h);
                png=png(out);
            }
            if(png.length<64 || png.length>400_000) throw new IllegalStateException("Encoded photo too large/invalid");
            Path local=localFile(id);
            if(local==null) throw new IllegalStateException("Invalid photo id");
            Files.createDirectories(local.getParent());
            // The file is read back and checked, and those re-read bytes are what gets installed
            // and uploaded.
            Files.write(local,png,StandardOpenOption.CREATE,StandardOpenOption.TRUNCATE_EXISTING,StandardOpenOption.WRITE);
            byte[] verify=Files.readAllBytes(local);
            if(!validPng(verify)) throw new IllegalStateException("Local photo verification failed");
            // The texture and the shared collections are touched only in this execute task, not on
            // the worker.
            Minecraft.m_91087_().execute(()->finishOnRenderThread(id,verify,done));
        }catch(Throwable t){
            Minecraft.m_91087_().execute(()->finishProcessing(done,""));
        }
    }

    private static void finishOnRenderThread(String id,byte[] bytes,Consumer<String> done){
        try{
            if(!installTexture(id,bytes,false)){ finishProcessing(done,""); return; }
            // Removing first means a repeated id moves to the front instead of appearing twice.
            GALLERY.remove(id); GALLERY.add(0,id); REQUESTED.remove(id);
            // Upload and sound failures are swallowed so the capture still reports its id.
            try{ PhonePhotoNetwork.upload(id,bytes); }catch(Throwable ignored){}
            try{ PhoneSounds.shutter(); }catch(Throwable ignored){}
            finishProcessing(done,id);
        }catch(Throwable t){ finishProcessing(done,""); }
    }

    private static BufferedImage resize(BufferedImage in,int w,int h){
        BufferedImage out=new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
        Graphics2D g=out.createGraphics();
        try{
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
            g.drawImage(in,0,0,w,h,null);
        }finally{ g.dispose(); }
        return out;
    }

    private static byte[] png(BufferedImage image) throws Exception{
        // 256000 is only the starting capacity; the stream grows for larger images.
        ByteArrayOutputStream out=new ByteArrayOutputStream(256_000);
        if(!ImageIO.write(image,"png",out)) throw new IllegalStateException("PNG encoder unavailable");
        return out.toByteArray();
    }

    /**
     * Clearing PROCESSING before reporting ends a started capture; finish alone, used for rejected
     * starts, leaves the flag as it is, turns a null id into "" and skips a null consumer.
     */
    private static void finishProcessing(Consumer<String> done,String id){ PROCESSING.set(false); finish(done,id); }
    private static void finish(Consumer<String> done,String id){ if(done!=null) done.accept(id==null?"":id); }

    /**
     * Loads the newest gallery photo from disk into the single camera_preview location. It returns
     * false when there is no photo, the file is missing, or the image is under 2x2.
     */
    public static boolean capturePreview(){
        String latest=latest();
        if(latest.isBlank()) return false;
        Path f=localFile(latest);
        if(f==null || !Files.isRegularFile(f)) return false;
        try{
            byte[] bytes=Files.readAllBytes(f);
            NativeImage image=decode(bytes);
            if(image==null || image.m_84982_()<2 || image.m_85084_()<2){ if(image!=null) image.close(); return false; }
            Minecraft mc=Minecraft.m_91087_();
            ResourceLocation loc=new ResourceLocation("caltevel_phone","camera_preview");
            // The old preview goes to m_118513_, the same call used for replaced and evicted
            // photos, before the same name is registered again.
            if(preview!=null) mc.m_91097_().m_118513_(preview);
            DynamicTexture texture=new DynamicTexture(image);
            mc.m_91097_().m_118495_(loc,texture);
            preview=loc; previewW=image.m_84982_(); previewH=image.m_85084_();
            return true;
        }catch(Throwable ignored){ return false; }
    }

    public static boolean drawPreview(GuiGraphics g,int x,int y,int w,int h){
        if(preview==null) return false;
        // Stretches the whole preview into w x h, without the aspect cropping that draw applies.
        g.m_280411_(preview,x,y,w,h,0,0,previewW,previewH,previewW,previewH); return true;
    }
    public static String capture(){ return ""; }

    public static void receive(String id,byte[] bytes){
        if(id==null || id.isBlank() || !validPng(bytes)) return;
        Minecraft mc=Minecraft.m_91087_();
        Runnable install=()->{
            try{
                // If the file cannot be written, the id leaves REQUESTED so a later draw can ask
                // again.
                if(!persistLocal(id,bytes)){ REQUESTED.remove(id); return; }
                if(installTexture(id,bytes,true)){ if(!GALLERY.contains(id))GALLERY.add(0,id); }
                else { REQUESTED.remove(id); GALLERY.remove(id); }
            }catch(Throwable ignored){ REQUESTED.remove(id); GALLERY.remove(id); }
        };
        // The work runs at once when m_18695_ is true and is otherwise queued with execute.
        if(mc.m_18695_()) install.run(); else mc.execute(install);
    }

    /**
     * Decodes the photo and registers it as a texture, evicting the oldest cached textures
     * when the cache limit is exceeded. Undecodable photos received from the server are
     * reported back when {@code rejectServerInvalid} is set.
     */
    private static boolean installTexture(String id,byte[] bytes,boolean rejectServerInvalid){
        Minecraft mc=Minecraft.m_91087_(); NativeImage image=null;
        try{
            image=decode(bytes);
            if(image==null || image.m_84982_()<2 || image.m_85084_()<2){
                if(image!=null)image.close();
                if(rejectServerInvalid){ try{PhonePhotoNetwork.rejectInvalid(id);}catch(Throwable ignored){} }
                return false;
            }
            int iw=image.m_84982_(), ih=image.m_85084_();
            // The texture name depends only on the id (hyphens removed), so reinstalling an id
            // reuses it.
            ResourceLocation loc=new ResourceLocation("caltevel_phone","phone_photo/"+id.replace("-",""));
            // The old texture for this id is released first, so the later put lands at the end of
            // the insertion order.
            ResourceLocation old=CACHE.remove(id); if(old!=null)mc.m_91097_().m_118513_(old);
            DynamicTexture texture=new DynamicTexture(image);
            mc.m_91097_().m_118495_(loc,texture);
            // The image now belongs to the registered texture; clearing the reference keeps the
            // catch block from closing it.
            SIZES.put(id,new int[]{iw,ih}); CACHE.put(id,loc); REQUESTED.remove(id); image=null;
            // Evicts the oldest ids until the size fits PHOTO_TEXTURE_CACHE, e.g. with a limit of
            // 3 and A, B, C cached, installing D evicts A. Dropping REQUESTED lets draw reload an
            // evicted photo.
            while(CACHE.size()>PhoneClientConfig.PHOTO_TEXTURE_CACHE.get()){
                String first=CACHE.keySet().iterator().next();
                ResourceLocation oldTexture=CACHE.remove(first); SIZES.remove(first); REQUESTED.remove(first);
                if(oldTexture!=null)mc.m_91097_().m_118513_(oldTexture);
            }
            return true;
        }catch(Throwable ignored){ if(image!=null)try{image.close();}catch(Throwable x){} return false; }
    }

    private static NativeImage decode(byte[] bytes) throws Exception{
        // The flip sets position 0 and limit bytes.length, so the read sees exactly the copied
        // bytes.
        ByteBuffer buf=ByteBuffer.allocateDirect(bytes.length); buf.put(bytes); buf.flip();
        return NativeImage.m_85062_(buf);
    }

    public static boolean draw(GuiGraphics g,String id,int x,int y,int w,int h){
        if(id==null||id.isBlank())return false;
        ResourceLocation loc=CACHE.get(id);
        // A cache miss tries the local file. A file that will not install is deleted and its id
        // leaves the gallery; if nothing loads, one server request is sent and false is returned
        // until a later call finds the texture.
        if(loc==null){
            Path f=localFile(id); byte[] b;
            if(f!=null && Files.isRegularFile(f)){
                try{
                    b=Files.readAllBytes(f);
                    if(installTexture(id,b,false)){
                        loc=CACHE.get(id);
                    }else{
                        Files.deleteIfExists(f);
                        GALLERY.remove(id);
                    }
                }catch(Throwable ignored){ GALLERY.remove(id); }
            }
            if(loc==null){ if(REQUESTED.add(id)) PhonePhotoNetwork.request(id); return false; }
        }
        int[] size=SIZES.get(id); int tw=size==null?1:Math.max(1,size[0]), th=size==null?1:Math.max(1,size[1]);
        if(w<=0||h<=0)return false;
        // Centre-crops to the target aspect. A 300x400 photo in 100x100 has source 0.75 < 1.0, so
        // vh=300 and v=50, using rows 50 to 349.
        double source=(double)tw/th; double target=(double)w/h; int u=0,v=0,uw=tw,vh=th;
        if(source>target){ uw=Math.max(1,(int)Math.round(th*target)); u=Math.max(0,(tw-uw)/2); }
        else if(source<target){ vh=Math.max(1,(int)Math.round(tw/target)); v=Math.max(0,(th-vh)/2); }
        g.m_280411_(loc,x,y,w,h,u,v,uw,vh,tw,th); return true;
    }

    public static void setGallery(String raw){
        refreshLocalGallery();
        List<String> serverIds=new ArrayList<>();
        // Server ids are split on '|', with blanks and duplicates dropped, and appended after ids
        // already present.
        if(raw!=null&&!raw.isBlank())for(String s:raw.split("\\|")) if(!s.isBlank()&&!serverIds.contains(s))serverIds.add(s);
        for(String id:serverIds){
            if(!GALLERY.contains(id)) GALLERY.add(id);
            Path f=localFile(id);
            if(f!=null&&Files.isRegularFile(f)) continue;
            // Missing locally: ask the server for the photo once.
            if(!CACHE.containsKey(id)&&REQUESTED.add(id)) PhonePhotoNetwork.request(id);
        }
    }

    public static void refreshLocalGallery(){
        try{
            Path root=localDir(); Files.createDirectories(root);
            List<Path> files=new ArrayList<>();
            try(Stream<Path> stream=Files.list(root)){ stream.filter(file->file.getFileName().toString().endsWith(".png")).forEach(files::add); }
            // Unreadable timestamps count as 0 and sort last.
            files.sort((a,b)->Long.compare(lastModified(b),lastModified(a)));
            Set<String> validIds=new LinkedHashSet<>();
            for(Path p:files){
                String name=p.getFileName().toString(); String id=name.substring(0,name.length()-4);
                // Names that are not UUIDs are skipped without being deleted.
                try{UUID.fromString(id);}catch(Exception ignored){continue;}
                if(isUsableFile(p)) validIds.add(id);
                else try{Files.deleteIfExists(p);}catch(Exception ignored){}
            }
            // Drops ids whose file still exists but is not in validIds; ids with no local file,
            // such as server ids not yet downloaded, stay.
            GALLERY.removeIf(id->{ Path f=localFile(id); return f!=null && Files.exists(f) && !validIds.contains(id); });
            for(String id:validIds)if(!GALLERY.contains(id))GALLERY.add(id);
        }catch(Throwable ignored){}
    }

    /**
     * Usable means validPng passes and the image decodes to at least 2x2; a decoded image is
     * always closed.
     */
    private static boolean isUsableFile(Path p){
        NativeImage image=null;
        try{
            byte[] b=Files.readAllBytes(p); if(!validPng(b)) return false;
            image=decode(b);
            return image.m_84982_() >= 2 && image.m_85084_() >= 2;
        }catch(Throwable ignored){ return false; }
        finally{ if(image!=null) try{ image.close(); }catch(Throwable ignored){} }
    }
    private static long lastModified(Path p){ try{ return Files.getLastModifiedTime(p).toMillis(); }catch(Exception e){ return 0L; } }

    /**
     * Succeeds only if the file then exists with exactly bytes.length bytes; an invalid id or
     * invalid bytes return false without writing.
     */
    private static boolean persistLocal(String id,byte[] bytes){
        Path f=localFile(id); if(f==null||!validPng(bytes)) return false;
        try{Files.createDirectories(f.getParent());Files.write(f,bytes,StandardOpenOption.CREATE,StandardOpenOption.TRUNCATE_EXISTING,StandardOpenOption.WRITE);return Files.isRegularFile(f)&&Files.size(f)==bytes.length;}catch(Throwable ignored){return false;}
    }
    /**
     * Needs at least 64 bytes and checks only the eight-byte PNG signature, nothing past it.
     */
    private static boolean validPng(byte[] bytes){
        if(bytes==null||bytes.length<64)return false;
        return (bytes[0]&255)==137&&bytes[1]==80&&bytes[2]==78&&bytes[3]==71&&bytes[4]==13&&bytes[5]==10&&bytes[6]==26&&bytes[7]==10;
    }
    /**
     * Rescans the folder on every call; the result is a read-only view of GALLERY, so it reflects
     * later changes.
     */
    public static List<String> gallery(){ refreshLocalGallery(); return Collections.unmodifiableList(GALLERY); }
    public static String latest(){ refreshLocalGallery(); return GALLERY.isEmpty()?"":GALLERY.get(0); }
    public static String localFolder(){ return localDir().toAbsolutePath().toString(); }
    private PhonePhotoClient(){}
}
