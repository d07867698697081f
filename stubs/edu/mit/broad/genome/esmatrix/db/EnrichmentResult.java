/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: the enrichment of one gene set on one ranked list.
 */
package edu.mit.broad.genome.esmatrix.db;

import edu.mit.broad.genome.objects.GeneSet;

public class EnrichmentResult {

    private final GeneSet geneSet;

    private final EnrichmentScore score;

    private final EnrichmentSignal signal;

    private final int[] hitRanks;

    public EnrichmentResult(GeneSet geneSet, EnrichmentScore score, EnrichmentSignal signal, int[] hitRanks) {
        this.geneSet = geneSet;
        this.score = score;
        this.signal = signal;
        this.hitRanks = hitRanks;
    }

    public GeneSet getGeneSet() {
        return geneSet;
    }

    public EnrichmentScore getScore() {
        return score;
    }

    public EnrichmentSignal getSignal() {
        return signal;
    }

    /**
     * @return the ranks of the set's members in the list, in increasing order
     */
    public int[] getHitRanks() {
        return hitRanks;
    }
}
