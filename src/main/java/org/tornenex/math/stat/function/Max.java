/*
 * Returns the largest non-NaN value in a list by a linear scan.
 */
package org.tornenex.math.stat.function;

import org.tornenex.matrix.DoubleList;

public class Max implements DoubleListFunction {

    public Max() {
    }

    public double evaluate(DoubleList list) {

        // Starting at negative infinity means an empty or all-NaN list returns negative infinity.
        double max = Double.NEGATIVE_INFINITY;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            double d = list.get(i);
            if (!Double.isNaN(d)) {
                max = d > max ? d : max;
            }
        }
        return max;
    }
}
