package org.tornenex.math.stat.function;

import org.tornenex.matrix.DoubleList;

/**
 * Pearson correlation coefficient of two vectors, from -1 to 1. Positions where either value is
 * NaN are left out.
 */
public class PearsonCorrelation implements DoubleListDoubleListFunction {

    @Override
    public double evaluate(DoubleList x, DoubleList y) {
        if (x.size() != y.size())
            throw new IllegalArgumentException("Size of lists must be equal.");

        double sumX = 0, sumY = 0, sumXX = 0, sumYY = 0, sumXY = 0;
        int n = 0;
        int size = x.size();
        for (int i = 0; i < size; i++) {
            double x_i = x.get(i);
            double y_i = y.get(i);
            if (Double.isNaN(x_i) || Double.isNaN(y_i)) continue;
            sumX += x_i;
            sumY += y_i;
            sumXX += x_i * x_i;
            sumYY += y_i * y_i;
            sumXY += x_i * y_i;
            n++;
        }
        // A constant vector, or no complete pair, gives 0/0, which is NaN.
        double numerator = sumXY - sumX * sumY / n;
        double denominator = Math.sqrt((sumXX - sumX * sumX / n) * (sumYY - sumY * sumY / n));
        return numerator / denominator;
    }

    @Override
    public String toString() {
        return "Pearson Correlation";
    }
}
