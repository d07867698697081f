package org.tornenex.math.adjust;

import org.tornenex.math.stat.function.DoubleListFunction;
import org.tornenex.matrix.DoubleList;

/**
 *
 * Generic data scaling using a DoubleListFunction function, for example min, stdev, mean, max.
 */
public class RowScale implements AdjustDataFunction {

    private DoubleListFunction function;

    public RowScale(final DoubleListFunction function) {
        this.function = function;
    }


    public void adjust(DoubleList data) {

        // f is computed once, before the in-place division changes its input. An f of 0 gives
        // infinities, or NaN for zero elements.
        double f = function.evaluate(data);
        int columns = data.size();

        for (int j = 0; j < columns; j++) {
            double d = data.get(j);
            d = d / f;
            data.set(j, d);
        }
    }
}
