/*
 * Lets the user choose what to cluster, a distance metric and a linkage, then clusters a copy of
 * the heat map's current data in a background task and opens it as a new heat map. Each chosen
 * label is turned into an HCLCluster code by its position in parallel arrays. The trees come back
 * on the event thread and become dendrograms. The new heat map takes copies of the source panel's
 * annotations, plus the source history followed by this run.
 */
package org.tornenex.clustering.hierarchical;

import org.tornenex.category.DefaultCategoryColorModel;
import org.tornenex.category.DefaultCategoryModel;
import org.tornenex.clustering.hierarchical.algorithm.HCLCluster;
import org.tornenex.gui.BackgroundTask;
import org.tornenex.gui.parameters.AlgorithmInputDialog;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.DefaultDataset;

/**
 * Clusters the rows, the columns or both of a heat map and opens the result as a new heat map with
 * its dendrograms.
 */
public class HierarchicalClusteringDialog extends AlgorithmInputDialog {

    static final String CLUSTER = "Cluster";

    static final String METRIC = "Distance metric";

    static final String LINKAGE = "Linkage";

    /**
     * Each label's position picks the code at the same position of METRIC_CODES, so the two arrays
     * must keep the same order and length.
     */
    static final String[] METRICS = {"Pearson Correlation", "Spearman Correlation", "Cosine Distance", "Euclidean Distance"};

    private static final int[] METRIC_CODES = {HCLCluster.PEARSON, HCLCluster.SPEARMAN, HCLCluster.COSINE, HCLCluster.EUCLIDEAN};

    /**
     * Matched by position to LINKAGE_CODES, as METRICS is to METRIC_CODES.
     */
    static final String[] LINKAGES = {"Average", "Complete", "Single"};

    private static final char[] LINKAGE_CODES = {HCLCluster.AVERAGE_LINKAGE, HCLCluster.COMPLETE_LINKAGE, HCLCluster.SINGLE_LINKAGE};

    private HeatMapPanel heatMapPanel;

    public HierarchicalClusteringDialog(HeatMapPanel heatMapPanel) {
        super(heatMapPanel.getModel(), "Hierarchical Clustering", "Group similar " + Application.getString("features")
                + " and " + Application.getString("columns") + " into trees");
        this.heatMapPanel = heatMapPanel;
        // The default is the third choice, features and columns together.
        addComboBox(CLUSTER, clusterChoices(), clusterChoices()[2], "What to cluster");
        addComboBox(METRIC, METRICS, METRICS[0], "The distance between two profiles");
        addComboBox(LINKAGE, LINKAGES, LINKAGES[0], "The distance between two clusters");
    }

    /**
     * The order matters: execute reads position 0 as rows only, 1 as columns only and 2 as both.
     * The labels are rebuilt from the same strings on each call and compared with the chosen
     * value.
     */
    static String[] clusterChoices() {
        return new String[]{Application.getString("Features"), Application.getString("Columns"),
                Application.getString("Features") + " and " + Application.getString("Columns")};
    }

    @Override
    public void execute() {
        // On the calling thread, before the task starts, the chosen rows and columns are copied
        // into a new array-backed dataset, with the row descriptions carried over one by one. The
        // clustering and the new heat map both use this copy.
        Dataset view = model.getDataset(includeSelectedRowsOnly, includeSelectedColumnsOnly, includeMaskedFeatures);
        double[][] values = new double[view.getRowCount()][view.getColumnCount()];
        DatasetUtil.fill(view, values);
        final DefaultDataset dataset = new DefaultDataset(values, DatasetUtil.getRowNames(view), DatasetUtil.getColumnNames(view));
        for (int i = 0; i < view.getRowCount(); i++) {
            dataset.setRowDescription(i, (String) view.getRowMetadata(i, "description"));
        }
        // Index 0 clusters only rows, 1 only columns and 2 both; for example 2 sets both rows and
        // columns to true.
        int what = java.util.Arrays.asList(clusterChoices()).indexOf(getParameterValue(CLUSTER));
        final boolean rows = what != 1;
        final boolean columns = what != 0;
        // For example "Spearman Correlation" sits at index 1 of METRICS, so it gives
        // HCLCluster.SPEARMAN.
        final int metric = METRIC_CODES[java.util.Arrays.asList(METRICS).indexOf(getParameterValue(METRIC))];
        final char linkage = LINKAGE_CODES[java.util.Arrays.asList(LINKAGES).indexOf(getParameterValue(LINKAGE))];
        new BackgroundTask<Tree[]>("Hierarchical Clustering", "Clustering") {
            protected Tree[] doInBackground() {
                // Slot 0 holds the row tree and slot 1 the column tree, each null when that side
                // was not chosen. With members null, each HCLCluster clusters all of its side.
                return new Tree[]{rows ? new HCLCluster(dataset, true, null, linkage, metric).getTree() : null,
                        columns ? new HCLCluster(dataset, false, null, linkage, metric).getTree() : null};
            }

            protected void succeeded(Tree[] trees) {
                // Runs on the event thread. A null tree gives no dendrogram on that side, and the
                // annotation and colour models are copied from the source panel rather than
                // shared.
                HeatMap heatMap = new HeatMap(dataset, "Hierarchical Clustering", new HeatMapConfig(model.getHeatMapConfig().dataType),
                        trees[0] != null ? new Dendrogram(trees[0], true) : null,
                        trees[1] != null ? new Dendrogram(trees[1], false) : null,
                        new DefaultCategoryModel(heatMapPanel.getRowAnnotatorModel()),
                        new DefaultCategoryModel(heatMapPanel.getColumnAnnotatorModel()),
                        new DefaultCategoryColorModel((DefaultCategoryColorModel) heatMapPanel.getRowAnnotatorColorModel()),
                        new DefaultCategoryColorModel((DefaultCategoryColorModel) heatMapPanel.getColumnAnnotatorColorModel()),
                        true);
                // The new model first takes the source model's whole history and then this run, so
                // the run comes last.
                heatMap.getModel().addAllHistory(model);
                heatMap.getModel().addToHistory(getAlgorithmRun());
                heatMap.getModel().setChip(model.getChip(), false);
            }
        }.execute();
    }
}
