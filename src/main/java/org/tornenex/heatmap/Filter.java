package org.tornenex.heatmap;

import org.tornenex.matrix.Dataset;

/**
 * Decides which rows of a heat map are shown.
 */
public interface Filter {

    /**
     * @param dataset  the heat map's complete dataset
     * @param rowIndex a row of that dataset
     * @return whether the row is shown
     */
    boolean accept(HeatMapModel model, Dataset dataset, int rowIndex);
}
