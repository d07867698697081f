package org.tornenex.io.gsea;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.tornenex.io.IOUtil;

import edu.mit.broad.vdb.chip.Chip;

/**
 * A tab-delimited chip file: a header row, then one row per probe with its probe set ID, gene
 * symbol and gene title. The columns are found by the header names "Probe Set ID", "Gene Symbol"
 * and "Gene Title", in any case; without those names they are the first three columns.
 */
public class ChipFile {

    private Map<String, String> probeSetIdToGeneSymbol = new HashMap<String, String>();

    private Map<String, String> geneSymbolToDescription = new HashMap<String, String>();

    private Chip chip;

    /**
     * @throws IOException when the file cannot be read or has no header
     */
    public ChipFile(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        List<String> probes = new ArrayList<String>();
        List<String> symbols = new ArrayList<String>();
        List<String> titles = new ArrayList<String>();
        try {
            String line = reader.readLine();
            if (line == null) {
                throw new IOException("No header found in " + file + ".");
            }
            String[] header = line.split("\t");
            int probeColumn = column(header, "Probe Set ID", 0);
            int symbolColumn = column(header, "Gene Symbol", 1);
            int titleColumn = column(header, "Gene Title", 2);
            while ((line = reader.readLine()) != null) {
                if (line.trim().equals("")) continue;
                String[] tokens = line.split("\t", -1);
                String probe = tokens[probeColumn].trim();
                String symbol = symbolColumn < tokens.length ? tokens[symbolColumn].trim() : "";
                String title = titleColumn < tokens.length ? tokens[titleColumn].trim() : "";
                probes.add(probe);
                symbols.add(symbol);
                titles.add(title);
                if (!symbol.equals("")) {
                    probeSetIdToGeneSymbol.put(probe, symbol);
                    geneSymbolToDescription.put(symbol, title);
                }
            }
        } finally {
            reader.close();
        }
        chip = new Chip(IOUtil.getBaseFileName(file), probes.toArray(new String[0]),
                symbols.toArray(new String[0]), titles.toArray(new String[0]));
    }

    private static int column(String[] header, String name, int defaultIndex) {
        for (int j = 0; j < header.length; j++) {
            if (header[j].trim().equalsIgnoreCase(name)) return j;
        }
        return defaultIndex;
    }

    /**
     * @return each probe's gene symbol; probes without a symbol are left out
     */
    public Map<String, String> getProbeSetIdToGeneSymbol() {
        return probeSetIdToGeneSymbol;
    }

    /**
     * @return each gene symbol's title
     */
    public Map<String, String> getGeneSymbolToDescription() {
        return geneSymbolToDescription;
    }

    public Chip getChip() {
        return chip;
    }
}
