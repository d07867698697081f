package org.tornenex.math.stat.function;

import org.tornenex.matrix.DoubleList;

/**
 * Interface for statistical functions.  Use this for one-class functions.
 *
 */
public interface DoubleListFunction {

    /**
     * Evaluate a function on this data list
     */
    double evaluate(DoubleList dataList);
}
