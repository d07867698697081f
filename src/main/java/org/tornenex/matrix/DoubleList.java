package org.tornenex.matrix;

/**
 * A fixed-position list of doubles that statistical functions evaluate.
 */
public interface DoubleList {

    double get(int index);

    void set(int index, double value);

    int size();
}
