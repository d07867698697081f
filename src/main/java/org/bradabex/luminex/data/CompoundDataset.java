/*
 * Extends Dataset with per-row drug and concentration lookups, row metadata writes and raw array
 * access.
 */
package org.bradabex.luminex.data;

import org.tornenex.matrix.Dataset;

public interface CompoundDataset extends Dataset {

    String getDrug(final int rowId);

    double getConcentration(final int rowId);

    void setRowMetadata(final int rowId, final String key, final Object value);

    double[][] getArray();
}
