/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: the weight a member adds to the running sum at its score.
 */
package edu.mit.broad.genome.alg.gsea;

public interface GeneSetScoringTable {

    double getWeight(double score);
}
