/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: the weighting scheme: Weighted weighs a member by the size of its score.
 */
package edu.mit.broad.genome.alg.gsea;

public class GeneSetScoringTables {

    private GeneSetScoringTables() {
    }

    public static class Weighted implements GeneSetScoringTable {
        public double getWeight(double score) {
            return Math.abs(score);
        }
    }
}
