package org.tornenex.stats;

import org.tornenex.math.stat.function.PearsonCorrelation;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.DatasetRowView;

/**
 * Statistics between the columns of a dataset.
 */
public class ColumnStats {

    private ColumnStats() {
    }

    /**
     * @param minFraction the least fraction of rows, from 0 to 1, that must hold both values
     * @return the Pearson correlation of the two columns over the rows holding both values, or NaN
     *         when fewer rows than minFraction do
     */
    public static double pearson(Dataset dataset, int columnJ, int columnK, double minFraction) {
        Dataset columns = DatasetUtil.transposeView(dataset);
        int complete = 0;
        for (int i = 0; i < dataset.getRowCount(); i++) {
            if (!Double.isNaN(dataset.getValue(i, columnJ)) && !Double.isNaN(dataset.getValue(i, columnK))) complete++;
        }
        if (complete < minFraction * dataset.getRowCount()) {
            return Double.NaN;
        }
        DatasetRowView x = new DatasetRowView(columns);
        x.setIndex(columnJ);
        DatasetRowView y = new DatasetRowView(columns);
        y.setIndex(columnK);
        return new PearsonCorrelation().evaluate(x, y);
    }
}
