/*
 * Subtracts the absolute value of a list's minimum from the absolute value of its maximum, with
 * both extremes from DoubleListStatUtils.
 */
package org.tornenex.math.stat.function;

import org.tornenex.math.DoubleListStatUtils;
import org.tornenex.matrix.DoubleList;

public class MaxMinusMin implements DoubleListFunction {

    public MaxMinusMin() {
    }

    public double evaluate(DoubleList list) {
        if (list.size() < 2) {
            throw new IllegalArgumentException("Must have two columns to calculate fold change");
        }
        double max = DoubleListStatUtils.max(list);
        double min = DoubleListStatUtils.min(list);

        // For example [2,8] gives 6, but [-4,2] gives 2 - 4 = -2.
        return Math.abs(max) - Math.abs(min);
    }

    @Override
    public String toString() {
        return "abs(max) - abs(min)";
    }

}
