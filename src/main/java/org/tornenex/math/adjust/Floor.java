/*
 * Raises each element below the floor up to it, in place; the floor is 0 until set.
 */
package org.tornenex.math.adjust;

import org.tornenex.matrix.DoubleList;

public class Floor implements AdjustDataFunction {

    double floor;

    public void adjust(DoubleList data) {

        int length = data.size();
        for (int j = 0; j < length; j++) {
            double d = data.get(j);
            // NaN fails this comparison, so NaN elements are left unchanged.
            if (d < floor) {
                data.set(j, floor);
            }
        }
    }

    public String getDescription() {
        return "Sets all values less than the floor to the floor.";
    }

    public double getFloor() {
        return floor;
    }

    public void setFloor(double floor) {
        this.floor = floor;
    }
}
