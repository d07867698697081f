/*
 * Averages the non-NaN values of a list, leaving NaN entries out of both the sum and the count.
 */
package org.tornenex.math.stat.function;

import org.tornenex.matrix.DoubleList;

public class Mean implements DoubleListFunction {

    public Mean() {
    }

    @Override
    public double evaluate(DoubleList list) {

        double sum = 0;
        int count = 0;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            double d = list.get(i);
            if (!Double.isNaN(d)) {
                sum += d;
                count++;
            }
        }
        // With no non-NaN values the count is zero, and 0/0 yields NaN.
        return sum / count;
    }

    @Override
    public String toString() {
        return "Mean";
    }
}
