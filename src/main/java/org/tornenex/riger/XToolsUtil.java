/*
 * Copies data into and out of the edu.mit.broad.genome dataset classes. asXtoolsDataset copies
 * each cell into a Matrix along with the row and column names. asDataset copies values and names
 * back into a DefaultDataset.
 */
package org.tornenex.riger;

import edu.mit.broad.genome.math.Matrix;
import edu.mit.broad.vdb.chip.Chip;

import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.DefaultDataset;

/**
 * Converts datasets between this program and the enrichment library RIGER runs on, copying the
 * names and values.
 */
class XToolsUtil {

    private XToolsUtil() {
    }

    /**
     * @param chip the chip of the rows, whose name names the dataset; may be null
     */
    static edu.mit.broad.genome.objects.Dataset asXtoolsDataset(Dataset dataset, Chip chip) {
        Matrix matrix = new Matrix(dataset.getRowCount(), dataset.getColumnCount());
        for (int i = 0; i < dataset.getRowCount(); i++) {
            for (int j = 0; j < dataset.getColumnCount(); j++) {
                matrix.setElement(i, j, dataset.getValue(i, j));
            }
        }
        // When there is no chip, the fixed name "shRNA" is used.
        return new edu.mit.broad.genome.objects.DefaultDataset(chip != null ? chip.getName() : "shRNA", matrix,
                DatasetUtil.getRowNames(dataset), DatasetUtil.getColumnNames(dataset), true);
    }

    static Dataset asDataset(edu.mit.broad.genome.objects.DefaultDataset dataset) {
        // Rows come from getNumRow and columns from getNumCol, so the new array has the same shape
        // as the source.
        double[][] values = new double[dataset.getNumRow()][dataset.getNumCol()];
        String[] rows = new String[values.length];
        String[] columns = new String[dataset.getNumCol()];
        for (int i = 0; i < values.length; i++) {
            rows[i] = dataset.getRowName(i);
            for (int j = 0; j < columns.length; j++) {
                values[i][j] = dataset.getElement(i, j);
            }
        }
        // Column names are read in their own loop, so they are still filled when the dataset has
        // no rows.
        for (int j = 0; j < columns.length; j++) {
            columns[j] = dataset.getColumnName(j);
        }
        return new DefaultDataset(values, rows, columns);
    }
}
