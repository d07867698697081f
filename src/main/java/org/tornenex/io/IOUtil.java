package org.tornenex.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * File names, streams and number parsing shared by the readers and writers.
 */
public class IOUtil {

    private IOUtil() {
    }

    /**
     * @return the last part of a path or URL, such as "a.gct" for "/data/a.gct"
     */
    public static String getName(String path) {
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
        return path.substring(slash + 1);
    }

    /**
     * @return the extension of the file name without the dot, or null when it has none
     */
    public static String getExtension(String path) {
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : null;
    }

    /**
     * @return the path without the file name's extension, such as "/data/a" for "/data/a.gct"
     */
    public static String getBaseFileName(String path) {
        String extension = getExtension(path);
        return extension == null ? path : path.substring(0, path.length() - extension.length() - 1);
    }

    /**
     * @return the file's name without directory and extension
     */
    public static String getBaseFileName(File file) {
        return getBaseFileName(file.getName());
    }

    /**
     * @return the canonical path, or the absolute path when it cannot be resolved
     */
    public static String getPath(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    /**
     * Opens a local file, or a URL when the path names a protocol.
     */
    public static InputStream getInputStream(String path) throws IOException {
        if (path.matches("^[a-zA-Z][a-zA-Z0-9+.-]+://.*")) {
            return new URL(path).openStream();
        }
        return new FileInputStream(path);
    }

    /**
     * Reads a double; "NA", "NaN" and an empty string give NaN.
     *
     * @throws NumberFormatException when the text is not a number
     */
    public static double parseDouble(String s) {
        s = s.trim();
        if (s.equals("") || s.equalsIgnoreCase("NA") || s.equalsIgnoreCase("NaN")) {
            return Double.NaN;
        }
        return Double.parseDouble(s);
    }

    public static int parseInt(String s) {
        return Integer.parseInt(s.trim());
    }

    public static long parseLong(String s) {
        return Long.parseLong(s.trim());
    }

    /**
     * @return the number with at most four decimals
     */
    public static String format(double d) {
        return new DecimalFormat("0.####").format(d);
    }
}
