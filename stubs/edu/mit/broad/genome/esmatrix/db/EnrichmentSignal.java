/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: the leading edge of a gene set: its members at or before the enrichment score's rank (after it
 * for a negative score).
 */
package edu.mit.broad.genome.esmatrix.db;

public class EnrichmentSignal {

    private final String[] leadingEdge;

    private final double tagFraction;

    public EnrichmentSignal(String[] leadingEdge, int setSize) {
        this.leadingEdge = leadingEdge;
        this.tagFraction = setSize == 0 ? 0 : (double) leadingEdge.length / setSize;
    }

    /**
     * @return the fraction of the set's members in the leading edge, 0 to 1
     */
    public double getTagFraction() {
        return tagFraction;
    }

    public String[] getLeadingEdge() {
        return leadingEdge;
    }
}
