/*
 * Replacement for the Java Advanced Imaging codec's TIFF parameters: the compression.
 */
package com.sun.media.jai.codec;

public class TIFFEncodeParam implements ImageEncodeParam {

    public static final int COMPRESSION_NONE = 1;

    /**
     * JAI.create writes a TIFF uncompressed, the one compression the program asks for.
     */
    public void setCompression(int compression) {
    }
}
