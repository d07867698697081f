/*
 * Replacement for a type of the RNAi tools of RIGER, which no package registry serves, written
 * from what RigerAnalysis calls: the hairpin-level and gene-level report tables.
 */
package xtools.rnai.reports;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import edu.mit.broad.genome.alg.gsea.EdbAlgs;
import edu.mit.broad.genome.esmatrix.db.EnrichmentDb;
import edu.mit.broad.genome.esmatrix.db.EnrichmentResult;
import edu.mit.broad.genome.math.StringMatrix;
import edu.mit.broad.genome.objects.RankedList;
import edu.mit.broad.genome.objects.StringDataframe;
import edu.mit.broad.vdb.chip.Chip;
import edu.mit.broad.vdb.meg.Gene;
import xtools.rnai.obj.RigerGene;

public class RigerReports {

    private RigerReports() {
    }

    /**
     * @return one row per hairpin in rank order: its rank from 1, score, gene and whether it is
     *         in its gene's leading edge
     */
    public static StringDataframe makeRigerReport_cs_level(RankedList list, Object unused, EnrichmentDb db, Chip chip) {
        Set<String> leadingEdge = new HashSet<String>();
        for (EnrichmentResult r : db.getResults()) {
            leadingEdge.addAll(Arrays.asList(r.getSignal().getLeadingEdge()));
        }
        String[] columns = {"RANK", "SCORE", "GENE", "IN_LEADING_EDGE"};
        StringMatrix sm = new StringMatrix(list.getSize(), columns.length);
        String[] rows = new String[list.getSize()];
        for (int r = 0; r < rows.length; r++) {
            rows[r] = list.getRankName(r);
            Gene gene = chip != null ? chip.getGene(rows[r]) : null;
            sm.setElement(r, 0, r + 1);
            sm.setElement(r, 1, list.getScore(r), 3);
            sm.setElement(r, 2, gene != null ? gene.getSymbol() : "");
            sm.setElement(r, 3, leadingEdge.contains(rows[r]) ? "Yes" : "No");
        }
        return new StringDataframe(list.getName() + "_shRNA_report", sm, rows, columns, true);
    }

    /**
     * @return one row per gene, highest NES first: NES, nominal p, FDR, ES, its rank among the
     *         genes of the same sign, the number of hairpins and their ranks from 1
     */
    public static StringDataframe makeRigerReport_gene_level(String name, RigerGene[] genes, Object unused) {
        RigerGene[] sorted = genes.clone();
        Arrays.sort(sorted, new Comparator<RigerGene>() {
            public int compare(RigerGene a, RigerGene b) {
                return Double.compare(b.getResult().getScore().getNES(), a.getResult().getScore().getNES());
            }
        });
        EnrichmentResult[] results = new EnrichmentResult[genes.length];
        for (int i = 0; i < genes.length; i++) results[i] = genes[i].getResult();
        Map<String, EdbAlgs.RelativeRank> ranks = EdbAlgs.calcRelativeGeneSetRank(results);
        String[] columns = {"NES", "NP", "FDR", "ES", "RANK", "NUM_HAIRPINS", "HAIRPIN_RANKS"};
        StringMatrix sm = new StringMatrix(sorted.length, columns.length);
        String[] rows = new String[sorted.length];
        for (int i = 0; i < sorted.length; i++) {
            RigerGene g = sorted[i];
            rows[i] = g.getSymbol();
            sm.setElement(i, 0, g.getResult().getScore().getNES(), 3);
            sm.setElement(i, 1, g.getResult().getScore().getNP(), 3);
            sm.setElement(i, 2, g.getResult().getScore().getFDR(), 3);
            sm.setElement(i, 3, g.getResult().getScore().getES(), 3);
            sm.setElement(i, 4, ranks.get(g.getSymbol()).rank);
            sm.setElement(i, 5, g.getHairpins().length);
            StringBuilder hairpinRanks = new StringBuilder();
            for (int r : g.getRanks()) hairpinRanks.append(hairpinRanks.length() > 0 ? "," : "").append(r + 1);
            sm.setElement(i, 6, hairpinRanks.toString());
        }
        return new StringDataframe(name + "_gene_report", sm, rows, columns, true);
    }
}
