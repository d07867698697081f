/*
 * Replacement for the Java Advanced Imaging codec's TIFF parameters: the compression.
 */
package com.sun.media.jai.codec;

public class TIFFEncodeParam implements ImageEncodeParam {

    public static final int COMPRESSION_NONE = 1;

    private int compression = COMPRESSION_NONE;

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public int getCompression() {
        return compression;
    }
}
