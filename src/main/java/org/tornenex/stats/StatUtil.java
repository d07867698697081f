package org.tornenex.stats;

import org.tornenex.math.stat.function.AbstractTwoClassStatistic;
import org.tornenex.math.stat.function.SNR;
import org.tornenex.math.stat.function.TTest;
import org.tornenex.matrix.DoubleList;

/**
 * Two-class scores of one row of a data array, class 0 against class 1, with the formulas of the
 * DoubleList statistics SNR and TTest. A minimum standard deviation of -1 sets no floor.
 */
public class StatUtil {

    private StatUtil() {
    }

    public static double snr(double[][] data, int[] classZero, int[] classOne, double minStd, int row) {
        return score(new SNR(), false, data, classZero, classOne, minStd, row);
    }

    public static double ttest(double[][] data, int[] classZero, int[] classOne, double minStd, int row) {
        return score(new TTest(), false, data, classZero, classOne, minStd, row);
    }

    /**
     * Signal to noise with the medians in the numerator.
     */
    public static double snrMedian(double[][] data, int[] classZero, int[] classOne, double minStd, int row) {
        return score(new SNR(), true, data, classZero, classOne, minStd, row);
    }

    public static double ttestMedian(double[][] data, int[] classZero, int[] classOne, double minStd, int row) {
        return score(new TTest(), true, data, classZero, classOne, minStd, row);
    }

    /**
     * Signal to noise whose standard deviations are at least a fifth of their class means' size,
     * and 0.2 where the mean is 0, so that flat rows do not score as infinite.
     */
    public static double snrFixStdev(double[][] data, int[] classZero, int[] classOne, int row) {
        Subset zero = new Subset(data[row], classZero);
        Subset one = new Subset(data[row], classOne);
        double m0 = mean(zero);
        double m1 = mean(one);
        double s0 = Math.max(stdev(zero, m0), m0 == 0 ? 0.2 : 0.2 * Math.abs(m0));
        double s1 = Math.max(stdev(one, m1), m1 == 0 ? 0.2 : 0.2 * Math.abs(m1));
        return (m0 - m1) / (s0 + s1);
    }

    private static double score(AbstractTwoClassStatistic statistic, boolean median, double[][] data, int[] classZero,
                                int[] classOne, double minStd, int row) {
        statistic.setUseMedian(median);
        if (minStd != -1) {
            statistic.setMinStandardDeviation(minStd);
        }
        return statistic.evaluate(new Subset(data[row], classZero), new Subset(data[row], classOne));
    }

    private static double mean(DoubleList list) {
        double sum = 0;
        int n = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!Double.isNaN(list.get(i))) {
                sum += list.get(i);
                n++;
            }
        }
        return sum / n;
    }

    private static double stdev(DoubleList list, double mean) {
        double sum = 0;
        int n = 0;
        for (int i = 0; i < list.size(); i++) {
            if (!Double.isNaN(list.get(i))) {
                sum += (list.get(i) - mean) * (list.get(i) - mean);
                n++;
            }
        }
        return n > 1 ? Math.sqrt(sum / (n - 1)) : 0;
    }

    /**
     * The values of one row at some columns.
     */
    private static class Subset implements DoubleList {
        private final double[] row;

        private final int[] columns;

        Subset(double[] row, int[] columns) {
            this.row = row;
            this.columns = columns;
        }

        public double get(int index) {
            return row[columns[index]];
        }

        public void set(int index, double value) {
            row[columns[index]] = value;
        }

        public int size() {
            return columns.length;
        }
    }
}
