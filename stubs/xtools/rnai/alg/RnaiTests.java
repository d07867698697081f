/*
 * Replacement for a type of the RNAi tools of RIGER, which no package registry serves, written
 * from what RigerAnalysis calls: the enrichment test of gene sets on ranked hairpin lists. Each set's enrichment score is
 * compared with those of random sets of the same size drawn from the same list: its normalised
 * score (NES) is the score over the mean size of the random scores of the same sign, its nominal
 * p-value the fraction of those random scores at least as large, and its FDR the fraction of
 * random normalised scores of that sign at least as large over the fraction of real ones.
 */
package xtools.rnai.alg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import edu.mit.broad.genome.alg.gsea.DefaultGeneSetCohort;
import edu.mit.broad.genome.esmatrix.db.EnrichmentDb;
import edu.mit.broad.genome.esmatrix.db.EnrichmentResult;
import edu.mit.broad.genome.esmatrix.db.EnrichmentScore;
import edu.mit.broad.genome.esmatrix.db.EnrichmentSignal;
import edu.mit.broad.genome.math.RandomSeedGenerator;
import edu.mit.broad.genome.objects.GeneSet;
import edu.mit.broad.genome.objects.RankedList;
import edu.mit.broad.genome.objects.RankedListDb;
import edu.mit.broad.vdb.chip.Chip;

public class RnaiTests {

    public RnaiTests() {
    }

    /**
     * @param randomSets the random sets per gene set size
     * @param unused1    not used; always null
     * @param unused2    not used; always null
     * @return one result database per ranked list, in the same order; the same seed gives the
     *         same results
     */
    public EnrichmentDb[] shuffleGeneSet_precannedRankedList(RankedListDb rdb, GeneSet[] geneSets, Chip chip,
                                                             int randomSets, DefaultGeneSetCohort.Generator generator,
                                                             RandomSeedGenerator seeds, Support support,
                                                             Object unused1, Object unused2) throws Exception {
        EnrichmentDb[] dbs = new EnrichmentDb[rdb.getNumRankedLists()];
        for (int l = 0; l < dbs.length; l++) {
            RankedList list = rdb.getRankedList(l);
            Random random = seeds.getRandom();
            double[] scores = new double[list.getSize()];
            for (int r = 0; r < scores.length; r++) {
                scores[r] = support.transform(list.getScore(r));
            }
            Map<Integer, double[]> nullBySize = new HashMap<Integer, double[]>();
            List<GeneSet> sets = new ArrayList<GeneSet>();
            List<int[]> hits = new ArrayList<int[]>();
            List<double[]> observed = new ArrayList<double[]>();
            List<double[]> nulls = new ArrayList<double[]>();
            for (GeneSet set : geneSets) {
                int[] ranks = ranks(list, set, generator.isSkipMissing());
                if (ranks.length == 0) continue;
                double[] randomScores = nullBySize.get(ranks.length);
                if (randomScores == null) {
                    randomScores = new double[randomSets];
                    for (int i = 0; i < randomSets; i++) {
                        randomScores[i] = generator.score(randomRanks(random, scores.length, ranks.length), scores)[0];
                    }
                    nullBySize.put(ranks.length, randomScores);
                }
                sets.add(set);
                hits.add(ranks);
                observed.add(generator.score(ranks, scores));
                nulls.add(randomScores);
            }
            double[] nes = new double[sets.size()];
            double[] np = new double[sets.size()];
            List<Double> nullNes = new ArrayList<Double>();
            for (int s = 0; s < sets.size(); s++) {
                double es = observed.get(s)[0];
                double[] randomScores = nulls.get(s);
                double positiveMean = meanSize(randomScores, true);
                double negativeMean = meanSize(randomScores, false);
                double mean = es >= 0 ? positiveMean : negativeMean;
                nes[s] = mean > 0 ? es / mean : 0;
                int sameSign = 0;
                int asLarge = 0;
                for (double v : randomScores) {
                    if ((v >= 0) == (es >= 0)) {
                        sameSign++;
                        if (Math.abs(v) >= Math.abs(es)) asLarge++;
                    }
                    double m = v >= 0 ? positiveMean : negativeMean;
                    nullNes.add(m > 0 ? v / m : 0);
                }
                np[s] = sameSign == 0 ? 1 : (double) asLarge / sameSign;
            }
            EnrichmentResult[] results = new EnrichmentResult[sets.size()];
            for (int s = 0; s < sets.size(); s++) {
                double fdr = fdr(nes[s], nes, nullNes);
                int rankAtEs = (int) observed.get(s)[1];
                results[s] = new EnrichmentResult(sets.get(s),
                        new EnrichmentScore(observed.get(s)[0], nes[s], np[s], fdr),
                        new EnrichmentSignal(leadingEdge(list, hits.get(s), observed.get(s)[0], rankAtEs), hits.get(s).length),
                        hits.get(s));
            }
            dbs[l] = new EnrichmentDb(list.getName(), results);
        }
        return dbs;
    }

    private static int[] ranks(RankedList list, GeneSet set, boolean skipMissing) {
        int[] ranks = new int[set.getNumMembers()];
        int count = 0;
        for (int m = 0; m < set.getNumMembers(); m++) {
            int rank = list.getRank(set.getMember(m));
            if (rank == -1) {
                if (skipMissing) continue;
                throw new IllegalArgumentException(set.getMember(m) + " is not in " + list.getName() + ".");
            }
            ranks[count++] = rank;
        }
        ranks = Arrays.copyOf(ranks, count);
        Arrays.sort(ranks);
        return ranks;
    }

    /**
     * @return k distinct ranks below n, in increasing order
     */
    private static int[] randomRanks(Random random, int n, int k) {
        int[] pool = new int[n];
        for (int i = 0; i < n; i++) pool[i] = i;
        for (int i = 0; i < k; i++) {
            int j = i + random.nextInt(n - i);
            int t = pool[i];
            pool[i] = pool[j];
            pool[j] = t;
        }
        int[] ranks = Arrays.copyOf(pool, k);
        Arrays.sort(ranks);
        return ranks;
    }

    private static double meanSize(double[] values, boolean positive) {
        double sum = 0;
        int n = 0;
        for (double v : values) {
            if ((v >= 0) == positive) {
                sum += Math.abs(v);
                n++;
            }
        }
        return n > 0 ? sum / n : 0;
    }

    private static double fdr(double nes, double[] observedNes, List<Double> nullNes) {
        boolean positive = nes >= 0;
        int nullSide = 0;
        int nullAsLarge = 0;
        for (double v : nullNes) {
            if ((v >= 0) == positive) {
                nullSide++;
                if (Math.abs(v) >= Math.abs(nes)) nullAsLarge++;
            }
        }
        int realSide = 0;
        int realAsLarge = 0;
        for (double v : observedNes) {
            if ((v >= 0) == positive) {
                realSide++;
                if (Math.abs(v) >= Math.abs(nes)) realAsLarge++;
            }
        }
        if (nullSide == 0 || realAsLarge == 0) return 1;
        return Math.min(1, ((double) nullAsLarge / nullSide) / ((double) realAsLarge / realSide));
    }

    private static String[] leadingEdge(RankedList list, int[] hitRanks, double es, int rankAtEs) {
        List<String> edge = new ArrayList<String>();
        for (int r : hitRanks) {
            if (es >= 0 ? r <= rankAtEs : r > rankAtEs) edge.add(list.getRankName(r));
        }
        return edge.toArray(new String[0]);
    }
}
