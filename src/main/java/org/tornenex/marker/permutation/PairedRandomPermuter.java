/*
 * Builds random two-class label arrays by swapping labels within fixed index pairs: pair i joins
 * classZeroIndices[i] and classOneIndices[i], and each next() flips a coin per pair to choose
 * which member gets label 1. The seeded generator persists across calls, so equal seeds give equal
 * sequences.
 */
package org.tornenex.marker.permutation;

import cern.jet.random.engine.MersenneTwister;

public class PairedRandomPermuter implements Permuter {

    private MersenneTwister random;
    private int[] classZeroIndices;
    private int[] classOneIndices;

    public PairedRandomPermuter(int[] classZeroIndices,
                                int[] classOneIndices,
                                int seed) {

        this.classZeroIndices = classZeroIndices;
        this.classOneIndices = classOneIndices;
        this.random = new MersenneTwister(seed);
        if (classZeroIndices.length != classOneIndices.length) {
            throw new IllegalArgumentException();
        }
    }

    public int[] next() {
        // The array is sized 2n for n pairs, so every index must be below 2n; positions that
        // belong to no pair stay 0.
        int[] newAssignments = new int[2 * classZeroIndices.length];
        int length = classZeroIndices.length;
        for (int i = 0; i < length; i++) {
            if (random.nextDouble() < 0.5) {
                newAssignments[classZeroIndices[i]] = 1;
                newAssignments[classOneIndices[i]] = 0;
            } else {
                newAssignments[classZeroIndices[i]] = 0;
                newAssignments[classOneIndices[i]] = 1;
            }
        }
        return newAssignments;
    }
}
