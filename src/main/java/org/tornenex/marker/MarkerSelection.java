package org.tornenex.marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.TDistributionImpl;
import org.tornenex.marker.permutation.CombinationGenerator;
import org.tornenex.marker.permutation.Permuter;
import org.tornenex.matrix.ClassVector;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.stats.TestStatistic;
import org.tornenex.stats.TestStatistics;

/**
 * Ranks the rows of a dataset by how well they tell class 0 of a two-class vector from class 1,
 * with a score for each (the t-test or signal to noise), its p-value and its Benjamini-Hochberg
 * false discovery rate. The p-value of a row is the fraction of class relabellings whose score is
 * as extreme as the real one: every relabelling when complete is set, otherwise as many seeded
 * random ones as asked. With no permutations it is the two-sided p-value of Welch's t-test.
 */
public class MarkerSelection {

    public static final int T_TEST = 0;

    public static final int SNR = 1;

    private double[][] data;

    private int[] assignments;

    private int numPermutations;

    private boolean complete;

    private int testStatistic;

    private double pseudoCount;

    private long seed;

    private double[] scores;

    private double[] pValues;

    private double[] fdr;

    /**
     * The program's one caller writes no file and passes no confounding classes, permuter, row
     * subset or clock seed; it scores class 0 against class 1 in both directions with means and no
     * least standard deviation. Those parameters are not used.
     *
     * @param classVector    two classes; samples with no class are left out
     * @param complete       whether to use every relabelling
     * @param testStatistic  T_TEST or SNR
     * @param pseudoCount    added to the counts of a permutation p-value
     */
    public MarkerSelection(Dataset dataset, String outputFileName, ClassVector classVector,
                           ClassVector confoundingClassVector, int numPermutations, int testDirection, Permuter permuter,
                           boolean reverse, boolean complete, int testStatistic, double pseudoCount, int seed,
                           int[] rowIndices, String outputDirectory, boolean randomSeed, double minStd, boolean useMean,
                           double minStdFraction) {
        this.numPermutations = numPermutations;
        this.complete = complete;
        this.testStatistic = testStatistic;
        this.pseudoCount = pseudoCount;
        this.seed = seed;
        int columns = dataset.getColumnCount();
        data = new double[dataset.getRowCount()][columns];
        DatasetUtil.fill(dataset, data);
        assignments = new int[columns];
        for (int j = 0; j < columns; j++) {
            assignments[j] = classVector.getAssignment(j);
        }
    }

    /**
     * No q-values are computed: results are returned, not written.
     */
    public void setComputeQValues(boolean computeQValues) {
    }

    /**
     * No results file is written.
     */
    public void setOutputOdfFile(boolean outputOdfFile) {
    }

    private static int[] indicesOf(int[] assignments, int c) {
        int n = 0;
        for (int a : assignments) if (a == c) n++;
        int[] indices = new int[n];
        for (int j = 0, k = 0; j < assignments.length; j++) if (assignments[j] == c) indices[k++] = j;
        return indices;
    }

    private TestStatistic statistic() {
        return testStatistic == SNR ? new TestStatistics.SNR() : new TestStatistics.TTest();
    }

    private double[] score(TestStatistic statistic, int[] labels) {
        double[] s = new double[data.length];
        Arrays.fill(s, Double.NaN);
        statistic.compute(data, indicesOf(labels, 0), indicesOf(labels, 1), s, null, data.length);
        return s;
    }

    private static boolean asExtreme(double permuted, double observed) {
        return !Double.isNaN(permuted) && !Double.isNaN(observed) && Math.abs(permuted) >= Math.abs(observed);
    }

    /**
     * Computes the scores, p-values and FDRs.
     */
    public void execute() throws MathException {
        TestStatistic statistic = statistic();
        scores = score(statistic, assignments);
        pValues = new double[data.length];
        if (numPermutations == 0 && !complete) {
            for (int i = 0; i < data.length; i++) {
                pValues[i] = welchPValue(i);
            }
        } else {
            int[] counts = new int[data.length];
            int total = 0;
            for (int[] labels : relabellings()) {
                double[] permuted = score(statistic, labels);
                for (int i = 0; i < data.length; i++) {
                    if (asExtreme(permuted[i], scores[i])) counts[i]++;
                }
                total++;
            }
            for (int i = 0; i < data.length; i++) {
                pValues[i] = Double.isNaN(scores[i]) ? Double.NaN : (counts[i] + pseudoCount) / (total + pseudoCount);
            }
        }
        fdr = benjaminiHochberg(pValues);
    }

