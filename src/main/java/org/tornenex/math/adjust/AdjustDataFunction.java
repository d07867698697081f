/*
 * One data-adjusting step, applied to a single row or column list.
 */
package org.tornenex.math.adjust;

import org.tornenex.matrix.DoubleList;

public interface AdjustDataFunction {

    public void adjust(DoubleList data);
}
