/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: the weighting schemes: Weighted weighs a member by the size of its score, Classic by 1.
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

    public static class Classic implements GeneSetScoringTable {
        public double getWeight(double score) {
            return 1;
        }
    }
}
