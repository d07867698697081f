/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: the running-sum enrichment score of a set of members at ranks of a ranked list.
 */
package edu.mit.broad.genome.alg.gsea;

public class DefaultGeneSetCohort {

    private DefaultGeneSetCohort() {
    }

    /**
     * Scores sets of ranks with a weighting table. Walking down the list, the running sum rises
     * at each member by its weight over the members' total weight, and falls at each other rank
     * by one over the number of other ranks; the enrichment score is its largest deviation from
     * zero. Members of zero total weight count one each.
     */
    public static class Generator {
        private final GeneSetScoringTable table;

        private final boolean skipMissing;

        /**
         * @param skipMissing whether members the ranked list lacks are left out; otherwise they
         *                    are an error
         */
        public Generator(GeneSetScoringTable table, boolean skipMissing) {
            this.table = table;
            this.skipMissing = skipMissing;
        }

        public boolean isSkipMissing() {
            return skipMissing;
        }

        /**
         * @param hitRanks the members' ranks, in increasing order
         * @param scores   the scores of the ranked list, rank 0 first
         * @return the enrichment score and the rank where it is reached
         */
        public double[] score(int[] hitRanks, double[] scores) {
            int n = scores.length;
            int k = hitRanks.length;
            double total = 0;
            for (int r : hitRanks) total += table.getWeight(scores[r]);
            boolean flat = total == 0;
            if (flat) total = k;
            double misses = n - k;
            double cumulative = 0;
            double best = 0;
            int bestRank = -1;
            for (int j = 0; j < k; j++) {
                int r = hitRanks[j];
                double before = cumulative / total - (misses == 0 ? 0 : (r - j) / misses);
                if (Math.abs(before) > Math.abs(best)) {
                    best = before;
                    bestRank = r - 1;
                }
                cumulative += flat ? 1 : table.getWeight(scores[r]);
                double after = cumulative / total - (misses == 0 ? 0 : (r + 1 - (j + 1)) / misses);
                if (Math.abs(after) > Math.abs(best)) {
                    best = after;
                    bestRank = r;
                }
            }
            return new double[]{best, bestRank};
        }
    }
}
