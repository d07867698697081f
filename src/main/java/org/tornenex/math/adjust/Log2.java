package org.tornenex.math.adjust;

import org.tornenex.matrix.DoubleList;

/**
 * Applies log2 to all data elements.
 */
public class Log2 implements AdjustDataFunction {

    /**
     * Change-of-base divisor, so log2(8) = ln 8 / ln 2 = 3.
     */
    public static final double LOG2_CONSTANT = Math.log(2);

    public void adjust(DoubleList data) {

        int length = data.size();
        for (int j = 0; j < length; j++) {
            double d = data.get(j);
            // Zero, negatives and NaN are left as they are rather than becoming -Infinity or NaN,
            // so a list can end up mixing logged and raw values.
            if (d > 0) {
                data.set(j, Math.log(d) / LOG2_CONSTANT);
            }
        }
    }


    /**
     * Returns log base 2 of the data, if the data is positive.
     * If the data is not positive, it is returned unchanged.
     */
    public static double log2(double d) {
        return d <= 0 ? d : Math.log(d) / LOG2_CONSTANT;
    }
}
