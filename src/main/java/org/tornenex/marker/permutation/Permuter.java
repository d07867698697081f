/*
 * Source of successive int arrays, each returned by a next() call.
 */
package org.tornenex.marker.permutation;

public interface Permuter {

    int[] next();

}
