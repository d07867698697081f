/*
 * Shows a CorrelationPlot of the filtered dataset for features or columns. execute fetches the
 * data, transposes it in feature mode, and asks for confirmation above 50 plot columns. It then
 * builds the plot on a BackgroundTask whose succeeded step puts the plot in its own dialog with
 * the plot's menu bar.
 */
package org.tornenex.heatmap.visualization;

import javax.swing.JDialog;

import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.gui.parameters.AlgorithmInputDialog;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.plot.CorrelationPlot;

/**
 * Class responsible for displaying pairwise correlation plots
 *
 */
public class CorrelationPlotAction extends AlgorithmInputDialog {
    private boolean row;


    public CorrelationPlotAction(HeatMapModel heatMapModel, boolean row) {
        super(heatMapModel,
                (row ? Application.getString("Feature") : Application.getString("Column")) + " Correlation Plot",
                "View a plot of all pairwise correlations for the " +
                        (row ? Application.getString("features") : Application.getString("columns")));
        this.row = row;

    }

    public void execute() {
        Dataset dataset = model.getDataset(includeSelectedRowsOnly,
                includeSelectedColumnsOnly, includeMaskedFeatures);

        // Feature mode transposes so that features become the columns counted below; column mode
        // keeps the data as it is.
        if(row) {
            dataset = DatasetUtil.transposeView(dataset);
        }
        // A final copy lets the anonymous task capture the dataset, which may be transposed.
        final Dataset plotDataset = dataset;

        // Above 50 columns the user may cancel, and then nothing is built.
        if(plotDataset.getColumnCount() > 50) {
            if(!UIUtil.showOkCancelDialog(okCancelDialog.getDialog(),
                    "This calculation may take a long time. Do you want to continue?")) {
                return;
            }
        }

        BackgroundTask<CorrelationPlot> task = new BackgroundTask<CorrelationPlot>("Correlation","Calculating correlations") {

            protected CorrelationPlot doInBackground() throws Exception {
                CorrelationPlot plot = new CorrelationPlot(
                        row ? Application.getString("Feature") + " Correlation Plot"
                                : Application.getString("Column") + " Correlation Plot"
                        );
                // The plot gets a plain model holding just this dataset and no annotators.
                plot.setModel(new BasicVisualizationModel(plotDataset));
                return plot;
            }

            protected void succeeded(CorrelationPlot plot) {

                JDialog dialog = PositionedDialog.createInstance(Application.getCurrentFrame());

                dialog.setTitle(plot.getName());
                dialog.getContentPane().add(UIUtil.createScrollPane(plot.getComponent()));
                dialog.setJMenuBar(plot.getMenuBar(dialog));

                UIUtil.showDialog(dialog);
            }
        };
        task.execute();

    }
}
