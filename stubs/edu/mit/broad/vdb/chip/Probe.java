/*
 * Replacement for the enrichment library's probe type, which no package registry serves: the gene
 * that a probe (probe set or hairpin) measures.
 */
package edu.mit.broad.vdb.chip;

import edu.mit.broad.vdb.meg.Gene;

public class Probe {

    private final Gene gene;

    public Probe(Gene gene) {
        this.gene = gene;
    }

    /**
     * @return the gene, or null when the probe has none
     */
    public Gene getGene() {
        return gene;
    }
}
