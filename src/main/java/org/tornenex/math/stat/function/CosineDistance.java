/*
 * Computes the cosine of the angle between two equal-length vectors in one pass that accumulates
 * both squared magnitudes and the dot product.
 */
package org.tornenex.math.stat.function;

import org.tornenex.matrix.DoubleList;

/**
 * Cosine distance between two vectors = (x dot y) /
 * sqrt((x dot x) * (y dot y))
 */
public class CosineDistance implements DoubleListDoubleListFunction {

    @Override
    public double evaluate(DoubleList xList, DoubleList yList) {

        if (xList.size() != yList.size()) {
            throw new IllegalArgumentException("Size of lists must be equal.");
        }

        double mag_x = 0;
        double mag_y = 0;
        double sum = 0;
        int size = xList.size();

        for (int ind = 0; ind < size; ind++) {
            double x = xList.get(ind);
            double y = yList.get(ind);
            mag_x += x * x;
            mag_y += y * y;
            sum += x * y;
        }
        // For example [1,1] and [2,2] give 4 / sqrt(2 * 8) = 1, while an all-zero vector gives
        // 0/0, which is NaN.
        return sum / Math.sqrt(mag_x * mag_y);
    }
}
