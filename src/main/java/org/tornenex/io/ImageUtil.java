/*
 * Reads, writes and converts colours and images. Colours are parsed from hex, decimal or "r:g:b"
 * strings and from files of one colour per line, and are written to and read from ";"-separated
 * packed RGB integers. Images are saved through JAI for jpeg, png, tiff and bmp, while a Drawable
 * saved as eps is drawn straight into a PostScript graphics context; other Drawables are first
 * rendered to an in-memory image by snapshot. The format-to-extension table drives the optional
 * step that appends a missing extension to the output file name.
 */
package org.tornenex.io;

import com.sun.media.jai.codec.BMPEncodeParam;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.PNGEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.media.jai.JAI;

import org.tornenex.gui.Drawable;
import org.freehep.graphicsio.ps.PSGraphics2D;

public class ImageUtil {

    /**
     * Maps a format name to its known extensions, preferred extension first; the keys are the
     * format strings the saveImage methods accept.
     */
    private static Map<String, String[]> fileFormatToExtensions = new HashMap<String, String[]>();
    static {
        fileFormatToExtensions.put("jpeg", new String[]{".jpeg", ".jpg"});
        fileFormatToExtensions.put("png", new String[]{".png"});
        fileFormatToExtensions.put("tiff", new String[]{".tiff"});
        fileFormatToExtensions.put("eps", new String[]{".eps", ".ps"});
        fileFormatToExtensions.put("bmp", new String[]{".bmp"});
    }

    private ImageUtil() {
    }

