/*
 * Shifts every element of a DoubleList by a fixed amount in place; value is 0 until setValue is
 * called, which leaves data unchanged.
 */
package org.tornenex.math.adjust;

import org.tornenex.matrix.DoubleList;

public class Add implements AdjustDataFunction {

    private double value;

    public void setValue(double value) {
        this.value = value;
    }


    public void adjust(DoubleList list) {

        int length = list.size();
        for (int j = 0; j < length; j++) {
            double d = list.get(j);
            d += value;
            list.set(j, d);
        }
    }

}
