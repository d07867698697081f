/*
 * Clusters the features or columns of a heat map into k groups by k-means and opens the result as
 * a new heat map. execute copies the current data, and a background task hands the points, one per
 * row or per transposed column, to cluster. cluster alternates two steps until no assignment
 * changes or the pass limit is reached: it assigns each point to its nearest centre, then moves
 * each centre to the mean of its members. On the event thread the assignment becomes a category
 * group named "k-means" and a sort order that puts each cluster's members together.
 */
package org.tornenex.clustering.kmeans;

import java.util.Arrays;
import java.util.Random;

import org.tornenex.category.DefaultCategoryColorModel;
import org.tornenex.category.DefaultCategoryGroup;
import org.tornenex.category.DefaultCategoryModel;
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
 * Splits the features (or columns) of a heat map into k clusters by k-means with Euclidean
 * distance, and opens a new heat map with each cluster's members together, its clusters as a
 * category group. The starting centres are drawn with a fixed seed, so a run can be repeated.
 */
public class KMeansDialog extends AlgorithmInputDialog {

    static final String CLUSTERS = "Number of clusters";

    static final String ITERATIONS = "Maximum iterations";

    static final String CLUSTER_BY = "Cluster";

    private HeatMapPanel heatMapPanel;

    public KMeansDialog(HeatMapPanel heatMapPanel) {
        super(heatMapPanel.getModel(), "K-Means", "Split the " + Application.getString("features") + " into k clusters");
        this.heatMapPanel = heatMapPanel;
        // Both fields are read as integers in execute; k is checked later by cluster against the
        // number of points.
        addTextField(CLUSTERS, "3", "k, the number of clusters");
        addTextField(ITERATIONS, "100", "The most passes that reassign the members");
        addComboBox(CLUSTER_BY, new String[]{Application.getString("Features"), Application.getString("Columns")},
                Application.getString("Features"), "What to cluster");
    }

    /**
     * @param points    the points, one per row
     * @param k         the number of clusters, at most the number of points
     * @param seed      the seed of the starting centres
     * @return the cluster, from 0, of each point
     */
    public static int[] cluster(double[][] points, int k, int maxIterations, long seed) {
        // k must be from 1 to n, so an empty point array always throws, because any allowed k is
        // then greater than n.
        int n = points.length;
        if (k < 1 || k > n) {
            throw new IllegalArgumentException("The number of clusters must be from 1 to " + n + ".");
        }
        // Every point is taken to have as many dimensions as the first.
        int dims = n > 0 ? points[0].length : 0;
        double[][] centres = new double[k][];
        // The starting centres are k distinct points, chosen by shuffling the indices with the
        // seeded Random and taking the first k. They are cloned so that moving a centre leaves the
        // points unchanged.
        Integer[] shuffled = new Integer[n];
        for (int i = 0; i < n; i++) shuffled[i] = i;
        java.util.Collections.shuffle(Arrays.asList(shuffled), new Random(seed));
        for (int c = 0; c < k; c++) {
            centres[c] = points[shuffled[c]].clone();
        }
        int[] assignment = new int[n];
        // At -1 no point matches a real cluster. So when n > 0 and maxIterations > 0, the first
        // pass always counts as a change and the centres move at least once.
        Arrays.fill(assignment, -1);
        for (int iteration = 0; iteration < maxIterations; iteration++) {
            boolean changed = false;
            for (int i = 0; i < n; i++) {
                // A point goes to the centre at the smallest distance; because the comparison is
                // strict, ties go to the lower cluster number.
                int best = 0;
                double bestDistance = Double.MAX_VALUE;
                for (int c = 0; c < k; c++) {
                    double d = distance(points[i], centres[c]);
                    if (d < bestDistance) {
                        bestDistance = d;
                        best = c;
                    }
                }
                if (assignment[i] != best) {
                    assignment[i] = best;
                    changed = true;
                }
            }
            // When a pass changes nothing the centres would not move, so the loop ends before
            // recomputing them.
            if (!changed) break;
            // Each centre becomes the mean of its members in each dimension, counting only present
            // values. A dimension with no present member value, as in a cluster left empty, keeps
            // the centre's old coordinate. For members {1, NaN} and {3, 4} the centre becomes {2,
            // 4}.
            for (int c = 0; c < k; c++) {
                double[] sum = new double[dims];
                int[] count = new int[dims];
                for (int i = 0; i < n; i++) {
                    if (assignment[i] != c) continue;
                    for (int j = 0; j < dims; j++) {
                        if (!Double.isNaN(points[i][j])) {
                            sum[j] += points[i][j];
                            count[j]++;
                        }
                    }
                }
                for (int j = 0; j < dims; j++) {
                    if (count[j] > 0) centres[c][j] = sum[j] / count[j];
                }
            }
        }
        return assignment;
    }

