/*
 * Checks clustering end to end. A CDT opened next to its GTR and ATR tree files comes up with both
 * dendrograms, and its rows and columns follow the trees' leaf order. TreeFile reads a GTR
 * straight into a Tree, and HCLCluster orders a small known matrix. The hierarchical and k-means
 * dialogs each open a new window holding the clustered map. The window tests open files or
 * datasets through WindowTestSupport and reach the HeatMapPanel as the first component of each
 * frame's content pane.
 */
package org.tornenex.clustering;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tornenex.clustering.hierarchical.HierarchicalClusteringDialog;
import org.tornenex.clustering.hierarchical.Tree;
import org.tornenex.clustering.hierarchical.TreeFile;
import org.tornenex.clustering.hierarchical.algorithm.HCLCluster;
import org.tornenex.clustering.kmeans.KMeansDialog;
import org.tornenex.gui.parameters.AlgorithmInputDialog;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.OpenDatasetFile;
import org.tornenex.heatmap.WindowTestSupport;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.matrix.DefaultDataset;

/**
 * Clustered datasets with their trees, and hierarchical and k-means clustering from the Tools menu.
 */
class ClusteringTest extends WindowTestSupport {

    /**
     * JUnit gives each test a fresh empty folder, so the c.* and t.* files written below never
     * clash between tests.
     */
    @TempDir
    Path dir;

    /**
     * Three features and columns A, B and C; the GID column and AID row give the names the tree
     * files use, and GENE1X's value for C is blank, which the first test expects to read as NaN.
     */
    static final String CDT = "GID\tUNIQID\tNAME\tGWEIGHT\tA\tB\tC\n"
            + "AID\t\t\t\tARRY1X\tARRY0X\tARRY2X\n"
            + "EWEIGHT\t\t\t\t1\t1\t1\n"
            + "GENE2X\tg3\tthree\t1\t5\t6\t7\n"
            + "GENE0X\tg1\tone\t1\t1\t2\t3\n"
            + "GENE1X\tg2\ttwo\t1\t1.1\t2.1\t\n";

    /**
     * NODE1X joins GENE0X and GENE1X (g1, g2) at 0.99, then NODE2X joins that node with GENE2X
     * (g3) at 0.5, giving leaf order g1, g2, g3.
     */
    static final String GTR = "NODE1X\tGENE0X\tGENE1X\t0.99\nNODE2X\tNODE1X\tGENE2X\t0.5\n";

    /**
     * NODE1X joins ARRY0X (B) and ARRY1X (A), and NODE2X puts ARRY2X (C) left of it, giving column
     * order C, B, A.
     */
    static final String ATR = "NODE1X\tARRY0X\tARRY1X\t0.9\nNODE2X\tARRY2X\tNODE1X\t0.2\n";

    private JFrame openCdt() throws Exception {
        Path cdt = dir.resolve("c.cdt");
        Files.writeString(cdt, CDT);
        // The tree files share the CDT's base name c; the test relies on the load finding them by
        // that name.
        Files.writeString(dir.resolve("c.gtr"), GTR);
        Files.writeString(dir.resolve("c.atr"), ATR);
        // Loading opens its own window, so the frame is found by waiting for one titled with the
        // file name.
        new OpenDatasetFile().load(cdt.toFile());
        return (JFrame) waitForWindow("c.cdt");
    }

    static HeatMapPanel panel(JFrame frame) {
        return (HeatMapPanel) frame.getContentPane().getComponent(0);
    }

