/*
 * Drives each item of the heat map's Charts menu through the window-test support. Each test opens
 * the GCT fixture, selects a block of rows and columns on the event thread, clicks the menu item
 * through later, waits for the window with the expected title, and inspects the JFreeChart
 * datasets inside it. Items that open a parameter dialog go through runOnHighlighted, which ticks
 * the highlight box and presses OK. A few tests build HistogramPlot or XYPlot directly on a small
 * dataset, without any window.
 */
package org.tornenex.plot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tornenex.category.DefaultCategoryGroup;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.WindowTestSupport;
import org.tornenex.heatmap.visualization.BasicVisualizationModel;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DefaultDataset;
import org.tornenex.menu.SaveImageActionAccess;

/**
 * Each item of the Charts menu on a selection of the heat map.
 */
class ChartsTest extends WindowTestSupport {

    @TempDir
    Path dir;

    /**
     * Selection intervals are inclusive at both ends, and they are set on the event thread because
     * they change Swing tables.
     */
    private HeatMap map(int firstRow, int lastRow, int firstColumn, int lastColumn) throws Exception {
        HeatMap hm = open(dir, GCT);
        onEdt(() -> {
            hm.getHeatMapPanel().getRowTable().setRowSelectionInterval(firstRow, lastRow);
            hm.getHeatMapPanel().getColumnTable().setColumnSelectionInterval(firstColumn, lastColumn);
        });
        return hm;
    }

    /**
     * Returns the first chart panel found in the dialog with the given title. The click is passed
     * to later, and the window is then awaited separately.
     */
    private static ChartPanel chart(String menuItem, HeatMap hm, String window) throws Exception {
        later(() -> itemOf(hm.getJFrame(), "Charts", menuItem).doClick(0));
        JDialog dialog = (JDialog) waitForWindow(window);
        return charts(dialog.getContentPane()).get(0);
    }

    @Test
    void profileAndCopaDrawALinePerSelectedRow() throws Exception {
        // Selects rows 1 to 2 (g2 and g3) across all four columns.
        HeatMap hm = map(1, 2, 0, 3);
        XYDataset profile = chart("Profile", hm, "Profile").getChart().getXYPlot().getDataset();
        assertEquals(2, profile.getSeriesCount());
        assertEquals("g2", profile.getSeriesKey(0));
        assertEquals(3.0, profile.getYValue(0, 1));
        XYDataset copa = chart("COPA", hm, "COPA").getChart().getXYPlot().getDataset();
        assertEquals(2, copa.getSeriesCount());
        // Every value of g2 gives a point, while g3's missing value is left out, leaving three
        // points.
        assertEquals(4, copa.getItemCount(0));
        // g3 is 1.5, 2.5, missing, 4.5: median 2.5 and median absolute deviation 1.
        assertEquals(3, copa.getItemCount(1));
        // 2.0 is (4.5 - 2.5) / 1, the value of g3's largest entry after subtracting the median and
        // dividing by the median absolute deviation.
        assertEquals(2.0, copa.getYValue(1, 0));
    }

    @Test
    void boxplotsHaveABoxPerSelectedColumnOrFeature() throws Exception {
        // Rows 0 to 2 and columns 1 to 2 give boxes keyed by the two columns for the column
        // boxplot and by the three features for the feature boxplot.
        HeatMap hm = map(0, 2, 1, 2);
        CategoryDataset columns = chart("Column Boxplot", hm, "Column Boxplot").getChart().getCategoryPlot().getDataset();
        assertEquals(List.of("S2", "S3"), columns.getColumnKeys());
        CategoryDataset rows = chart("Feature Boxplot", hm, "Feature Boxplot").getChart().getCategoryPlot().getDataset();
        assertEquals(List.of("g1", "g2", "g3"), rows.getColumnKeys());
    }

    @Test
    void histogramCountsTheSelectedCellsAndSavesItsImage() throws Exception {
        HeatMap hm = map(0, 1, 0, 3);
        ChartPanel panel = chart("Histogram", hm, "Value Histogram");
        // Two rows by four columns give 8 selected cells, so the bin counts sum to 8.
        assertEquals(8.0, binTotal(panel));
        onEdt(() -> {
            // The file is given without an extension, and the saved image is read back as
            // histogram.png. Its width is checked against the panel's preferred width.
            SaveImageActionAccess.save(panel, "png", dir.resolve("histogram").toFile());
            return null;
        });
        assertEquals(panel.getPreferredSize().width, ImageIO.read(dir.resolve("histogram.png").toFile()).getWidth());
    }

