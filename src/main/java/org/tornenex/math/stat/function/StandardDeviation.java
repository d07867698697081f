/*
 * Wraps DoubleListStatUtils.stdev, either computing the mean itself or taking one from the caller;
 * both paths store the mean used, so getMean reports the one from the last evaluate.
 */
package org.tornenex.math.stat.function;

import org.tornenex.math.DoubleListStatUtils;
import org.tornenex.matrix.DoubleList;

/**
 * Compute the sample standard deviation.  Store the mean for re-use later
 */
public class StandardDeviation implements DoubleListFunction {

    private double mean;


    public double evaluate(DoubleList list) {

        mean = DoubleListStatUtils.mean(list);
        double stdev = DoubleListStatUtils.stdev(list, mean);
        return stdev;

    }

    public double evaluate(DoubleList list, double mean) {

        this.mean = mean;
        double stdev = DoubleListStatUtils.stdev(list, mean);
        return stdev;
    }

    public double getMean() {
        return mean;
    }
}
