/*
 * Builds a symmetric Pearson correlation matrix between the features, or between the columns after
 * a transpose, and shows it as a heat map. execute fetches the filtered dataset, asks for
 * confirmation above 200 items, then hands the data, orientation and checkbox value to MyTask.
 * MyTask fills the matrix off the UI thread, can reorder it by average-linkage hierarchical
 * clustering, and in succeeded builds a HeatMap with a fixed -1 to 1 color scale.
 */
package org.tornenex.heatmap.visualization;

import org.tornenex.clustering.hierarchical.algorithm.HCLCluster;
import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.UIUtil;
import org.tornenex.gui.parameters.AlgorithmInputDialog;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.GradientColorScheme;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.math.stat.function.CosineDistance;
import org.tornenex.math.stat.function.DoubleListDoubleListFunction;
import org.tornenex.math.stat.function.EuclideanDistance;
import org.tornenex.math.stat.function.PearsonCorrelation;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetRowView;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.DefaultDataset;

/**
 * Class responsible for calculating correlation matrices
 *
 */
public class CorrelationMatrixAction extends AlgorithmInputDialog {
    private boolean row;


    /**
     * This is both the checkbox label and the key for reading its value in execute.
     */
    private static String clusterParameter = "Cluster the correlation matrix";

    public CorrelationMatrixAction(HeatMapModel model, String text, boolean row) {
        super(model, text,
                "View a correlation matrix of the " +
                (row? Application.getString("features") : Application.getString("columns")));
        this.row = row;

        addCheckBox(clusterParameter,true, "Whether to cluster the correlation matrix", true );
    }

    public void execute() {
        Dataset dataset = model.getDataset(includeSelectedRowsOnly,
                includeSelectedColumnsOnly, includeMaskedFeatures);

        // The task always correlates rows, so in column mode the view is transposed and the
        // columns become rows.
        if(!row) {
            dataset = DatasetUtil.transposeView(dataset);
        }

        // The cost grows with the square of the row count; above 200 rows the user may cancel, and
        // then no task starts.
        if(dataset.getRowCount() > 200) {

            if(!UIUtil.showOkCancelDialog(okCancelDialog.getDialog(),
                    "This calculation may take a long time. Do you want to continue?")) {
                return;
            }
        }

        // The checkbox value is unboxed into the task's cluster flag.
        new MyTask(dataset, row, (Boolean) getParameterValue(clusterParameter)).execute();

    }

    private static class MyTask extends BackgroundTask<Dataset> {

        private Dataset dataset;
        private boolean row;
        private boolean cluster;

        private MyTask(Dataset dataset, boolean row, boolean cluster) {
            super("Correlation Matrix", "Building Correlation Matrix");
            this.dataset = dataset;
            this.row = row;
            this.cluster = cluster;
        }

        protected Dataset doInBackground() throws Exception {

            int rows = dataset.getRowCount();

            // At least two rows are needed to form an off-diagonal pair; with fewer, the task ends
            // with this message.
            if (rows < 2) {
                throw new RuntimeException("Please select at least two " +
                        (row ? Application.getString("features") : Application.getString("columns")));
            }

            double[][] similarityMatrix = new double[rows][rows];
            String[] names = new String[rows];
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;


            DoubleListDoubleListFunction distanceFunction = null;
            // The metric name is fixed here, so the Pearson branch is the one taken.
            String selectedItem = "Pearson Correlation";
            if (selectedItem.equals("Cosine Distance")) {
                distanceFunction = new CosineDistance();
            } else if (selectedItem.equals("Euclidean Distance")) {
                distanceFunction = new EuclideanDistance();
            } else if (selectedItem.equals("Pearson Correlation")) {
                distanceFunction = new PearsonCorrelation();
            } else {
                throw new RuntimeException("Unknown distance metric");
            }


            // Two separate views let one row be compared with another without copying data.
            DatasetRowView listOne = new DatasetRowView(dataset);
            DatasetRowView listTwo = new DatasetRowView(dataset);

            for (int i = 0; i < rows; i++) {
                names[i] = dataset.getRowName(i);
                listOne.setIndex(i);
                // Each pair is computed once and stored on both sides of the diagonal, so the
                // matrix stays symmetric when rows and columns are reordered together.
                for (int j = i; j < rows; j++) {
                    // For n rows this evaluates n(n+1)/2 pairs, the diagonal included; 4 rows give
                    // 10.
                    listTwo.setIndex(j);
                    double dist = distanceFunction.evaluate(listOne, listTwo);
                    similarityMatrix[i][j] = dist;
                    similarityMatrix[j][i] = dist;
                    min = dist < min ? dist : min;
                    max = dist > max ? dist : max;
                }
            }

            // The same names serve as both row and column names, which the symmetric layout needs.
            Dataset similarityDataset = new DefaultDataset(similarityMatrix, names, names);

            if(cluster) {
                // The leaf order from clustering is applied to rows and columns alike, which keeps
                // the matrix symmetric with its diagonal in place.
                HCLCluster hcl = new HCLCluster(similarityDataset, true, null, HCLCluster.AVERAGE_LINKAGE, HCLCluster.PEARSON);
                int[] indices = hcl.getIndices();
                return DatasetUtil.sliceView(similarityDataset, indices, indices);
            }

            return similarityDataset;
        }

        protected void succeeded(Dataset dataset) {

            GradientColorScheme colorScheme = new GradientColorScheme();
            HeatMap heatMap = new HeatMap(dataset, "Pearson Correlation",
                    HeatMapConfig.createDistanceMatrixOptions());

            HeatMapPanel heatMapPanel = heatMap.getHeatMapPanel();
            heatMapPanel.setShowFeatureTableHeader(false);
            heatMapPanel.setColorScheme(colorScheme);

            // Fixed scale from -1 to 1 around 0, the range of Pearson correlation values.
            colorScheme.setMean(0.0);
            colorScheme.setMax(1.0);
            colorScheme.setMin(-1.0);
            colorScheme.setRelative(false);

            heatMapPanel.setQuickSearchVisible(false);
            heatMapPanel.getHeatMapElementPanel().setDrawGrid(false);
            // Only the upper triangle is drawn, since the lower one mirrors it.
            heatMapPanel.getHeatMapElementPanel().setUpperTriangular(true);
            heatMapPanel.setRowDescriptionsVisible(false);
            heatMapPanel.setPopupMenuVisible(false);
            heatMapPanel.setRowSize(12);
            heatMapPanel.setColumnSize(12);
            heatMapPanel.setProfileInTableVisible(false);
            heatMapPanel.repaint();
        }
    }
}
