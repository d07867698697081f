/*
 * Replacement for a type of the RNAi tools of RIGER, which no package registry serves, written
 * from what RigerAnalysis calls: gene sets of the hairpins of each gene.
 */
package xtools.rnai.alg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import edu.mit.broad.genome.objects.GeneSet;
import edu.mit.broad.genome.objects.RankedList;
import edu.mit.broad.vdb.chip.Chip;
import edu.mit.broad.vdb.meg.Gene;

public class RigerUtils {

    private RigerUtils() {
    }

    /**
     * @return one set per gene symbol of the chip, holding the list's hairpins of that gene, in
     *         the order the genes first appear in the list; hairpins without a gene are left out
     * @throws IllegalArgumentException when there is no chip
     */
    public static GeneSet[] createGeneSets_of_constructs(RankedList list, Chip chip) {
        if (chip == null) {
            throw new IllegalArgumentException("RIGER needs a chip that maps the hairpins to their genes.");
        }
        Map<String, List<String>> symbolToHairpins = new LinkedHashMap<String, List<String>>();
        for (int r = 0; r < list.getSize(); r++) {
            Gene gene = chip.getGene(list.getRankName(r));
            if (gene == null || gene.getSymbol() == null) continue;
            List<String> hairpins = symbolToHairpins.get(gene.getSymbol());
            if (hairpins == null) {
                hairpins = new ArrayList<String>();
                symbolToHairpins.put(gene.getSymbol(), hairpins);
            }
            hairpins.add(list.getRankName(r));
        }
        List<GeneSet> sets = new ArrayList<GeneSet>();
        for (Map.Entry<String, List<String>> e : symbolToHairpins.entrySet()) {
            sets.add(new GeneSet(e.getKey(), e.getValue().toArray(new String[0])));
        }
        return sets.toArray(new GeneSet[0]);
    }
}
