package org.tornenex.stats;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sort orders of arrays: each method returns the indices of the elements in sorted order and leaves
 * the array as it is. Ties keep their original order.
 */
public class Sorting {

    public static final int ASCENDING = 0;

    public static final int DESCENDING = 1;

    private Sorting() {
    }

    /**
     * NaN values come last in either direction.
     */
    public static int[] index(final double[] values, int order) {
        final boolean descending = order == DESCENDING;
        return sort(values.length, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                double x = values[a];
                double y = values[b];
                if (Double.isNaN(x) || Double.isNaN(y)) {
                    return Boolean.compare(Double.isNaN(x), Double.isNaN(y));
                }
                return descending ? Double.compare(y, x) : Double.compare(x, y);
            }
        });
    }

    public static <T> int[] index(final T[] items, int order, final Comparator<? super T> comparator) {
        final int sign = order == DESCENDING ? -1 : 1;
        return sort(items.length, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return sign * comparator.compare(items[a], items[b]);
            }
        });
    }

    private static int[] sort(int length, Comparator<Integer> comparator) {
        Integer[] indices = new Integer[length];
        for (int i = 0; i < length; i++) {
            indices[i] = i;
        }
        Arrays.sort(indices, comparator);
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            result[i] = indices[i];
        }
        return result;
    }
}
