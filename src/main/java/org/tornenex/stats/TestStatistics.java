/*
 * Scores each row of a numeric matrix by how strongly its values differ between two groups of
 * columns, writing one score per row into an array the caller supplies. Every nested class
 * implements TestStatistic with the same compute signature. Most share two traversal modes: all
 * rows when rowIndices is null, otherwise only the listed rows. The variants differ in which
 * routine scores a row (StatUtil's snr, ttest, snrFixStdev, snrMedian or ttestMedian, or Commons
 * Math's paired t-test) and in whether a configured minimum standard deviation is forwarded. The
 * toString labels name each variant and, where one is set, its minimum.
 */
package org.tornenex.stats;

import org.apache.commons.math.stat.inference.TTestImpl;

public class TestStatistics {

    /**
     * Private, so the class is only a holder for the nested statistics and is never instantiated.
     */
    private TestStatistics() {
    }
    /**
     * Signal to noise, aka Welch's t-test
     */
    public static class SNR implements TestStatistic {

        /**
         * Scores rows with StatUtil.snr. With rowIndices null, every row from 0 to data.length-1
         * is scored into scores[i], so scores must hold at least data.length entries. Otherwise
         * only the first lengthOfRowIndices entries of rowIndices are read, and each result lands
         * at its row's own position rather than at i. For example, rowIndices {4, 7} with length 2
         * writes scores[4] and scores[7] and leaves every other slot as it was. The -1 fills the
         * argument that SNRMinStd fills with its configured minimum.
         */
        @Override
        public void compute(double[][] data, int[] classZeroIndeces, int[] classOneIndeces,
                            double[] scores, int[] rowIndices, int lengthOfRowIndices) {
            int length;
            if(rowIndices == null) {
                length = data.length;
                for (int i = 0; i < length; i++) {
                    scores[i] = StatUtil.snr(data, classZeroIndeces, classOneIndeces, -1, i);
                }
            }
            else {
                length = lengthOfRowIndices;
                for (int i = 0; i < length; i++) {
                    int dataX = rowIndices[i];
                    // Indexing scores by the row number keeps scores aligned with data rows, so a
                    // subset run can refresh entries in an array filled earlier.
                    scores[dataX] = StatUtil.snr(data, classZeroIndeces, classOneIndeces, -1, dataX);
                }
            }
        }


        @Override
        public String toString() {
            return "SNR";
        }
    }


    public static class TTest implements TestStatistic {

        /**
         * Same traversal as SNR.compute, scoring with StatUtil.ttest. The -1 sits where
         * TTestMinStd passes its minimum.
         */
        @Override
        public void compute(double[][] data, int[] classZeroIndeces, int[] classOneIndeces, double[] scores,
                            int[] rowIndices, int lengthOfRowIndices) {
            int length;
            if(rowIndices == null) {
                length = data.length;
                for (int i = 0; i < length; i++) {
                    scores[i] = StatUtil.ttest(data, classZeroIndeces, classOneIndeces, -1, i);
                }
            }
            else {
                length = lengthOfRowIndices;
                for (int i = 0; i < length; i++) {
                    int dataX = rowIndices[i];
                    scores[dataX] = StatUtil.ttest(data, classZeroIndeces, classOneIndeces, -1, dataX);
                }

            }
        }


        @Override
        public String toString() {
            return "T-Test";
        }
    }



    public static class SNRFixStdev implements TestStatistic {

        /**
         * Same traversal as SNR.compute, but snrFixStdev takes no minimum-deviation argument, so
         * this variant has nothing to configure.
         */
        @Override
        public void compute(double[][] data, int[] classZeroIndeces, int[] classOneIndeces,
                            double[] scores, int[] rowIndices, int lengthOfRowIndices) {
            int length;
            if(rowIndices == null) {
                length = data.length;
                for (int i = 0; i < length; i++) {
                    scores[i] = StatUtil.snrFixStdev(data, classZeroIndeces, classOneIndeces, i);
                }
            }
            else {
                length = lengthOfRowIndices;
                for (int i = 0; i < length; i++) {
                    int dataX = rowIndices[i];
                    scores[dataX] = StatUtil.snrFixStdev(data, classZeroIndeces, classOneIndeces, dataX);
                }
            }

        }


        @Override
        public String toString() {
            return "SNR Fix Stdev";
        }
    }

    /**
     * Same as SNR (aka Welch's t-test) except a median based statistic (of differences of sample means) is used
     * in the numerator.
     */
    public static class SNRMedian implements TestStatistic {