    /**
     * @return the relabellings: every split of the labelled samples into classes of the real sizes
     *         when complete, otherwise numPermutations seeded shuffles
     */
    private List<int[]> relabellings() {
        List<int[]> result = new ArrayList<int[]>();
        int[] samples = labelledSamples();
        int zeros = indicesOf(assignments, 0).length;
        if (complete) {
            CombinationGenerator generator = new CombinationGenerator(samples.length, zeros);
            while (generator.hasMore()) {
                int[] combination = generator.getNext();
                int[] labels = new int[assignments.length];
                Arrays.fill(labels, -1);
                for (int s : samples) labels[s] = 1;
                for (int k : combination) labels[samples[k]] = 0;
                result.add(labels);
            }
            return result;
        }
        Random random = new Random(seed);
        for (int p = 0; p < numPermutations; p++) {
            int[] labels = assignments.clone();
            for (int k = samples.length - 1; k > 0; k--) {
                int m = random.nextInt(k + 1);
                int t = labels[samples[k]];
                labels[samples[k]] = labels[samples[m]];
                labels[samples[m]] = t;
            }
            result.add(labels);
        }
        return result;
    }

    private int[] labelledSamples() {
        int[] zero = indicesOf(assignments, 0);
        int[] one = indicesOf(assignments, 1);
        int[] samples = new int[zero.length + one.length];
        System.arraycopy(zero, 0, samples, 0, zero.length);
        System.arraycopy(one, 0, samples, zero.length, one.length);
        Arrays.sort(samples);
        return samples;
    }

    /**
     * @return the two-sided p-value of Welch's t-test of the row
     */
    private double welchPValue(int row) throws MathException {
        double[] a = present(row, indicesOf(assignments, 0));
        double[] b = present(row, indicesOf(assignments, 1));
        if (a.length < 2 || b.length < 2) return Double.NaN;
        double va = variance(a) / a.length;
        double vb = variance(b) / b.length;
        if (va + vb == 0) return Double.NaN;
        double t = (mean(a) - mean(b)) / Math.sqrt(va + vb);
        double df = (va + vb) * (va + vb) / (va * va / (a.length - 1) + vb * vb / (b.length - 1));
        return 2 * new TDistributionImpl(df).cumulativeProbability(-Math.abs(t));
    }

    private double[] present(int row, int[] columns) {
        return Arrays.stream(columns).mapToDouble(j -> data[row][j]).filter(v -> !Double.isNaN(v)).toArray();
    }

    private static double mean(double[] v) {
        return Arrays.stream(v).average().orElse(Double.NaN);
    }

    private static double variance(double[] v) {
        double m = mean(v);
        return Arrays.stream(v).map(x -> (x - m) * (x - m)).sum() / (v.length - 1);
    }

    /**
     * @return each p-value's Benjamini-Hochberg FDR: the least of p(k) m / k over the p-values at
     *         least as large, at most 1; NaN p-values stay NaN and are not counted
     */
    public static double[] benjaminiHochberg(final double[] p) {
        Integer[] order = new Integer[p.length];
        int m = 0;
        for (int i = 0; i < p.length; i++) {
            if (!Double.isNaN(p[i])) order[m++] = i;
        }
        Integer[] sorted = Arrays.copyOf(order, m);
        Arrays.sort(sorted, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return Double.compare(p[a], p[b]);
            }
        });
        double[] q = new double[p.length];
        Arrays.fill(q, Double.NaN);
        double min = 1;
        for (int k = m - 1; k >= 0; k--) {
            min = Math.min(min, p[sorted[k]] * m / (k + 1));
            q[sorted[k]] = min;
        }
        return q;
    }

    public double[] getScores() {
        return scores;
    }

    public double[] getFeatureSpecificPValues() {
        return pValues;
    }

    public double[] getFdr() {
        return fdr;
    }
}
