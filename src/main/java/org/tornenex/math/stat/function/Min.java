/*
 * Returns the smallest non-NaN value in a list by a linear scan.
 */
package org.tornenex.math.stat.function;

import org.tornenex.matrix.DoubleList;

public class Min implements DoubleListFunction {

    public Min() {
    }

    public double evaluate(DoubleList list) {

        // Starting at positive infinity means an empty or all-NaN list returns positive infinity.
        double min = Double.POSITIVE_INFINITY;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            double d = list.get(i);
            if (!Double.isNaN(d)) {
                min = d < min ? d : min;
            }
        }
        return min;
    }

}
