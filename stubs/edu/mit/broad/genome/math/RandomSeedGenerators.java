/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: random number sources; Custom repeats its numbers for the same seed.
 */
package edu.mit.broad.genome.math;

import java.util.Random;

public class RandomSeedGenerators {

    private RandomSeedGenerators() {
    }

    public static class Custom implements RandomSeedGenerator {
        private final long seed;

        public Custom(long seed) {
            this.seed = seed;
        }

        /**
         * @return a new generator started at the seed
         */
        public Random getRandom() {
            return new Random(seed);
        }
    }
}
