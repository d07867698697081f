package org.tornenex.marker;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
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

    private String[] rowNames;

    private String outputFileName;

    private int[] assignments;

    private int[] strata;

    private int numPermutations;

    private int testDirection;

    private Permuter permuter;

    private boolean reverse;

    private boolean complete;

    private int testStatistic;

    private double pseudoCount;

    private long seed;

    private int[] rowIndices;

    private String outputDirectory;

    private double minStd;

    private boolean useMean;

    private double minStdFraction;

    private boolean computeQValues = true;

    private boolean outputOdfFile = true;

    private double[] scores;

    private double[] pValues;

    private double[] fdr;

    /**
     * @param outputFileName         the results file to write, or null for none
     * @param classVector            two classes; samples with no class are left out
     * @param confoundingClassVector classes within which labels are permuted, or null
     * @param testDirection          0: class 0 higher, 1: class 1 higher, 2: either
     * @param permuter               the relabellings to use instead of random ones, or null
     * @param reverse                whether to score class 1 against class 0
     * @param complete               whether to use every relabelling
     * @param testStatistic          T_TEST or SNR
     * @param pseudoCount            added to the counts of a permutation p-value
     * @param rowIndices             the rows to score, or null for all
     * @param outputDirectory        where the results file goes, or null for the working directory
     * @param randomSeed             whether to seed from the clock instead of seed
     * @param minStd                 the least class standard deviation, or -1 for none
     * @param useMean                means, or else medians, in the scores
     * @param minStdFraction         the least class standard deviation as a fraction of the class
     *                               mean, or -1 for none
     */
    public MarkerSelection(Dataset dataset, String outputFileName, ClassVector classVector,
                           ClassVector confoundingClassVector, int numPermutations, int testDirection, Permuter permuter,
                           boolean reverse, boolean complete, int testStatistic, double pseudoCount, int seed,
                           int[] rowIndices, String outputDirectory, boolean randomSeed, double minStd, boolean useMean,
                           double minStdFraction) {
        this.outputFileName = outputFileName;
        this.numPermutations = numPermutations;
        this.testDirection = testDirection;
        this.permuter = permuter;
        this.reverse = reverse;
        this.complete = complete;
        this.testStatistic = testStatistic;
        this.pseudoCount = pseudoCount;
        this.seed = randomSeed ? System.nanoTime() : seed;
        this.rowIndices = rowIndices;
        this.outputDirectory = outputDirectory;
        this.minStd = minStd;
        this.useMean = useMean;
        this.minStdFraction = minStdFraction;
        int columns = dataset.getColumnCount();
        data = new double[dataset.getRowCount()][columns];
        rowNames = new String[dataset.getRowCount()];
        for (int i = 0; i < data.length; i++) {
            rowNames[i] = dataset.getRowName(i);
            for (int j = 0; j < columns; j++) {
                data[i][j] = dataset.getValue(i, j);
            }
        }
        assignments = new int[columns];
        strata = new int[columns];
        for (int j = 0; j < columns; j++) {
            assignments[j] = classVector.getAssignment(j);
            strata[j] = confoundingClassVector != null ? confoundingClassVector.getAssignment(j) : 0;
        }
    }

    public void setComputeQValues(boolean computeQValues) {
        this.computeQValues = computeQValues;
    }

    public void setOutputOdfFile(boolean outputOdfFile) {
        this.outputOdfFile = outputOdfFile;
    }

    private static int[] indicesOf(int[] assignments, int c) {
        int n = 0;
        for (int a : assignments) if (a == c) n++;
        int[] indices = new int[n];
        for (int j = 0, k = 0; j < assignments.length; j++) if (assignments[j] == c) indices[k++] = j;
        return indices;
    }

    private TestStatistic statistic() {
        if (minStdFraction != -1) {
            return new TestStatistics.SNRFixStdev();
        }
        if (testStatistic == SNR) {
            return useMean ? (minStd != -1 ? new TestStatistics.SNRMinStd(minStd) : new TestStatistics.SNR())
                    : (minStd != -1 ? new TestStatistics.SNRMedianMinStd(minStd) : new TestStatistics.SNRMedian());
        }
        return useMean ? (minStd != -1 ? new TestStatistics.TTestMinStd(minStd) : new TestStatistics.TTest())
                : (minStd != -1 ? new TestStatistics.TTestMedianMinStd(minStd) : new TestStatistics.TTestMedian());
    }

    private double[] score(TestStatistic statistic, int[] labels) {
        double[] s = new double[data.length];
        Arrays.fill(s, Double.NaN);
        int[] zero = indicesOf(labels, reverse ? 1 : 0);
        int[] one = indicesOf(labels, reverse ? 0 : 1);
        statistic.compute(data, zero, one, s, rowIndices, rowIndices != null ? rowIndices.length : data.length);
        return s;
    }

    private boolean asExtreme(double permuted, double observed) {
        if (Double.isNaN(permuted) || Double.isNaN(observed)) return false;
        switch (testDirection) {
            case 0:
                return permuted >= observed;
            case 1:
                return permuted <= observed;
            default:
                return Math.abs(permuted) >= Math.abs(observed);
        }
    }

    /**
     * Computes the scores, p-values and FDRs, and writes the results file when asked.
     */
    public void execute() throws IOException, MathException {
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
        if (outputOdfFile && outputFileName != null) {
            File file = new File(outputDirectory, outputFileName);
            write(file);
            if (computeQValues) {
                QValue.qvalue(file);
            }
        }
    }

    /**
     * @return the relabellings: every split of the labelled samples into classes of the real sizes
     *         when complete, otherwise numPermutations from the permuter or seeded shuffles within
     *         the strata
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
            if (permuter != null) {
                result.add(permuter.next());
                continue;
            }
            int[] labels = assignments.clone();
            for (int stratum : distinct(strata)) {
                List<Integer> members = new ArrayList<Integer>();
                for (int s : samples) if (strata[s] == stratum) members.add(s);
                for (int k = members.size() - 1; k > 0; k--) {
                    int m = random.nextInt(k + 1);
                    int a = members.get(k);
                    int b = members.get(m);
                    int t = labels[a];
                    labels[a] = labels[b];
                    labels[b] = t;
                }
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

    private static int[] distinct(int[] values) {
        return Arrays.stream(values).distinct().toArray();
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

    private void write(File file) throws IOException {
        PrintWriter pw = new PrintWriter(file);
        try {
            pw.println("Name\tScore\tFeature P\tFDR(BH)");
            for (int i = 0; i < data.length; i++) {
                pw.println(rowNames[i] + "\t" + scores[i] + "\t" + pValues[i] + "\t" + fdr[i]);
            }
        } finally {
            pw.close();
        }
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
