/*
 * Runs the Adjust Data dialog for a heat map panel and opens the result as a new heat map. The
 * panel's inputs are filled by AdjustDataAlgorithmInput; execute gathers the dataset and
 * parameters on the calling thread, adjusts in a background task, and on success builds the heat
 * map with the panel's trees, annotations and history.
 */
package org.tornenex.math.adjust.gui;

import org.tornenex.category.DefaultCategoryColorModel;
import org.tornenex.category.DefaultCategoryModel;
import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.parameters.AlgorithmInputDialog;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.matrix.Dataset;

public class AdjustDataDialog extends AlgorithmInputDialog {

    private HeatMapPanel heatMapPanel;
    private AdjustDataAlgorithmInput adjustDataAlgorithmInput;

    public AdjustDataDialog(HeatMapPanel heatMapPanel) {
        super(heatMapPanel.getModel(), "Adjust Data", "Adjust data values");
        this.adjustDataAlgorithmInput = new AdjustDataAlgorithmInput(getAlgorithmInputPanel());
        this.heatMapPanel = heatMapPanel;
    }

    /**
     * Adjust the data.
     */
    @Override
    public void execute() {

        // The include flags decide whether only selected rows or columns are taken and whether
        // masked features are kept.
        final Dataset _dataset = model.getDataset(includeSelectedRowsOnly, includeSelectedColumnsOnly,
                includeMaskedFeatures);

        // Read before the task starts, so a bad ceiling or floor throws here rather than inside
        // the task.
        final AdjustDataAlgorithmInput.InputParameters input = adjustDataAlgorithmInput.getInputParameters();

        new BackgroundTask<Dataset>("Adjust data", "Adjusting data") {

            protected Dataset doInBackground() throws Exception {
                return adjustDataAlgorithmInput.execute(_dataset, input);
            }

            protected void succeeded(Dataset dataset) {
                // A row or column tree is reused only when masked features are included and that
                // axis is not limited to the selection; otherwise null is passed. The color model
                // casts require DefaultCategoryColorModel instances.
                HeatMap heatMap = new HeatMap(dataset, "Adjusted Data", new HeatMapConfig(),
                        includeMaskedFeatures && !includeSelectedRowsOnly ? heatMapPanel.getRowDendrogram() : null,
                        includeMaskedFeatures && !includeSelectedColumnsOnly ? heatMapPanel.getColumnDendrogram() : null,
                        new DefaultCategoryModel(heatMapPanel.getRowAnnotatorModel()),
                        new DefaultCategoryModel(heatMapPanel.getColumnAnnotatorModel()),
                        new DefaultCategoryColorModel((DefaultCategoryColorModel) heatMapPanel.getRowAnnotatorColorModel()),
                        new DefaultCategoryColorModel((DefaultCategoryColorModel) heatMapPanel.getColumnAnnotatorColorModel()),
                        true
                );
                // Adds the source model's history to the new heat map's model.
                heatMap.getModel().addAllHistory(heatMapPanel.getModel());
            }
        }.execute();
    }
}
