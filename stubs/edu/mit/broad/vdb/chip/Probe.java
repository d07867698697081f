/*
 * Replacement for the enrichment library's probe type, which no package registry serves: a probe
 * (probe set or hairpin) name and the gene it measures.
 */
package edu.mit.broad.vdb.chip;

import edu.mit.broad.vdb.meg.Gene;

public class Probe {

    private final String name;

    private final Gene gene;

    public Probe(String name, Gene gene) {
        this.name = name;
        this.gene = gene;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the gene, or null when the probe has none
     */
    public Gene getGene() {
        return gene;
    }
}
