/*
 * Computes seven summary statistics for every row, or for every column when the row flag is false,
 * of the heat map's data and shows them as an XY plot in a dialog. execute starts a BackgroundTask
 * whose doInBackground builds a statistics dataset with one row per summarised item and one column
 * per statistic, then wraps it in an XYPlot; succeeded places that plot in a scrollable dialog.
 * The inherited selection and masking flags decide which data is included.
 */
package org.tornenex.heatmap.visualization;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.gui.parameters.AlgorithmInputDialog;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.math.stat.function.CoefficientOfVariation;
import org.tornenex.math.stat.function.DoubleListFunction;
import org.tornenex.math.stat.function.FoldChange;
import org.tornenex.math.stat.function.MaxMinusMin;
import org.tornenex.math.stat.function.Mean;
import org.tornenex.math.stat.function.Median;
import org.tornenex.math.stat.function.MedianAbsoluteDeviation;
import org.tornenex.math.stat.function.Stdev;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetRowView;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.DefaultDataset;
import org.tornenex.plot.XYPlot;

/**
 * Plots various statistics of the rows or columns of the matrix model.
 */
public class StatInfoPlotAction extends AlgorithmInputDialog {
    /**
     * True summarises rows; false transposes the data first so columns are summarised instead.
     */
    private boolean row;

    public StatInfoPlotAction(HeatMapModel heatMapModel, final boolean row) {
        super(heatMapModel, (row ? Application.getString("Feature") : Application.getString("Column")) + " Statistics", null);
        this.row = row;
    }

    /**
     * Computes the row or column statistics in the background and shows them in an XY plot.
     */
    public void execute() {
        new BackgroundTask<XYPlot>("Statistical Information", "Calculating") {

            protected XYPlot doInBackground() throws Exception {
                //include only the selected data
                Dataset dataset = model.getDataset(includeSelectedRowsOnly, includeSelectedColumnsOnly, includeMaskedFeatures);
                // Transposing turns a 100 x 20 matrix into 20 x 100, which yields 20 rows of
                // statistics.
                if (!row) {
                    dataset = DatasetUtil.transposeView(dataset);
                }
                // List order fixes each statistic's column index in stats and the column names set
                // below; both loops use functions.size(), so adding a function adds a column.
                List<DoubleListFunction> functions = new ArrayList();
                functions.add(new MedianAbsoluteDeviation());
                functions.add(new Stdev());
                functions.add(new CoefficientOfVariation());
                functions.add(new Median());
                functions.add(new Mean());
                functions.add(new FoldChange());
                functions.add(new MaxMinusMin());

                DefaultDataset stats = new DefaultDataset(dataset.getRowCount(), functions.size());

                // One view is moved with setIndex for each row, and every function evaluates that
                // row before the view moves on.
                DatasetRowView view = new DatasetRowView(dataset);
                for (int i = 0, rows = dataset.getRowCount(); i < rows; i++) {
                    view.setIndex(i);
                    //calculate
                    for (int functionIdx = 0; functionIdx < functions.size(); functionIdx++) {
                        DoubleListFunction f = functions.get(functionIdx);
                        double value = f.evaluate(view);
                        stats.setValue(i, functionIdx, value);
                    }
                }

                //set the column names
                for (int j = 0; j < functions.size(); j++) {
                    stats.setColumnName(j, functions.get(j).toString());
                }
                //set the row names
                for (int i = 0, rows = dataset.getRowCount(); i < rows; i++) {
                    stats.setRowName(i, dataset.getRowName(i));
                }

                XYPlot plot = new XYPlot(StatInfoPlotAction.this.title);
                plot.setModel(new BasicVisualizationModel(stats));
                // Axes are picked by the toString names of fresh Mean and Stdev instances, which
                // must match the column names taken from the list above.
                plot.setAxes(new Mean().toString(), new Stdev().toString());
                return plot;
            }

            protected void succeeded(XYPlot plot) {
                // Takes the plot built in doInBackground; the dialog uses the plot's name as title
                // and the plot's own menu bar bound to the dialog.
                JDialog dialog = PositionedDialog.createInstance(Application.getCurrentFrame());
                dialog.setTitle(plot.getName());
                dialog.getContentPane().add(UIUtil.createScrollPane(plot.getComponent()));
                dialog.setJMenuBar(plot.getMenuBar(dialog));
                UIUtil.showDialog(dialog);
            }
        }.execute();
    }
}
