/*
 * Static statistics over plain double arrays, where removeNa decides whether NaN entries are
 * skipped or allowed to propagate into the result.
 */
package org.tornenex.math;

import gnu.trove.TDoubleArrayList;

public class ArrayStatUtils {


    /**
     * @param removeNa Remove Not a Numbers.
     */
    public static double mean(double[] values, boolean removeNa) {
        double sum = 0;
        int count = 0;
        int size = values.length;

        for (int i = 0; i < size; i++) {
            double d = values[i];
            if (removeNa && Double.isNaN(d)) {
                continue;
            } else {
                sum += d;
                count++;
            }
        }
        // Empty input, or input that is all NaN with removeNa set, gives 0/0, which is NaN.
        return sum / count;
    }

    /**
     * @param values an unsorted array
     * @param removeNa Remove Not a Numbers.
     */
    public static double percentile(double[] values, double p, boolean removeNa) {


        // A filtered copy, so the sort below leaves the caller's array untouched.
        TDoubleArrayList sorted = new TDoubleArrayList(values.length);

        int size = values.length;
        for (int i = 0; i < size; i++) {
            final double value = values[i];
            if (!(removeNa && Double.isNaN(value))) {
                sorted.add(value);
            }
        }

        int length = sorted.size();
        if (length == 0) {
            return Double.NaN;
        }
        if (length == 1) {
            return sorted.getQuick(0);
        }
        double n = length;
        // Rank position on a 1-based scale; for n = 4 and p = 50, pos = 2.5, so the result lies
        // halfway between the second and third smallest values.
        double pos = p * (n + 1) / 100;
        double fpos = Math.floor(pos);
        int intPos = (int) fpos;
        double dif = pos - fpos;

        sorted.sort();
        // Positions outside 1..n clamp to the smallest or largest value.
        if (pos < 1) {
            return sorted.getQuick(0);
        }
        if (pos >= n) {
            return sorted.getQuick(length-1);
        }
        double lower = sorted.getQuick(intPos - 1);
        double upper = sorted.getQuick(intPos);
        return lower + dif * (upper - lower);

    }
}
