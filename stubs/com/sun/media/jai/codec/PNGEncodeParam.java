/*
 * Replacement for the Java Advanced Imaging codec's PNG parameters; RGB is the colour form.
 */
package com.sun.media.jai.codec;

public abstract class PNGEncodeParam implements ImageEncodeParam {

    public static class RGB extends PNGEncodeParam {
    }
}
