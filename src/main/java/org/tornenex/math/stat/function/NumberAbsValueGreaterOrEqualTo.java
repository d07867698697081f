/*
 * Counts the entries whose absolute value is at least a threshold and returns the count as a
 * double.
 */
package org.tornenex.math.stat.function;

import org.tornenex.matrix.DoubleList;

public class NumberAbsValueGreaterOrEqualTo implements DoubleListFunction {

    private double value;

    public NumberAbsValueGreaterOrEqualTo() {
    }

    public double evaluate(DoubleList list) {

        int count = 0;
        int length = list.size();
        for (int j = 0; j < length; j++) {
            double d = list.get(j);
            // A NaN entry fails this comparison and is never counted; with the default threshold
            // of 0, every other entry is counted.
            if (Math.abs(d) >= value) {
                count++;
            }
        }

        return count;
    }

    public double getValue() {
        return value;
    }

    /**
     * Storing the absolute value makes setValue(-3) and setValue(3) set the same threshold.
     */
    public void setValue(double value) {
        value = Math.abs(value);
        this.value = value;
    }

    public String getDescription() {
        return "Counts the number of absolute values greater than or equal to Y.";
    }
}
