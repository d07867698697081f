package org.tornenex.stats;

import java.util.Arrays;

/**
 * Quantile normalisation: gives every column (sample) the same distribution of values, the mean of
 * the columns' sorted values, keeping each value's rank within its column.
 */
public class QuantileNorm {

    private QuantileNorm() {
    }

    /**
     * Normalises the columns of the rows in place. Ties share the value of their mean rank; NaN
     * stays NaN, and a column with missing values is spread over the same quantiles.
     */
    public static void qnorm(double[][] data) {
        int n = data.length;
        if (n == 0) return;
        int columns = data[0].length;
        double[][] sorted = new double[columns][];
        for (int j = 0; j < columns; j++) {
            double[] values = new double[n];
            int m = 0;
            for (int i = 0; i < n; i++) {
                if (!Double.isNaN(data[i][j])) values[m++] = data[i][j];
            }
            sorted[j] = Arrays.copyOf(values, m);
            Arrays.sort(sorted[j]);
        }
        double[] reference = new double[n];
        for (int k = 0; k < n; k++) {
            double sum = 0;
            int count = 0;
            for (int j = 0; j < columns; j++) {
                if (sorted[j].length > 0) {
                    sum += interpolate(sorted[j], n == 1 ? 0 : (double) k / (n - 1) * (sorted[j].length - 1));
                    count++;
                }
            }
            reference[k] = count > 0 ? sum / count : Double.NaN;
        }
        for (int j = 0; j < columns; j++) {
            double[] s = sorted[j];
            for (int i = 0; i < n; i++) {
                double v = data[i][j];
                if (Double.isNaN(v)) continue;
                int first = lowerBound(s, v);
                int last = lowerBound(s, Math.nextUp(v)) - 1;
                double rank = (first + last) / 2.0;
                data[i][j] = interpolate(reference, s.length == 1 ? 0 : rank / (s.length - 1) * (n - 1));
            }
        }
    }

    private static int lowerBound(double[] sorted, double v) {
        int lo = 0;
        int hi = sorted.length;
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (sorted[mid] < v) lo = mid + 1; else hi = mid;
        }
        return lo;
    }

    private static double interpolate(double[] values, double position) {
        int i = (int) Math.floor(position);
        if (i >= values.length - 1) return values[values.length - 1];
        double f = position - i;
        return values[i] + (values[i + 1] - values[i]) * f;
    }
}
