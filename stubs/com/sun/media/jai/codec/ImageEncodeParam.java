/*
 * Replacement for the Java Advanced Imaging codec's encoding parameters, which no package registry
 * serves; JAI's "filestore" replacement (javax.media.jai.JAI) reads them when it writes with ImageIO.
 */
package com.sun.media.jai.codec;

public interface ImageEncodeParam {
}
