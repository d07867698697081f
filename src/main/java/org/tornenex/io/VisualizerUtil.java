package org.tornenex.io;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.tornenex.io.gct.GctWriter;
import org.tornenex.matrix.Dataset;

/**
 * Writing datasets from the windows: the window shows a failure over itself.
 */
public class VisualizerUtil {

    private VisualizerUtil() {
    }

    /**
     * @param format             the format, "gct"
     * @param checkFileExtension whether to add the format's extension when the name lacks it
     * @throws IOException when the file cannot be written; the caller shows the message
     */
    public static void write(Component parent, Dataset dataset, String format, String path, boolean checkFileExtension)
            throws IOException {
        DatasetWriter writer = new GctWriter();
        if (!writer.getFormatName().equals(format)) {
            throw new IOException("Unknown output format: " + format);
        }
        String file = checkFileExtension ? writer.checkFileExtension(path) : path;
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            writer.write(dataset, os);
        } finally {
            if (os != null) os.close();
        }
    }
}