    @Test
    void highlightBoxOpensShowingTheRestrictionAndEachClickChangesIt() throws Exception {
        // Only g1 is highlighted, so the restricted histogram counts its four cells.
        HeatMap hm = map(0, 0, 0, 3);
        later(() -> itemOf(hm.getJFrame(), "Charts", "Histogram").doClick(0));
        JDialog dialog = (JDialog) waitForWindow("Value Histogram");
        javax.swing.JCheckBox box = onEdt(() -> findComponent(findComponent(dialog.getContentPane(),
                org.tornenex.gui.IncludeSpacePanel.class), javax.swing.JCheckBox.class));
        assertEquals("Include highlighted features only", box.getText());
        // The highlight box opens ticked, so the first histogram is restricted to the highlighted
        // feature.
        assertTrue(box.isSelected());
        ChartPanel histogram = onEdt(() -> charts(dialog.getContentPane()).get(0));
        assertEquals(4.0, binTotal(histogram));
        click(dialog, "Include highlighted features only");
        // Unticking the box redraws the same chart panel with the cells of all features, whose
        // total is 23.
        assertEquals(23.0, binTotal(histogram));
        // Opened again, the new box is ticked and the histogram takes its restriction.
        onEdt(dialog::dispose);
        assertEquals(4.0, binTotal(chart("Histogram", hm, "Value Histogram")));
    }

    /**
     * The dataset is fetched on the event thread, and its counts are then summed from series 0.
     */
    private static double binTotal(ChartPanel histogram) throws Exception {
        XYDataset bins = onEdt(() -> histogram.getChart().getXYPlot().getDataset());
        double total = 0;
        for (int i = 0; i < bins.getItemCount(0); i++) total += bins.getYValue(0, i);
        return total;
    }

    @Test
    void histogramBinsStartBelowNegativeValues() {
        HistogramPlot plot = new HistogramPlot(null, "", false);
        // The four values each fall in a different 0.1-wide bin. The lowest bin starts at -0.3,
        // below the minimum of -0.25, and 0.05 lands in 0.0..0.1.
        plot.setModel(new BasicVisualizationModel(new DefaultDataset(new double[][] { { -0.05, -0.15, 0.05, -0.25 } })));
        HistogramDataset bins = (HistogramDataset) plot.getDataset();
        List<String> edges = new ArrayList<String>();
        for (int i = 0; i < bins.getItemCount(0); i++) {
            edges.add(String.format("%.1f..%.1f:%d", bins.getStartXValue(0, i), bins.getEndXValue(0, i), (int) bins.getYValue(0, i)));
        }
        assertEquals(List.of("-0.3..-0.2:1", "-0.2..-0.1:1", "-0.1..0.0:1", "0.0..0.1:1"), edges);
    }

    @Test
    void equalBoundsFollowTheAxesChosenLast() {
        // This XYPlot is the package's own plot class. The JFreeChart plot inside it is reached
        // through getXYPlot below.
        XYPlot plot = new XYPlot("Plot");
        plot.setEqualBounds(true);
        plot.setModel(new BasicVisualizationModel(new DefaultDataset(new double[][] { { 1, 2, 100, 300 }, { 5, 9, 200, 250 } },
                new String[] { "r1", "r2" }, new String[] { "x", "y", "u", "v" })));
        // The first axes, x and y, span 1 to 9, and the second, u and v, span 100 to 300. So a
        // domain axis that covers 100 to 300 shows the bounds were recomputed for the last pair.
        plot.setAxes("x", "y");
        plot.setAxes("u", "v");
        org.jfree.chart.axis.ValueAxis axis = charts(plot.getComponent()).get(0).getChart().getXYPlot().getDomainAxis();
        assertTrue(axis.getLowerBound() <= 100 && axis.getUpperBound() >= 300, axis.getRange().toString());
    }

    @Test
    void parallelCoordinatesHasAnAxisPerSelectedColumn() throws Exception {
        HeatMap hm = map(0, 1, 0, 3);
        later(() -> itemOf(hm.getJFrame(), "Charts", "Parallel Coordinates").doClick(0));
        JDialog dialog = (JDialog) waitForWindow("Parallel Coordinates");
        org.mediavirus.parvis.gui.ParallelDisplay display = findComponent(dialog.getContentPane(), org.mediavirus.parvis.gui.ParallelDisplay.class);
        // Two rows across four selected columns give a display whose preferred width is 380
        // pixels.
        assertEquals(2 * 40 + 3 * 100, display.getPreferredSize().width);
    }