    @Test
    void aCdtOpensWithBothTreesAndTheirLeafOrder() throws Exception {
        JFrame frame = openCdt();
        HeatMapPanel panel = panel(frame);
        assertNotNull(panel.getRowDendrogram());
        assertNotNull(panel.getColumnDendrogram());
        // In the displayed view, row 2 is g3, whose NAME three becomes its description, and cell
        // (1, 0) is g2 under column C, the blank cell.
        Dataset view = panel.getModel().getDataset(false, false, true);
        assertArrayEquals(new String[] { "g1", "g2", "g3" }, DatasetUtil.getRowNames(view));
        assertArrayEquals(new String[] { "C", "B", "A" }, DatasetUtil.getColumnNames(view));
        assertEquals("three", view.getRowMetadata(2, "description"));
        assertTrue(Double.isNaN(view.getValue(1, 0)));

        // Each flip reverses that dendrogram's leaf order, checked on a fresh view of the model.
        onEdt(() -> itemOf(frame, "View", "Flip Feature Dendrogram").doClick(0));
        assertArrayEquals(new String[] { "g3", "g2", "g1" }, DatasetUtil.getRowNames(panel.getModel().getDataset(false, false, true)));
        onEdt(() -> itemOf(frame, "View", "Flip Column Dendrogram").doClick(0));
        assertArrayEquals(new String[] { "A", "B", "C" }, DatasetUtil.getColumnNames(panel.getModel().getDataset(false, false, true)));

        // Clicked through later so this thread can wait for the Branch Color chooser and close it
        // with OK.
        later(() -> itemOf(frame, "Edit", "Feature Dendrogram Branch Color\u2026").doClick(0));
        Window chooser = waitForWindow("Branch Color");
        click(chooser, "OK");
    }

    @Test
    void treeFilesReadBackAsGiven() throws Exception {
        Path gtr = dir.resolve("t.gtr");
        Files.writeString(gtr, GTR);
        // Dataset rows keep file order, g3, g1, g2 at indices 0, 1, 2, so leaf order {1, 2, 0} is
        // g1, g2, g3.
        DefaultDataset d = (DefaultDataset) HeatMap.readDataset(writeCdt());
        Tree tree = TreeFile.read(gtr.toString(), d, true);
        assertEquals(3, tree.getLeafCount());
        assertArrayEquals(new int[] { 1, 2, 0 }, tree.getLeafOrder());
        // The asserts expect each height to be one minus the file's value: the root's 0.5 stays
        // 0.5, and its left child NODE1X's 0.99 becomes 0.01.
        assertEquals(0.5, tree.getHeight(tree.getRoot()), 1e-9);
        assertEquals(0.01, tree.getHeight(tree.getLeft(tree.getRoot())), 1e-9);
    }

    private String writeCdt() throws Exception {
        Path cdt = dir.resolve("t.cdt");
        Files.writeString(cdt, CDT);
        return cdt.toString();
    }

    @Test
    void aKnownMatrixClustersToTheExpectedLeafOrder() {
        // Points 0 and 2 lie half a unit apart near the origin, 1 and 3 one unit apart near (10,
        // 10), and 4 sits midway at (5, 5).
        DefaultDataset d = new DefaultDataset(new double[][] { { 0, 0 }, { 10, 10 }, { 0.5, 0 }, { 10, 11 }, { 5, 5 } });
        // For each linkage code, each close pair must sit side by side in the leaf order, so their
        // positions differ by exactly one.
        for (char linkage : new char[] { 'a', 's', 'c' }) {
            HCLCluster hcl = new HCLCluster(d, true, null, linkage, HCLCluster.EUCLIDEAN);
            int[] order = hcl.getIndices();
            int p0 = indexOf(order, 0);
            int p2 = indexOf(order, 2);
            int p1 = indexOf(order, 1);
            int p3 = indexOf(order, 3);
            assertEquals(1, Math.abs(p0 - p2), "linkage " + linkage);
            assertEquals(1, Math.abs(p1 - p3), "linkage " + linkage);
        }
        // With 'a' the whole order is fixed: the origin pair, then the midpoint 4, then the far
        // pair.
        int[] order = new HCLCluster(d, true, null, 'a', HCLCluster.EUCLIDEAN).getIndices();
        assertArrayEquals(new int[] { 0, 2, 4, 1, 3 }, order);
    }

    /**
     * Returns -1 when v is absent, which then fails the adjacency checks.
     */
    private static int indexOf(int[] a, int v) {
        for (int i = 0; i < a.length; i++) if (a[i] == v) return i;
        return -1;
    }

