/*
 * A list of doubles backed by an array that starts with room for 10 values and doubles in size
 * each time it fills, so 10 becomes 20 and then 40.
 */
package org.tornenex.matrix;

import java.util.Arrays;

/**
 * A growable double list backed by an array.
 */
public class DefaultDoubleList implements DoubleList {

    private double[] data = new double[10];

    private int size;

    public DefaultDoubleList() {
    }

    public void add(double value) {
        if (size == data.length) {
            // The copy is made only when the array is exactly full, before the write at position
            // size.
            data = Arrays.copyOf(data, size * 2);
        }
        data[size++] = value;
    }

    public double get(int index) {
        // Only the upper bound is checked here; a negative index throws from the array access
        // itself.
        if (index >= size) throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        return data[index];
    }

    public void set(int index, double value) {
        if (index >= size) throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        data[index] = value;
    }

    public int size() {
        return size;
    }
}
