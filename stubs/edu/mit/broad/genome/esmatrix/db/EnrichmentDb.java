/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: the enrichment results of the gene sets on one ranked list, found by set name.
 */
package edu.mit.broad.genome.esmatrix.db;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnrichmentDb {

    private final String name;

    private final Map<String, EnrichmentResult> results = new LinkedHashMap<String, EnrichmentResult>();

    public EnrichmentDb(String name, EnrichmentResult[] results) {
        this.name = name;
        for (EnrichmentResult r : results) {
            this.results.put(r.getGeneSet().getName(true), r);
        }
    }

    public String getName() {
        return name;
    }

    public EnrichmentResult[] getResults() {
        return results.values().toArray(new EnrichmentResult[0]);
    }

    public boolean containsGeneSet(String name) {
        return results.containsKey(name);
    }

    public EnrichmentResult getResultForGeneSet(String name) {
        return results.get(name);
    }
}