        /**
         * Same traversal as SNR.compute, scoring with StatUtil.snrMedian. The -1 sits where
         * SNRMedianMinStd passes its minimum.
         */
        @Override
        public void compute(double[][] data, int[] classZeroIndeces, int[] classOneIndeces,
                            double[] scores, int[] rowIndices, int lengthOfRowIndices) {
            int length;
            if(rowIndices == null) {
                length = data.length;
                for (int i = 0; i < length; i++) {
                    scores[i] = StatUtil.snrMedian(data, classZeroIndeces, classOneIndeces, -1, i);
                }
            }
            else {
                length = lengthOfRowIndices;
                for (int i = 0; i < length; i++) {
                    int dataX = rowIndices[i];
                    scores[dataX] = StatUtil.snrMedian(data, classZeroIndeces, classOneIndeces, -1, dataX);
                }
            }
        }


        @Override
        public String toString() {
            return "SNR (median)";
        }
    }

    /**
     * Same as T-Test except a median based statistic is used in the numerator.
     */
    public static class TTestMedian implements TestStatistic {

        /**
         * Same traversal as SNR.compute, scoring with StatUtil.ttestMedian. The -1 sits where
         * TTestMedianMinStd passes its minimum.
         */
        @Override
        public void compute(double[][] data, int[] classZeroIndeces, int[] classOneIndeces,
                            double[] scores, int[] rowIndices, int lengthOfRowIndices) {
            int length;
            if(rowIndices == null) {
                length = data.length;
                for (int i = 0; i < length; i++) {
                    scores[i] = StatUtil.ttestMedian(data, classZeroIndeces, classOneIndeces, -1, i);
                }
            }
            else {
                length = lengthOfRowIndices;
                for (int i = 0; i < length; i++) {
                    int dataX = rowIndices[i];
                    scores[dataX] = StatUtil.ttestMedian(data, classZeroIndeces, classOneIndeces, -1, dataX);
                }

            }
        }


        @Override
        public String toString() {
            return "T-Test (median)";
        }
    }


    /**
     * Same as SNR (aka Welch's t-test) except a minimum standard deviation is used
     * in denominator so noise levels are not too high or negative
     */
    public static class SNRMinStd implements TestStatistic {

        /**
         * Passed unchanged to StatUtil.snr for every scored row. It is set once by the constructor
         * and is not range-checked here.
         */
        double minStd;

        public SNRMinStd(double min) {
            minStd = min;
        }
        @Override
        public void compute(double[][] data, int[] classZeroIndeces, int[] classOneIndeces,
                            double[] scores, int[] rowIndices, int lengthOfRowIndices) {
            int length;
            if(rowIndices == null) {
                length = data.length;
                for (int i = 0; i < length; i++) {
                    scores[i] = StatUtil.snr(data, classZeroIndeces, classOneIndeces, minStd, i);
                }
            }
            else {
                length = lengthOfRowIndices;
                for (int i = 0; i < length; i++) {
                    int dataX = rowIndices[i];
                    scores[dataX] = StatUtil.snr(data, classZeroIndeces, classOneIndeces, minStd, dataX);
                }
            }
        }


        @Override
        public String toString() {
            // The double is concatenated as Java prints it, so 0.5 gives "SNR (min std=0.5)" and 1
            // gives "SNR (min std=1.0)".
            return "SNR (min std=" + minStd + ")";
        }
    }


    /**
     * Same as TTest, except the constructor's minimum is passed to StatUtil.ttest in place of -1.
     */
    public static class TTestMinStd implements TestStatistic {

        /**
         * Passed unchanged to StatUtil.ttest for every scored row, in the slot where TTest passes
         * -1.
         */
        double minStd;

        public TTestMinStd(double min) {
            minStd = min;
        }

        @Override
        public void compute(double[][] data, int[] classZeroIndeces, int[] classOneIndeces,
                            double[] scores, int[] rowIndices, int lengthOfRowIndices) {
            int length;
            if(rowIndices == null) {
                length = data.length;
                for (int i = 0; i < length; i++) {
                    scores[i] = StatUtil.ttest(data, classZeroIndeces, classOneIndeces, minStd, i);
                }
            }
            else {
                length = lengthOfRowIndices;
                for (int i = 0; i < length; i++) {
                    int dataX = rowIndices[i];
                    scores[dataX] = StatUtil.ttest(data, classZeroIndeces, classOneIndeces, minStd, dataX);
                }
            }
        }


        @Override
        public String toString() {
            return "T-Test (min std=" + minStd + ")";
        }
    }

    /**
     * Same as SNR (aka Welch's t-test) except a median based statistic (of differences of sample means) is used
     * in the numerator and a prespecifed minumum standard deviation is used in the denominator (in case noise levels
     * are low or negative).
     */
    public static class SNRMedianMinStd implements TestStatistic {

