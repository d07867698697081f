/*
 * Replacement for the Java Advanced Imaging codec's JPEG parameters: the quality, from 0 to 1.
 */
package com.sun.media.jai.codec;

public class JPEGEncodeParam implements ImageEncodeParam {

    private float quality = 0.75f;

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public float getQuality() {
        return quality;
    }
}
