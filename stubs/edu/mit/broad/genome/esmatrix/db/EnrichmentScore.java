/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: a gene set's enrichment score, normalised score, nominal p-value and FDR.
 */
package edu.mit.broad.genome.esmatrix.db;

public class EnrichmentScore {

    private final double es;

    private final double nes;

    private final double np;

    private final double fdr;

    public EnrichmentScore(double es, double nes, double np, double fdr) {
        this.es = es;
        this.nes = nes;
        this.np = np;
        this.fdr = fdr;
    }

    public double getES() {
        return es;
    }

    public double getNES() {
        return nes;
    }

    public double getNP() {
        return np;
    }

    public double getFDR() {
        return fdr;
    }
}
