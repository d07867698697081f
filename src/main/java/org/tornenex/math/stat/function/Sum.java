package org.tornenex.math.stat.function;

import org.tornenex.matrix.DoubleList;

public class Sum implements DoubleListFunction {

    public Sum() {
    }

    @Override
    public double evaluate(DoubleList list) {
        double sum = 0;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            double d = list.get(i);
            // NaN entries are left out; an empty or all-NaN list sums to 0.
            if (!Double.isNaN(d)) {
                sum += d;
            }
        }
        return sum;
    }

    @Override
    public String toString() {
        return "Sum";
    }
}