        /**
         * Passed unchanged to StatUtil.snrMedian for every scored row, in the slot where SNRMedian
         * passes -1.
         */
        double minStd;

        public SNRMedianMinStd(double min) {
            minStd = min;
        }

        @Override
        public void compute(double[][] data, int[] classZeroIndeces, int[] classOneIndeces,
                            double[] scores, int[] rowIndices, int lengthOfRowIndices) {

            int length;
            if(rowIndices == null) {
                length = data.length;
                for (int i = 0; i < length; i++) {
                    scores[i] = StatUtil.snrMedian(data, classZeroIndeces, classOneIndeces, minStd, i);
                }
            }
            else {
                length = lengthOfRowIndices;
                for (int i = 0; i < length; i++) {
                    int dataX = rowIndices[i];
                    scores[dataX] = StatUtil.snrMedian(data, classZeroIndeces, classOneIndeces, minStd, dataX);

                }
            }
        }


        @Override
        public String toString() {
            return "SNR (median, min std=" + minStd + ")";
        }
    }


    /**
     * Same as T-Test except a median based statistic is used in the numerator and a prespecifed minumum
     * standard deviation is used in the denominator.
     */
    public static class TTestMedianMinStd implements TestStatistic {

        /**
         * Passed unchanged to StatUtil.ttestMedian for every scored row, in the slot where
         * TTestMedian passes -1.
         */
        double minStd;

        /**
         * The parameter shares the field's name, so the this. qualifier below is what stores it.
         * Without it the parameter would be assigned to itself and minStd would stay 0.0.
         */
        public TTestMedianMinStd(double minStd) {
            this.minStd = minStd;
        }

        @Override
        public void compute(double[][] data, int[] classZeroIndeces, int[] classOneIndeces,
                            double[] scores, int[] rowIndices, int lengthOfRowIndices) {
            int length;
            if(rowIndices == null) {
                length = data.length;
                for (int i = 0; i < length; i++) {
                    scores[i] = StatUtil.ttestMedian(data, classZeroIndeces, classOneIndeces, minStd, i);
                }
            }
            else {
                length = lengthOfRowIndices;
                for (int i = 0; i < length; i++) {
                    int dataX = rowIndices[i];
                    scores[dataX] = StatUtil.ttestMedian(data, classZeroIndeces, classOneIndeces, minStd, dataX);
                }
            }
        }


        @Override
        public String toString() {
            return "T-Test (median, min std=" + minStd + ")";
        }
    }


    /**
     * Uses the Commons Math paired T-Test from Apache.
     */
    public static class PairedTTest implements TestStatistic {
        /**
         * One Commons Math TTestImpl per instance, reused for every row.
         */
        TTestImpl t = new TTestImpl();
        public PairedTTest() {

        }
        @Override
        public void compute(double[][] data, int[] classZeroIndeces, int[] classOneIndeces,
                            double[] scores, int[] rowIndices, int lengthOfRowIndices) {
            // Pairing matches the j-th class-zero column with the j-th class-one column, so the
            // two index arrays must have equal length and their order defines the pairs.
            if(classZeroIndeces.length == classOneIndeces.length) {
                // Only the full-matrix mode is supported. Passing any row subset throws before a
                // single score is written.
                if(rowIndices != null)
                {
                    throw new IllegalArgumentException("Not implemented");
                }
                int numRows = data.length;
                // Both buffers are allocated once and overwritten for each row, since every row
                // contributes the same number of values per class.
                double[] sample1 = new double[classZeroIndeces.length];
                double[] sample2 = new double[classOneIndeces.length];
                for (int i = 0; i < numRows; i++) {
                    for (int j = 0, length = classZeroIndeces.length; j < length; j++) {
                        sample1[j] = data[i][classZeroIndeces[j]];
                    }
                    for (int j = 0, length = classOneIndeces.length; j < length; j++) {
                        sample2[j] = data[i][classOneIndeces[j]];
                    }
                    double t_value;
                    // Any exception pairedT raises for a row's samples becomes NaN for that row,
                    // so the remaining rows are still scored.
                    try {
                         t_value = t.pairedT(sample1, sample2);
                    }
                    catch (Exception e) {
                         t_value = Double.NaN;
                    }

                    // Unlike the other variants, every row gets a value here, NaN included, and
                    // scores must hold at least data.length entries.
                    scores[i] = t_value;
                }
            }
            else
            {
                // Unequal class sizes are reported to the caller, and no scores are written.
                throw new IllegalArgumentException("Since the number of samples in each class are not equal, " +
                        " the paired T-Test can't be applied");
            }
        }



    @Override
        public String toString() {
            return "Paired T-Test";
        }
    }


}
