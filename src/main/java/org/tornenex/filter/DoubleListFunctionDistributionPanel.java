/*
 * Distribution panel for one row statistic. It evaluates the function on every row of the heat
 * map's complete dataset, keeps the values and their range, and shows them as a histogram.
 */
package org.tornenex.filter;

import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.visualization.BasicVisualizationModel;
import org.tornenex.math.stat.function.DoubleListFunction;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetRowView;
import org.tornenex.matrix.DefaultDataset;

public class DoubleListFunctionDistributionPanel extends DistributionPanel {

    private DoubleListFunction function;
    private double[] array;
    private HeatMapPanel heatMapPanel;
    /**
     * Start at opposite extremes so that the first row sets both; with no rows, they stay there.
     */
    private double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;

    public DoubleListFunctionDistributionPanel(DoubleListFunction function, HeatMapPanel heatMapPanel, boolean enableFilter) {
        super(function.toString(), enableFilter);
        this.function = function;
        this.heatMapPanel = heatMapPanel;

        // Must run before super.init(), which reads getMin and getMax.
        DefaultDataset dataset = _init();

        super.init();

        getHistogramPlot().setModel(new BasicVisualizationModel(dataset));
    }

    protected DefaultDataset _init() {

        Dataset data = heatMapPanel.getModel().getCompleteDataset();

        // Indexed like the rows of the complete dataset, which is how DistributionDialog looks
        // values up.
        this.array = new double[data.getRowCount()];

        DatasetRowView rowView = new DatasetRowView(data);
        int rows = data.getRowCount();
        for (int i = 0; i < rows; i++) {
            rowView.setIndex(i);
            // The view is moved to row i, and the function reduces that row's values to one
            // number.
            double d = function.evaluate(rowView);
            min = d < min ? d : min;
            max = d > max ? d : max;

            array[i] = d;
        }
        double[][] array2 = new double[1][];
        // The values become the only inner array of the dataset given to the histogram.
        array2[0] = array;
        return new DefaultDataset(array2);
    }

    /**
     * Returns the array itself, not a copy.
     */
    public double[] getArray() {
        return array;
    }

    protected double getMin() {
        return min;
    }

    protected double getMax() {
        return max;
    }
}
