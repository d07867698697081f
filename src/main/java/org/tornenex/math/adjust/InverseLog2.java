/*
 * Exponentiates base 2 in place, undoing Log2 for positive inputs.
 */
package org.tornenex.math.adjust;

import org.tornenex.matrix.DoubleList;

/**
 * Replaces every data element x by 2^x.
 */
public class InverseLog2 implements AdjustDataFunction {


    public void adjust(DoubleList data) {

        int length = data.size();
        for (int j = 0; j < length; j++) {
            double d = data.get(j);
            // For example 3 becomes 8 and -1 becomes 0.5.
            data.set(j, Math.pow(2.0d, d));
        }
    }
}
