/*
 * Replacement for the enrichment library's chip type, which no package registry serves: the probes
 * of a platform and the genes they map to, looked up both ways.
 */
package edu.mit.broad.vdb.chip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import edu.mit.broad.vdb.meg.Gene;

public class Chip {

    private final String name;

    private final List<Probe> probes = new ArrayList<Probe>();

    private final Map<String, Probe> nameToProbe = new HashMap<String, Probe>();

    private final Map<String, List<String>> symbolToProbeNames = new LinkedHashMap<String, List<String>>();

    /**
     * @param symbols the gene symbol of each probe; null or empty for none
     * @param titles  the gene title of each probe
     */
    public Chip(String name, String[] probeNames, String[] symbols, String[] titles) {
        this.name = name;
        Map<String, Gene> symbolToGene = new HashMap<String, Gene>();
        for (int i = 0; i < probeNames.length; i++) {
            Gene gene = null;
            if (symbols[i] != null && !symbols[i].equals("")) {
                gene = symbolToGene.get(symbols[i]);
                if (gene == null) {
                    gene = new Gene(symbols[i], titles[i]);
                    symbolToGene.put(symbols[i], gene);
                    symbolToProbeNames.put(symbols[i], new ArrayList<String>());
                }
                symbolToProbeNames.get(symbols[i]).add(probeNames[i]);
            }
            Probe probe = new Probe(gene);
            probes.add(probe);
            nameToProbe.put(probeNames[i], probe);
        }
    }

    public String getName() {
        return name;
    }

    public int getNumProbes() {
        return probes.size();
    }

    public Probe getProbe(int index) {
        return probes.get(index);
    }

    /**
     * @return the gene of the probe, or null when the chip lacks the probe or it has no gene
     */
    public Gene getGene(String probeName) {
        Probe probe = nameToProbe.get(probeName);
        return probe != null ? probe.getGene() : null;
    }

    /**
     * @return the names of the probes of the gene; empty when there are none
     */
    public String[] getProbeNames(String symbol) {
        List<String> names = symbolToProbeNames.get(symbol);
        return names != null ? names.toArray(new String[0]) : new String[0];
    }
}
