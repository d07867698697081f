/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: ranks of gene sets among the results of a ranked list.
 */
package edu.mit.broad.genome.alg.gsea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import edu.mit.broad.genome.esmatrix.db.EnrichmentResult;

public class EdbAlgs {

    private EdbAlgs() {
    }

    /**
     * A set's rank, from 1, among the sets whose NES has the same sign, ordered by the size of the
     * NES, largest first; tot is the number of those sets.
     */
    public static class RelativeRank {
        public int rank;

        public int tot;
    }

    public static Map<String, RelativeRank> calcRelativeGeneSetRank(EnrichmentResult[] results) {
        Map<String, RelativeRank> ranks = new HashMap<String, RelativeRank>();
        for (final boolean positive : new boolean[]{true, false}) {
            List<EnrichmentResult> side = new ArrayList<EnrichmentResult>();
            for (EnrichmentResult r : results) {
                if ((r.getScore().getNES() >= 0) == positive) side.add(r);
            }
            Collections.sort(side, new Comparator<EnrichmentResult>() {
                public int compare(EnrichmentResult a, EnrichmentResult b) {
                    return Double.compare(Math.abs(b.getScore().getNES()), Math.abs(a.getScore().getNES()));
                }
            });
            for (int i = 0; i < side.size(); i++) {
                RelativeRank rank = new RelativeRank();
                rank.rank = i + 1;
                rank.tot = side.size();
                ranks.put(side.get(i).getGeneSet().getName(true), rank);
            }
        }
        return ranks;
    }
}
