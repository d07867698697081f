/*
 * Divides the list's standard deviation by its mean; the mean is computed once and passed into the
 * stdev call.
 */
package org.tornenex.math.stat.function;

import org.tornenex.math.DoubleListStatUtils;
import org.tornenex.matrix.DoubleList;

public class CoefficientOfVariation implements DoubleListFunction {

    public CoefficientOfVariation() {
    }

    public double evaluate(DoubleList list) {
        double mean = DoubleListStatUtils.mean(list);
        double stdev = DoubleListStatUtils.stdev(list, mean);

        // A zero mean gives an infinite or NaN ratio under floating-point division.
        return stdev / mean;

    }

    @Override
    public String toString() {
        return "Coefficient of variation";
    }

}
