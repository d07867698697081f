package org.tornenex.math.adjust;

import org.tornenex.math.DoubleListStatUtils;
import org.tornenex.matrix.DoubleList;

/**
 * Divides every non-zero data element by the standard deviation of the data.
 */
public class Normalize implements AdjustDataFunction {

     public void adjust(DoubleList data) {
        double mean = DoubleListStatUtils.mean(data);
        double stdev = DoubleListStatUtils.stdev(data, mean);
        int length = data.size();
         for (int j = 0; j < length; j++) {
             double d = data.get(j);
            // Zeros are skipped, so they stay 0 even when stdev is 0. Values are scaled, not
            // centered, and a zero stdev turns nonzero values infinite.
            if (d != 0) {
                d = d / stdev;
                data.set(j, d);
            }
        }
    }
}
