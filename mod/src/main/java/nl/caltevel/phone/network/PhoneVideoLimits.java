/*
 * Holds the server's limits for a live video frame and checks frames against them. A frame passes
 * when it is within the byte limit and its PNG or JPEG header gives a size of at most 432 by 582
 * pixels.
 */
package nl.caltevel.phone.network;

import java.nio.ByteBuffer;

public record PhoneVideoLimits(int bytes, int fps) {
    /**
     * Clamps both values, for example bytes 500 becomes 1000, 50000 becomes WIRE_MAX (24000), fps
     * 0 becomes 1 and fps 30 becomes 15.
     */
    public PhoneVideoLimits { bytes=Math.max(1000,Math.min(PhoneVideoNetwork.WIRE_MAX,bytes)); fps=Math.max(1,Math.min(15,fps)); }
    /**
     * Divides rounding up, so frames never come faster than fps; for example, fps 15 gives
     * (1000+14)/15 = 67 ms.
     */
    public long intervalMillis(){ return (1000L + fps - 1L) / fps; }
    public boolean accepts(byte[] data){ return data.length<=bytes && dimensions(data)!=null; }

    public static int[] dimensions(byte[] data){
        if(data.length<24) return null;
        // PNG: width and height sit in the IHDR chunk
        if(data[0]==(byte)0x89 && data[1]=='P' && data[2]=='N' && data[3]=='G'){
            // Reads big-endian width at offset 16 and height at offset 20, which is why at least
            // 24 bytes are required.
            ByteBuffer b=ByteBuffer.wrap(data); return bounded(b.getInt(16), b.getInt(20));
        }
        if((data[0]&0xff)!=0xff || (data[1]&0xff)!=0xd8) return null;
        // JPEG: walk the segments until a baseline/extended/progressive SOF header
        int i=2;
        while(i+3<data.length){
            if((data[i++]&0xff)!=0xff) return null;
            while(i<data.length && (data[i]&0xff)==0xff) i++;
            if(i>=data.length) return null;
            int marker=data[i++]&0xff;
            if(marker==0xda||marker==0xd9) return null;
            if(marker==0x01 || (marker>=0xd0&&marker<=0xd7)) continue;
            if(i+2>data.length) return null;
            int length=((data[i]&0xff)<<8)|(data[i+1]&0xff);
            if(length<2 || i+length>data.length) return null;
            if(marker==0xc0||marker==0xc1||marker==0xc2){
                if(length<8) return null;
                // The SOF body holds a two-byte length, one precision byte, then height and width,
                // so height is read from offsets 3 and 4 and width from offsets 5 and 6.
                int h=((data[i+3]&0xff)<<8)|(data[i+4]&0xff);
                int w=((data[i+5]&0xff)<<8)|(data[i+6]&0xff);
                return bounded(w,h);
            }
            i+=length;
        }
        return null;
    }

    private static int[] bounded(int w,int h){ return w>0&&h>0&&w<=432&&h<=582 ? new int[]{w,h} : null; }
}