    /**
     * Runs the Charts item whose parameter dialog shares its name, with the highlight box ticked.
     */
    private static void runOnHighlighted(HeatMap hm, String item, String box) throws Exception {
        later(() -> itemOf(hm.getJFrame(), "Charts", item + "\u2026").doClick(0));
        Window parameters = waitForWindow(item);
        click(parameters, box);
        click(parameters, "OK");
    }

    @Test
    void correlationMatrixIsSymmetricAfterClustering() throws Exception {
        HeatMap hm = map(0, 4, 0, 3);
        runOnHighlighted(hm, "Feature Correlation Matrix", "Include highlighted features only");
        JFrame result = (JFrame) waitForWindow("Pearson Correlation");
        // The result frame's first component is the heat map panel, whose dataset holds the
        // correlation matrix.
        Dataset r = ((HeatMapPanel) result.getContentPane().getComponent(0)).getModel().getDataset(false, false, true);
        assertEquals(5, r.getRowCount());
        for (int i = 0; i < 5; i++) {
            // Rows and columns are checked by index after clustering, so symmetry shows that both
            // axes were reordered in the same way.
            assertEquals(1.0, r.getValue(i, i), 1e-9);
            for (int j = 0; j < 5; j++) assertEquals(r.getValue(i, j), r.getValue(j, i), 1e-12);
        }
        // Clustering changes the order, so g1 and g2 are found by name. The fixture makes them
        // perfectly anti-correlated.
        int g1 = r.getRowIndex("g1");
        int g2 = r.getRowIndex("g2");
        assertEquals(-1.0, r.getValue(g1, g2), 1e-9);
    }

    @Test
    void correlationPlotsOnePerColumnPair() throws Exception {
        // Three selected columns give three column pairs, and so three plots.
        HeatMap hm = map(0, 5, 0, 2);
        runOnHighlighted(hm, "Column Correlation Plot", "Include highlighted columns only");
        Window plots = waitForWindow("Column Correlation");
        // The window can appear before its charts are added, so the test pauses before counting
        // them.
        Thread.sleep(300);
        assertEquals(3, onEdt(() -> charts(((JDialog) plots).getContentPane()).size()));
    }

    @Test
    void statisticsPlotsOnePointPerSelectedFeature() throws Exception {
        // Three highlighted features give three points in the first series.
        HeatMap hm = map(0, 2, 0, 3);
        runOnHighlighted(hm, "Feature Statistics", "Include highlighted features only");
        JDialog result = (JDialog) waitForWindow("Feature Statistics");
        Thread.sleep(300);
        XYDataset points = onEdt(() -> charts(result.getContentPane()).get(0).getChart().getXYPlot().getDataset());
        assertEquals(3, points.getItemCount(0));

        // This item is clicked without runOnHighlighted, and its window shows 7 histograms.
        later(() -> itemOf(hm.getJFrame(), "Charts", "Feature Statistics Histogram\u2026").doClick(0));
        JDialog histograms = (JDialog) waitForWindow("Statistics");
        assertEquals(7, onEdt(() -> charts(histograms.getContentPane()).size()));
    }

    @Test
    void classBasedStatisticsCompareTheTwoClasses() throws Exception {
        HeatMap hm = map(0, 5, 0, 3);
        // The group is inserted at index 0: S1 and S2 are class a, and S3 and S4 are class b,
        // giving the two classes the dialog compares.
        onEdt(() -> hm.getHeatMapPanel().getColumnAnnotatorModel().addCategoryGroup(0,
                new DefaultCategoryGroup("Type", new String[] { "S1", "S2", "S3", "S4" }, new String[] { "a", "a", "b", "b" },
                        new String[] { "a", "b" })));
        later(() -> itemOf(hm.getJFrame(), "Charts", "Feature Class-Based Statistics\u2026").doClick(0));
        click(waitForWindow("Feature Class-Based Statistics"), "OK");
        // The result window has the same title as the parameter dialog, so this wait comes after
        // OK is pressed.
        JDialog result = (JDialog) waitForWindow("Feature Class-Based Statistics");
        Thread.sleep(300);
        XYDataset points = onEdt(() -> charts(result.getContentPane()).get(0).getChart().getXYPlot().getDataset());
        assertEquals(6, points.getItemCount(0));
        assertEquals(1.5, points.getXValue(0, 0), 1e-9);
        assertEquals(3.5, points.getYValue(0, 0), 1e-9);
        assertTrue(points.getSeriesCount() >= 1);
    }
}