    /**
     * Sets each combo box to the choice and presses OK.
     */
    static void run(AlgorithmInputDialog dialog, String title, Object[][] choices) throws Exception {
        for (Object[] c : choices) {
            dialog.setParameterValue((String) c[0], new Object[] { c[1] });
        }
        // Shown through later so this thread stays free to wait for the dialog window and press
        // OK.
        later(() -> dialog.showInputDialog());
        click(waitForWindow(title), "OK");
    }

    @Test
    void hierarchicalClusteringOpensTheClusteredMapWithItsTrees() throws Exception {
        HeatMap hm = WindowTestSupport.open(dir, GCT);
        String both = "Features and Columns";
        Object[][][] runs = {
                { { "Cluster", "Features" }, { "Distance metric", "Pearson Correlation" }, { "Linkage", "Average" } },
                { { "Cluster", "Columns" }, { "Distance metric", "Euclidean Distance" }, { "Linkage", "Complete" } },
                { { "Cluster", both }, { "Distance metric", "Spearman Correlation" }, { "Linkage", "Single" } },
                { { "Cluster", both }, { "Distance metric", "Cosine Distance" }, { "Linkage", "Average" } } };
        for (Object[][] choices : runs) {
            HierarchicalClusteringDialog dialog = onEdt(() -> new HierarchicalClusteringDialog(hm.getHeatMapPanel()));
            run(dialog, "Hierarchical Clustering", choices);
            // The dialog has the same title, so the JFrame filter keeps the wait from matching it.
            JFrame result = (JFrame) waitForWindow("Hierarchical Clustering", JFrame.class);
            HeatMapPanel clustered = panel(result);
            // Features gives only a row tree, Columns only a column tree, and Features and Columns
            // both.
            boolean rows = !choices[0][1].equals("Columns");
            boolean columns = !choices[0][1].equals("Features");
            assertEquals(rows, clustered.getRowDendrogram() != null);
            assertEquals(columns, clustered.getColumnDendrogram() != null);
            assertEquals(6, clustered.getModel().getDataset(false, false, true).getRowCount());
            // Disposing each result keeps the next run's wait from finding the previous frame of
            // the same title.
            onEdt(() -> result.dispose());
        }
    }

    @Test
    void kMeansGroupsTheFeaturesIntoClusters() throws Exception {
        HeatMap hm = WindowTestSupport.open(dir, GCT);
        KMeansDialog dialog = onEdt(() -> new KMeansDialog(hm.getHeatMapPanel()));
        // No parameter is changed, so k-means runs with the dialog's defaults.
        run(dialog, "K-Means", new Object[][] {});
        HeatMapPanel result = panel((JFrame) waitForWindow("K-Means", JFrame.class));
        assertEquals("k-means", result.getRowAnnotatorModel().getCategoryGroup(0).getName());
        Dataset view = result.getModel().getDataset(false, false, true);
        List<String> clusters = new java.util.ArrayList<String>();
        for (int i = 0; i < view.getRowCount(); i++) {
            clusters.add(result.getRowAnnotatorModel().getCategoryGroup(0).getCategory(view.getRowName(i)));
        }
        List<String> sorted = new java.util.ArrayList<String>(clusters);
        java.util.Collections.sort(sorted);
        // Rows are shown grouped by cluster, so the labels read top to bottom are already sorted,
        // and the defaults must give three distinct clusters.
        assertEquals(sorted, clusters);
        assertEquals(3, new java.util.HashSet<String>(clusters).size());
    }

    @Test
    void kMeansSplitsWellSeparatedPoints() {
        int[] a = KMeansDialog.cluster(new double[][] { { 0, 0 }, { 0, 1 }, { 10, 10 }, { 10, 11 } }, 2, 100, 1L);
        assertEquals(a[0], a[1]);
        assertEquals(a[2], a[3]);
        // Only the grouping is checked, not which label each pair gets.
        assertTrue(a[0] != a[2]);
    }
}
