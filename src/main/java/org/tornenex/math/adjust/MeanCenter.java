/*
 * Shifts a list so its mean becomes 0.
 */
package org.tornenex.math.adjust;

import org.tornenex.math.DoubleListStatUtils;
import org.tornenex.matrix.DoubleList;

/**
 * Mean centers a list of data.
 */
public class MeanCenter implements AdjustDataFunction {


    public void adjust(DoubleList list) {
        // Computed once before the loop, since the loop overwrites the values the mean came from.
        double mean = DoubleListStatUtils.mean(list);
        int length = list.size();
        for (int j = 0; j < length; j++) {
            double d = list.get(j);
            d -= mean;
            list.set(j, d);
        }
    }


}
