/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: the source of the random numbers of a permutation test.
 */
package edu.mit.broad.genome.math;

import java.util.Random;

public interface RandomSeedGenerator {

    Random getRandom();
}
