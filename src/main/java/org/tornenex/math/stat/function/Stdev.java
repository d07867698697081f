/*
 * Computes a standard deviation over the non-NaN entries of a list, around either the Mean result
 * or a center supplied by the caller.
 */
package org.tornenex.math.stat.function;

import org.tornenex.matrix.DoubleList;

public class Stdev implements DoubleListFunction {

    private Mean mean;

    public Stdev() {
        mean = new Mean();
    }

    @Override
    public double evaluate(DoubleList list)  {

        return evaluate(list, mean.evaluate(list));
    }

    @Override
    public String toString() {
        return "Standard deviation";
    }


    public double evaluate(DoubleList list, double mean) {
        double sum = 0d;
        double ndf = 0d;
        double _mean = mean;
        int size = list.size();
        for (int j = 0; j < size; j++) {
            double x = list.get(j);
            if (!Double.isNaN(x)) {
                double diff = x - _mean;
                diff *= diff;
                sum += diff;
                ndf++;
            }
        }
        // The divisor is the non-NaN count minus one, floored at 1, so a single value or an empty
        // list divides by 1 rather than 0 or -1; for example [1,3] around 2 gives sqrt(2 / 1) ≈
        // 1.414.
        ndf -= 1;
        if (ndf < 1) ndf = 1;
        double variance = sum / ndf;
        return Math.sqrt(variance);

    }
}
