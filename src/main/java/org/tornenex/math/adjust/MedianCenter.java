/*
 * Shifts a list so its median becomes 0.
 */
package org.tornenex.math.adjust;

import org.tornenex.math.DoubleListStatUtils;
import org.tornenex.matrix.DoubleList;

/**
 * Median centers a list of data.
 */
public class MedianCenter implements AdjustDataFunction {

      public void adjust(DoubleList data) {
        // The median is the 50th percentile, taken before the loop changes the data; for example
        // 1, 2, 10 becomes -1, 0, 8.
        double median = DoubleListStatUtils.percentile(data, 50.0);
        int length = data.size();
        for (int j = 0; j < length; j++) {
            double d = data.get(j);
            d -= median;
            data.set(j, d);
        }
    }

}