    /**
     * Parse a Color map from the specified file, one color per non-blank line.
     * @param file
     * @return Color map or null if unable to parse file.
     */
    public static Color[] parseColorMap(File file) {
        // Blank lines are skipped; a malformed line throws NumberFormatException from decodeColor,
        // which is not caught here, while a read failure makes the method return null.
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String s = null;
            List<Color> colors = new ArrayList<Color>();
            while ((s = br.readLine()) != null) {
                if (s.trim().equals("")) {
                    continue;
                }
                Color c = decodeColor(s);
                colors.add(c);
            }
            return colors.toArray(new Color[0]);
        } catch (IOException ioe) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    // ignore for now
                }
            }
        }
        return null;
    }

    /**
     * Decode strings such as "#FF00FF" or "255:0:255" into a Color.
     * @see Color#decode(String)
     * @param s
     * @return
     */
    public static Color decodeColor(String s) {
    	try {
    		// Color.decode takes forms such as "#FF00FF", "0xFF00FF" or a decimal integer;
    		// anything it rejects is retried as a colon-separated triplet, whose own
    		// NumberFormatException then reaches the caller.
    		return Color.decode(s);
    	} catch (NumberFormatException nfe){
    		return decodeRGBTriplet(s);
    	}
    }

    public static String toString(Color color) {
        // getRGB packs alpha into the high byte, so opaque red gives "-65536", which parseString
        // reads back into the same colour.
        return String.valueOf(color.getRGB());
    }

    public static String toString(Color[] colors) {
        StringBuffer buf = new StringBuffer();
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            if (i > 0) {
                buf.append(";");
            }
            buf.append(colors[i].getRGB());
        }
        return buf.toString();
    }

    /**
     * Parse Color array from string of form "a;b;....;" where a , b, are RGB integer values.
     * @param s
     * @return
     */
    public static Color[] parseString(String s) {
        // Null or empty input yields an empty array rather than a parse error.
        if (s == null || s.length() == 0) {
            return new Color[0];
        }
        // split drops trailing empty strings, so "1;2;" gives two tokens, but an empty token in
        // the middle, as in "1;;2", fails in parseInt; new Color(int) ignores alpha bits, so every
        // result is opaque.
        String[] tokens = s.split(";");
        Color[] colors = new Color[tokens.length];
        int length = tokens.length;
        for (int i = 0; i < length; i++) {
            colors[i] = new Color(Integer.parseInt(tokens[i]));
        }
        return colors;
    }

    /**
     * Decode strings such as "255:255:255" into a Color.
     * @see Color#decode(String)
     * @param triplet
     * @return
     */
    public static Color decodeRGBTriplet(String triplet) {
        String[] rgb = triplet.split(":");
        // Exactly three parts are required, so "255:0" and "1:2:3:4" are both rejected.
        if (rgb.length != 3) {
            throw new NumberFormatException("Invalid rgb triplet " + triplet);
        }
        int r = 0;
        int g = 0;
        int b = 0;
        r = Integer.parseInt(rgb[0]);
        g = Integer.parseInt(rgb[1]);
        b = Integer.parseInt(rgb[2]);
        // Out-of-range parts such as "300:0:0" make Color throw IllegalArgumentException, rethrown
        // as NumberFormatException so callers of decodeColor see one exception type.
        try {
            return new Color(r, g, b);
        } catch (IllegalArgumentException iae) {
            throw new NumberFormatException(iae.getMessage());
        }
    }

    /** Get the known file extensions for this format. The first is the preferred and default extension. */
    public static String[] getExtensions(String fileFormat) {
        return fileFormatToExtensions.get(fileFormat);
    }

    public static void saveImage(BufferedImage bi, File outputFile, String outputFileFormat, boolean checkExtension)
            throws IOException {
        if (checkExtension) {
             // The extension is fixed before the format is checked, and only the name changes; the
             // parent directory is kept.
             outputFile = new File(outputFile.getParentFile(), checkFileExtension(outputFile.getName(), outputFileFormat));
        }

        ImageEncodeParam fParam = null;

        // Format names match exactly and case-sensitively; "eps", though listed in the extension
        // table, is rejected here and handled only by the Drawable overload.
        if (outputFileFormat.equals("jpeg")) {
            JPEGEncodeParam jpegParam = new JPEGEncodeParam();
            // 1 is the top of the 0 to 1 quality range.
            jpegParam.setQuality(1f);
            fParam = jpegParam;
        } else if (outputFileFormat.equals("png")) {
            fParam = new PNGEncodeParam.RGB();
        } else if (outputFileFormat.equals("tiff")) {
            TIFFEncodeParam param = new TIFFEncodeParam();
            param.setCompression(TIFFEncodeParam.COMPRESSION_NONE);
            fParam = param;
        } else if (outputFileFormat.equals("bmp")) {
            fParam = new BMPEncodeParam();
        } else {
            throw new IllegalArgumentException("Unknown output file format: " + outputFileFormat + ".");
        }

        // Save to the file.
        JAI.create("filestore", bi, outputFile.getCanonicalPath(), outputFileFormat, fParam);
        System.gc();
    }

    public static void saveImage(Drawable drawable, String format, File file, boolean checkFileExtension) throws IOException {

        // The eps path writes vector output through FreeHEP's PSGraphics2D and applies the
        // extension check itself, since it bypasses the BufferedImage overload.
        if (format.equals("eps")) {
            Properties p = new Properties();

            if (checkFileExtension) {
                file = new File(file.getParent(), checkFileExtension(file.getName(), format));
            }
            p.setProperty("PageSize", "A5");

            PSGraphics2D g = new PSGraphics2D(file, drawable.getPreferredSize());
            g.setProperties(p);
            g.startExport();

            // Set the background to white.
            Dimension size = drawable.getPreferredSize();
            // Filling white before switching to black gives a white page background and a black
            // default pen for the drawable.
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, size.width, size.height);
            g.setColor(Color.BLACK);
            Rectangle rect = new Rectangle(size);
            drawable.draw(g, rect);
            g.endExport();
            g.dispose();
        } else {
            BufferedImage image = snapshot(drawable);
            // The flag is passed on, so the extension check happens once, in the image overload.
            saveImage(image, file, format, checkFileExtension);
        }
    }

    /**
     * Create a snapshot (image) of the drawable.
     * @see org.tornenex.gui.Drawable
     * @param drawable
     * @return An image of the drawable.
     */
    public static BufferedImage snapshot(Drawable drawable) {
        // The preferred size sets the image size; a zero width or height makes the BufferedImage
        // constructor throw IllegalArgumentException.
        Dimension size = drawable.getPreferredSize();
        // TYPE_3BYTE_BGR has no alpha channel, so the white fill below becomes the opaque
        // background for every format.
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size.width, size.height);
        g.setColor(Color.BLACK);
        Rectangle rect = new Rectangle(size);
        drawable.draw(g, rect);
        g.dispose();
        return image;
    }

    /**
     * A name already ending in any known extension is kept: "plot.jpg" stays, while "plot" with
     * "jpeg" becomes "plot.jpeg". The test is case-sensitive, so "plot.JPG" becomes
     * "plot.JPG.jpeg", and an unknown format leaves the name as it is.
     */
    private static String checkFileExtension(String outputFileName, String outputFileFormat) {
        String[] extensions = getExtensions(outputFileFormat);
        if (extensions != null && extensions.length > 0) {
            for (int i = 0; i < extensions.length; i++) {
                if (outputFileName.endsWith(extensions[i])) {
                    return outputFileName;
                }
            }
            return (outputFileName + extensions[0]);
        } else {
            return outputFileName;
        }
    }
}
