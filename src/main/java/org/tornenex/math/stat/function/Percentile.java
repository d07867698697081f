/*
 * Copies the values, dropping NaN unless removeNa is false, sorts the copy and linearly
 * interpolates between the two ranks around position p(n+1)/100. The quantile p is set by a
 * constructor or setQuantile and reused by every evaluate call.
 */
package org.tornenex.math.stat.function;

import gnu.trove.TDoubleArrayList;

import org.tornenex.matrix.DoubleList;

/**
 * Class to compute percentiles of double lists.
 *
 */
public class Percentile implements DoubleListFunction {

    private double p;

    /**
     * Ignore NaN
     */
    private boolean removeNa = true;

    /**
     * The median, the 50th percentile.
     */
    public Percentile() {
        setQuantile(50);
    }

    public Percentile(double p) {
        setQuantile(p);
    }

    public double evaluate(DoubleList values) {

        TDoubleArrayList sorted = new TDoubleArrayList(values.size());

        int size = values.size();
        for (int i = 0; i < size; i++) {
            double value = values.get(i);
            if (!removeNa || !Double.isNaN(value)) {
                sorted.add(value);
            }
        }

        int length = sorted.size();
        if (length == 0) {
            return Double.NaN;
        }

        if (length == 1) {
            return sorted.getQuick(0); // Only one point is a bit degenerate
        }

        // Notation conventions + move to 1-based indexing.
        double n = length;
        // For n = 4 and p = 50, pos = 2.5, so intPos = 2 and dif = 0.5, and the result lies
        // halfway between the 2nd and 3rd sorted values.
        double pos = p * (n + 1) / 100d;
        double fpos = Math.floor(pos);
        int intPos = (int) fpos;
        double dif = pos - fpos;
        sorted.sort();

        // Positions below the first rank clamp to the minimum; for example p = 10 with n = 4 gives
        // pos = 0.5.
        if (pos < 1.0) {
            return sorted.getQuick(0);
        }
        if (pos >= n) {
            return sorted.getQuick(length - 1);
        } else {
            double lower = sorted.getQuick(intPos - 1);
            double upper = sorted.getQuick(intPos);
            return lower + dif * (upper - lower);
        }
    }

    public boolean isRemoveNa() {
        return removeNa;
    }

    public void setQuantile(double p) {
        // Only values in (0, 100] are accepted, and p = 100 gives pos = n + 1, which returns the
        // maximum.
        if (p > 100d || p <= 0d) {
            throw new IllegalArgumentException("invalid quantile value: " + p);
        }
        this.p = p;
    }

    public void setRemoveNa(boolean removeNa) {
        this.removeNa = removeNa;
    }
}
