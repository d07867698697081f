/*
 * Computes the ratio of the absolute maximum to the absolute minimum of a list, taking both
 * extremes from DoubleListStatUtils.
 */
package org.tornenex.math.stat.function;

import org.tornenex.math.DoubleListStatUtils;
import org.tornenex.matrix.DoubleList;

public class FoldChange implements DoubleListFunction {

    public FoldChange() {
    }

    public double evaluate(DoubleList list) {
        if (list.size() < 2) {
            throw new IllegalArgumentException("Must have two columns to calculate fold change");
        }
        double max = DoubleListStatUtils.max(list);
        double min = DoubleListStatUtils.min(list);

        // A zero minimum would mean dividing by zero, so NaN is returned instead.
        if (min == 0) {
            return Double.NaN;
        }

        // Signs are dropped: [2,8] gives 4, while [-4,2] gives 2 / 4 = 0.5.
        return Math.abs(max) / Math.abs(min);
    }

    @Override
    public String toString() {
        return "abs(max)/abs(min)";
    }
}
