package org.tornenex.math.stat.function;

import org.tornenex.matrix.DoubleList;

/**
 * Interface for two-class statistical functions.  Use the abstract class for the preferred approach.
 *
 */
public interface DoubleListDoubleListFunction {

    /**
     * Compute a statistic of two double lists.
     */
    double evaluate(DoubleList x, DoubleList y);

}
