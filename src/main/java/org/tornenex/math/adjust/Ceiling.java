/*
 * Clamps each element above the ceiling down to it, in place; the ceiling is 0 until set, and NaN
 * elements fail the comparison and stay.
 */
package org.tornenex.math.adjust;

import org.tornenex.matrix.DoubleList;

public class Ceiling implements AdjustDataFunction {

    private double ceiling;


    public void adjust(DoubleList data) {

        int length = data.size();
        for (int j = 0; j < length; j++) {
            double d = data.get(j);
            if (d > ceiling) {
                data.set(j, ceiling);
            }
        }
    }

    public double getCeiling() {
        return ceiling;
    }

    public void setCeiling(double ceiling) {
        this.ceiling = ceiling;
    }
}
