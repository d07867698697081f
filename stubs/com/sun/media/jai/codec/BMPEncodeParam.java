/*
 * Replacement for the Java Advanced Imaging codec's BMP parameters.
 */
package com.sun.media.jai.codec;

public class BMPEncodeParam implements ImageEncodeParam {
}
