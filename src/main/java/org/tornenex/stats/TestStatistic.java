package org.tornenex.stats;

/**
 * A two-class statistic computed per row of a data array.
 */
public interface TestStatistic {

    /**
     * Scores rows of data, class 0 against class 1, writing each score at its row's index.
     *
     * @param classZeroIndeces   the columns of class 0
     * @param classOneIndeces    the columns of class 1
     * @param scores             receives the scores
     * @param rowIndices         the rows to score, or null for every row
     * @param lengthOfRowIndices how many of rowIndices to score
     */
    void compute(double[][] data, int[] classZeroIndeces, int[] classOneIndeces, double[] scores, int[] rowIndices,
                 int lengthOfRowIndices);
}
