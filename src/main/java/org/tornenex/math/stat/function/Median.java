/*
 * Returns the 50th percentile of a list by delegating to DoubleListStatUtils.percentile, keeping
 * no state between calls.
 */
package org.tornenex.math.stat.function;

import org.tornenex.math.DoubleListStatUtils;
import org.tornenex.matrix.DoubleList;

public class Median implements DoubleListFunction {

    public Median() {
    }


    public double evaluate(DoubleList list) {
        double median = DoubleListStatUtils.percentile(list, 50);
        return median;
    }

    @Override
    public String toString() {
        return "Median";
    }
}
