package org.tornenex.stats;

import java.util.Arrays;

/**
 * Tukey's median polish of a table of replicates (rows) by columns: row and column medians are
 * swept out in turn until they settle, and each column's summary is the overall effect plus its
 * column effect. Missing values are left out of the medians.
 */
public class MedianPolish {

    private static final int MAX_ITERATIONS = 10;

    private static final double EPSILON = 1e-9;

    private MedianPolish() {
    }

    /**
     * @return one value per column; the table is left as it was
     */
    public static double[] medianPolish(double[][] table) {
        int rows = table.length;
        int columns = rows > 0 ? table[0].length : 0;
        double[][] residuals = new double[rows][];
        for (int i = 0; i < rows; i++) residuals[i] = table[i].clone();
        double overall = 0;
        double[] columnEffects = new double[columns];
        double[] rowEffects = new double[rows];
        double previous = Double.POSITIVE_INFINITY;
        for (int iteration = 0; iteration < MAX_ITERATIONS; iteration++) {
            for (int i = 0; i < rows; i++) {
                double m = median(residuals[i]);
                if (Double.isNaN(m)) continue;
                for (int j = 0; j < columns; j++) residuals[i][j] -= m;
                rowEffects[i] += m;
            }
            double m = median(columnEffects);
            for (int j = 0; j < columns; j++) columnEffects[j] -= m;
            overall += m;
            for (int j = 0; j < columns; j++) {
                double[] column = new double[rows];
                for (int i = 0; i < rows; i++) column[i] = residuals[i][j];
                double cm = median(column);
                if (Double.isNaN(cm)) continue;
                for (int i = 0; i < rows; i++) residuals[i][j] -= cm;
                columnEffects[j] += cm;
            }
            m = median(rowEffects);
            for (int i = 0; i < rows; i++) rowEffects[i] -= m;
            overall += m;
            double sum = 0;
            for (double[] row : residuals) {
                for (double r : row) if (!Double.isNaN(r)) sum += Math.abs(r);
            }
            if (Math.abs(previous - sum) <= EPSILON * Math.max(1, sum)) break;
            previous = sum;
        }
        double[] result = new double[columns];
        for (int j = 0; j < columns; j++) {
            boolean any = false;
            for (int i = 0; i < rows; i++) any |= !Double.isNaN(table[i][j]);
            result[j] = any ? overall + columnEffects[j] : Double.NaN;
        }
        return result;
    }

    private static double median(double[] values) {
        double[] present = Arrays.stream(values).filter(v -> !Double.isNaN(v)).sorted().toArray();
        int n = present.length;
        if (n == 0) return Double.NaN;
        return n % 2 == 1 ? present[n / 2] : (present[n / 2 - 1] + present[n / 2]) / 2;
    }
}
