/*
 * Computes the Spearman rank correlation of two equal-length lists, and ranks the values of a
 * matrix column by column. evaluate drops each position where either list is NaN, ranks what
 * remains with rank and passes the two rank lists to PearsonCorrelation. columnRankNormalize
 * applies the same rank to each column, in place.
 */
package org.tornenex.clustering.hierarchical.algorithm.metrics;

import java.util.Arrays;
import java.util.Comparator;

import org.tornenex.math.stat.function.DoubleListDoubleListFunction;
import org.tornenex.math.stat.function.PearsonCorrelation;
import org.tornenex.matrix.DefaultDoubleList;
import org.tornenex.matrix.DoubleList;

/**
 * Spearman rank correlation: the Pearson correlation of the ranks, over the positions where both
 * values are present.
 */
public class Spearman implements DoubleListDoubleListFunction {

    @Override
    public double evaluate(DoubleList x, DoubleList y) {
        if (x.size() != y.size())
            throw new IllegalArgumentException("Size of lists must be equal.");
        // A position is kept only when both values are present, so the two lists stay aligned; for
        // x {1, NaN, 3} and y {2, 5, 1}, only positions 0 and 2 are kept.
        DefaultDoubleList xs = new DefaultDoubleList();
        DefaultDoubleList ys = new DefaultDoubleList();
        for (int i = 0; i < x.size(); i++) {
            if (!Double.isNaN(x.get(i)) && !Double.isNaN(y.get(i))) {
                xs.add(x.get(i));
                ys.add(y.get(i));
            }
        }
        return new PearsonCorrelation().evaluate(ranks(xs), ranks(ys));
    }

    /**
     * Copies the list into an array for rank and back into a new list. From evaluate, no NaN
     * reaches this point.
     */
    private static DoubleList ranks(DoubleList list) {
        double[] values = new double[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i);
        }
        double[] ranks = rank(values);
        DefaultDoubleList result = new DefaultDoubleList();
        for (double r : ranks) {
            result.add(r);
        }
        return result;
    }

    /**
     * @return the rank of each value from 1, ties sharing their mean rank; NaN stays NaN
     */
    static double[] rank(final double[] values) {
        Integer[] order = new Integer[values.length];
        int present = 0;
        for (int i = 0; i < values.length; i++) {
            if (!Double.isNaN(values[i])) order[present++] = i;
        }
        // Only the first present entries of order are filled. The copy keeps just those indices
        // and leaves out the null slots before sorting.
        Integer[] sorted = Arrays.copyOf(order, present);
        Arrays.sort(sorted, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return Double.compare(values[a], values[b]);
            }
        });
        double[] ranks = new double[values.length];
        Arrays.fill(ranks, Double.NaN);
        // Walks runs of equal sorted values; a run from sorted position i to j gets the mean rank
        // (i + j) / 2 + 1. For {3, 1, 3, NaN}, index 1 gets 1, indices 0 and 2 share (1 + 2) / 2 +
        // 1 = 2.5, and index 3 stays NaN.
        for (int i = 0; i < present;) {
            int j = i;
            while (j + 1 < present && values[sorted[j + 1]] == values[sorted[i]]) j++;
            double rank = (i + j) / 2.0 + 1;
            for (int k = i; k <= j; k++) ranks[sorted[k]] = rank;
            i = j + 1;
        }
        return ranks;
    }

    /**
     * Replaces each value, in place, by its rank within its column.
     */
    public static void columnRankNormalize(double[][] data) {
        // An empty matrix is left as it is. The column count is taken from the first row.
        if (data.length == 0) return;
        // One buffer is reused for every column; rank returns a new array, so the buffer can be
        // overwritten.
        double[] column = new double[data.length];
        for (int j = 0; j < data[0].length; j++) {
            for (int i = 0; i < data.length; i++) {
                column[i] = data[i][j];
            }
            double[] ranks = rank(column);
            for (int i = 0; i < data.length; i++) {
                data[i][j] = ranks[i];
            }
        }
    }

    @Override
    public String toString() {
        return "Spearman Correlation";
    }
}