    /**
     * Squared Euclidean distance over the dimensions where both values are present.
     */
    private static double distance(double[] a, double[] b) {
        // A dimension where either side is NaN is skipped, so points that share no present
        // dimension are at distance 0. Squared values are enough because they are only compared.
        // For {1, NaN, 4} and {3, 5, 1} the result is 4 + 9 = 13.
        double sum = 0;
        for (int j = 0; j < a.length; j++) {
            if (!Double.isNaN(a[j]) && !Double.isNaN(b[j])) {
                double d = a[j] - b[j];
                sum += d * d;
            }
        }
        return sum;
    }

    @Override
    public void execute() {
        Dataset view = model.getDataset(includeSelectedRowsOnly, includeSelectedColumnsOnly, includeMaskedFeatures);
        // Choosing features clusters the rows; any other choice clusters the columns.
        final boolean rows = getParameterValue(CLUSTER_BY).equals(Application.getString("Features"));
        final int k = getParameterValueAsInt(CLUSTERS);
        final int iterations = getParameterValueAsInt(ITERATIONS);
        // On the calling thread the chosen rows and columns are copied into a new array-backed
        // dataset, with the row descriptions carried over. The background task and the new heat
        // map both work on this copy.
        double[][] values = new double[view.getRowCount()][view.getColumnCount()];
        DatasetUtil.fill(view, values);
        final DefaultDataset dataset = new DefaultDataset(values, DatasetUtil.getRowNames(view), DatasetUtil.getColumnNames(view));
        for (int i = 0; i < view.getRowCount(); i++) {
            dataset.setRowDescription(i, (String) view.getRowMetadata(i, "description"));
        }
        new BackgroundTask<int[]>("K-Means", "Clustering") {
            protected int[] doInBackground() {
                // For columns, the transposed view makes each column a row, so cluster always sees
                // one point per row. The fixed seed makes the same data give the same clusters.
                Dataset data = rows ? dataset : DatasetUtil.transposeView(dataset);
                double[][] points = new double[data.getRowCount()][data.getColumnCount()];
                DatasetUtil.fill(data, points);
                return cluster(points, k, iterations, 779948241L);
            }

            protected void succeeded(int[] assignment) {
                String[] names = rows ? dataset.getRowNames() : dataset.getColumnNames();
                // Cluster c is labelled "Cluster " + (c + 1), so the labels run from "Cluster 1"
                // to "Cluster k".
                String[] categories = new String[assignment.length];
                String[] unique = new String[k];
                for (int c = 0; c < k; c++) unique[c] = "Cluster " + (c + 1);
                // Lists the members of cluster 0 first, then cluster 1 and so on, each cluster in
                // its original order. For assignment {1, 0, 1, 0} with k = 2, order is {1, 3, 0,
                // 2} and categories are {Cluster 2, Cluster 1, Cluster 2, Cluster 1}.
                int[] order = new int[assignment.length];
                int position = 0;
                for (int c = 0; c < k; c++) {
                    for (int i = 0; i < assignment.length; i++) {
                        if (assignment[i] == c) order[position++] = i;
                    }
                }
                for (int i = 0; i < assignment.length; i++) categories[i] = unique[assignment[i]];
                // Both category models are copies of the panel's annotations; the k-means group
                // goes in at position 0 on the clustered side only.
                DefaultCategoryModel rowCategories = new DefaultCategoryModel(heatMapPanel.getRowAnnotatorModel());
                DefaultCategoryModel columnCategories = new DefaultCategoryModel(heatMapPanel.getColumnAnnotatorModel());
                DefaultCategoryGroup group = new DefaultCategoryGroup("k-means", names, categories, unique);
                (rows ? rowCategories : columnCategories).addCategoryGroup(0, group);
                // No dendrograms are given; the grouping shows through the category group and the
                // sort order set below.
                HeatMap heatMap = new HeatMap(dataset, "K-Means", new HeatMapConfig(model.getHeatMapConfig().dataType), null, null,
                        rowCategories, columnCategories,
                        new DefaultCategoryColorModel((DefaultCategoryColorModel) heatMapPanel.getRowAnnotatorColorModel()),
                        new DefaultCategoryColorModel((DefaultCategoryColorModel) heatMapPanel.getColumnAnnotatorColorModel()),
                        true);
                // The order applies only to the clustered side, so the other side keeps its copied
                // order.
                if (rows) {
                    heatMap.getModel().setRowSortOrder(order);
                } else {
                    heatMap.getModel().setColumnSortOrder(order);
                }
                // The history is the source model's history followed by this run.
                heatMap.getModel().addAllHistory(model);
                heatMap.getModel().addToHistory(getAlgorithmRun());
                heatMap.getModel().setChip(model.getChip(), false);
            }
        }.execute();
    }
}
