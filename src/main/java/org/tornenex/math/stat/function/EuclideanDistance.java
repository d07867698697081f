/*
 * Returns the straight-line distance between two equal-length vectors, the square root of the
 * summed squared element differences.
 */
package org.tornenex.math.stat.function;

import org.tornenex.matrix.DoubleList;

/**
 * Class for generating Euclidean distance metrics
 * High distance = low correlation, less similar
 */
public class EuclideanDistance implements DoubleListDoubleListFunction {


    @Override
    public double evaluate(DoubleList x, DoubleList y) {
        if (x.size() != y.size())
            throw new IllegalArgumentException("Size of lists must be equal.");

        double dist = 0.0;
        int N = x.size();
        for (int i = 0; i < N; i++) {
            double x_i = x.get(i);
            double y_i = y.get(i);
            dist += (x_i - y_i) * (x_i - y_i);
        }
        // For example [0,0] and [3,4] sum to 25 and give 5, and two empty lists give 0.
        return Math.sqrt(dist);

    }

}
