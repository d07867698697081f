/*
 * Replacement for Java Advanced Imaging, which no package registry serves. Only the "filestore"
 * operation this program uses: it writes an image to a file through javax.imageio.
 */
package javax.media.jai;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;

public final class JAI {

    private JAI() {
    }

    /**
     * Runs "filestore": writes the image to the path in the format ("png", "jpeg", "tiff" or "bmp")
     * with the codec parameters.
     *
     * @return the image written
     * @throws IllegalArgumentException for another operation, an unknown format or a failed write
     */
    public static RenderedImage create(String operation, Object image, Object path, Object format, Object param) {
        if (!"filestore".equals(operation)) {
            throw new IllegalArgumentException("Unsupported operation " + operation + ".");
        }
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName((String) format);
        if (!writers.hasNext()) {
            throw new IllegalArgumentException("No writer for format " + format + ".");
        }
        ImageWriter writer = writers.next();
        ImageWriteParam writeParam = writer.getDefaultWriteParam();
        if (param instanceof JPEGEncodeParam) {
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionQuality(((JPEGEncodeParam) param).getQuality());
        } else if (param instanceof TIFFEncodeParam && writeParam.canWriteCompressed()) {
            writeParam.setCompressionMode(ImageWriteParam.MODE_DISABLED);
        }
        File file = new File((String) path);
        // An existing longer file would keep its tail, so it is replaced.
        file.delete();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage((RenderedImage) image, null, null), writeParam);
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to write " + path + ": " + e.getMessage(), e);
        } finally {
            writer.dispose();
        }
        return (RenderedImage) image;
    }
}
