/*
 * Takes the list's median first, then the median of the absolute distances of the non-NaN values
 * from it. The median is kept in a field after each evaluate so getMedian can return it without
 * recomputing.
 */
package org.tornenex.math.stat.function;

import org.apache.commons.math.stat.StatUtils;
import org.tornenex.math.DoubleListStatUtils;
import org.tornenex.matrix.DoubleList;

/**
 * Class to compute the median absolute deviation.
 * MedianAbsoluteDeviation("MAD")
 * The median absolute deviation (MAD) computes the median
 * of the absolute deviations from the data's median.
 */
public class MedianAbsoluteDeviation implements DoubleListFunction {

    private double median;

    /**
     * Applied only when adjust is true; this is the usual normal-consistency factor that scales
     * the result to be comparable to a standard deviation.
     */
    private double constant = 1.4826;

    private boolean adjust = false;

    public MedianAbsoluteDeviation() {
    }

    public MedianAbsoluteDeviation(boolean adjust) {
        this.adjust = adjust;
    }

    public double evaluate(DoubleList data) {

        median = DoubleListStatUtils.percentile(data, 50);
        int length = data.size();
        double[] temp = new double[length];
        int count = 0;
        for (int j = 0; j < length; j++) {
            if (!Double.isNaN(data.get(j))) {
                // Non-NaN deviations are packed into the front of temp, and count marks how much
                // of the array the percentile call reads.
                temp[count++] = Math.abs(data.get(j) - median);
            }
        }
        double r = StatUtils.percentile(temp, 0, count, 50);
        return adjust ? r * constant : r;
    }

    @Override
    public String toString() {
        return "Median absolute deviation";
    }

    public double getMedian() {
        return median;
    }
}
