/*
 * Replacement for a type of the RNAi tools of RIGER, which no package registry serves, written
 * from what RigerAnalysis calls: a gene's result: its enrichment and its hairpins with their ranks.
 */
package xtools.rnai.obj;

import edu.mit.broad.genome.esmatrix.db.EnrichmentDb;
import edu.mit.broad.genome.esmatrix.db.EnrichmentResult;
import edu.mit.broad.genome.objects.RankedList;
import edu.mit.broad.vdb.chip.Chip;

public class RigerGene {

    private final String symbol;

    private final EnrichmentResult result;

    private final String[] hairpins;

    private final int[] ranks;

    public RigerGene(String symbol, EnrichmentResult result, RankedList list) {
        this.symbol = symbol;
        this.result = result;
        ranks = result.getHitRanks();
        hairpins = new String[ranks.length];
        for (int i = 0; i < ranks.length; i++) {
            hairpins[i] = list.getRankName(ranks[i]);
        }
    }

    public String getSymbol() {
        return symbol;
    }

    public EnrichmentResult getResult() {
        return result;
    }

    public String[] getHairpins() {
        return hairpins;
    }

    /**
     * @return the hairpins' ranks, from 0, in increasing order
     */
    public int[] getRanks() {
        return ranks;
    }

    public static class Helper {
        private Helper() {
        }

        /**
         * @return one gene per result of the database, in its order
         */
        public static RigerGene[] createRigerGenes(RankedList list, Object unused, EnrichmentDb db, Chip chip) {
            EnrichmentResult[] results = db.getResults();
            RigerGene[] genes = new RigerGene[results.length];
            for (int i = 0; i < results.length; i++) {
                genes[i] = new RigerGene(results[i].getGeneSet().getName(true), results[i], list);
            }
            return genes;
        }
    }
}
