/*
 * Converts a NativeImage pixel by pixel into an RGB BufferedImage, then writes JPEG at quality
 * 0.85, 0.70 and 0.55 in turn. It returns the first result no larger than `budget`, or null if all
 * three exceed it. If no JPEG writer exists it throws.
 */
package nl.caltevel.phone.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/** Small-dimension JPEG encoder used between client rendering and packets. */
final class PhoneVideoJpeg {
    static byte[] encode(NativeImage source, int budget) throws IOException {
        BufferedImage image = new BufferedImage(source.m_84982_(), source.m_85084_(), BufferedImage.TYPE_INT_RGB);
        // NativeImage stores ABGR; JPEG/AWT expects RGB components.
        for (int y = 0; y < source.m_85084_(); y++) for (int x = 0; x < source.m_84982_(); x++) {
            int abgr = source.m_84985_(x, y);
            // Red and blue bytes swap and alpha is dropped; for example 0xFF112233 becomes
            // 0x332211.
            image.setRGB(x, y, ((abgr & 255) << 16) | (abgr & 65280)
                    | ((abgr >>> 16) & 255));
        }
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
        if (!writers.hasNext()) throw new IOException("JPEG encoder unavailable");
        ImageWriter writer = writers.next();
        try {
            for (float quality : new float[]{.85f, .70f, .55f}) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (MemoryCacheImageOutputStream output =
                             new MemoryCacheImageOutputStream(bytes)) {
                    // One writer is reused, with a fresh output stream for each quality attempt.
                    writer.setOutput(output); ImageWriteParam settings = writer.getDefaultWriteParam();
                    settings.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                    settings.setCompressionQuality(quality);
                    writer.write(null, new IIOImage(image, null, null), settings); output.flush();
                    if (bytes.size() <= budget) return bytes.toByteArray();
                }
            }
            return null;
        } finally { writer.dispose(); image.flush(); }
    }
    private PhoneVideoJpeg() {}
}
