/*
 * Draws box and whisker plots of the current dataset. There is one box per row or one per column,
 * depending on the orientation fixed at construction. The constructor builds the chart once,
 * around a single dataset. Each setModel call then clears that dataset and refills it from the
 * model, so the same panel and menu bar show the new data.
 */
package org.tornenex.plot;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.visualization.Visualization;
import org.tornenex.heatmap.visualization.VisualizationModel;
import org.tornenex.matrix.Dataset;
import org.tornenex.menu.MenuBar;

/**
 * Box and whisker plots of the values: one box per row or one per column. Missing values are left
 * out.
 */
public class Boxplot implements Visualization {

    public static final int ROWS = 0;

    public static final int COLUMNS = 1;

    private int orientation;

    /**
     * Shared with chart from construction on, so refilling it in setModel is enough to update what
     * is drawn.
     */
    private DefaultBoxAndWhiskerCategoryDataset chartDataset = new DefaultBoxAndWhiskerCategoryDataset();

    private JFreeChart chart;

    private ChartPanel chartPanel;

    /**
     * @param orientation ROWS for a box per row, COLUMNS for a box per column
     */
    public Boxplot(int orientation) {
        this.orientation = orientation;
        // The final false turns the legend off; every box belongs to the one series "Values".
        chart = ChartFactory.createBoxAndWhiskerChart("", "", "", chartDataset, false);
        chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
        chartPanel = ChartUtil.createChartPanel(chart);
    }

    public void setModel(VisualizationModel visModel) {
        Dataset dataset = visModel.getDataset();
        chartDataset.clear();
        // The orientation swaps the two loop bounds. For example, 3 rows by 4 columns gives 3
        // boxes of up to 4 values each as ROWS, and 4 boxes of up to 3 values each as COLUMNS.
        boolean rows = orientation == ROWS;
        int boxes = rows ? dataset.getRowCount() : dataset.getColumnCount();
        int values = rows ? dataset.getColumnCount() : dataset.getRowCount();
        for (int b = 0; b < boxes; b++) {
            List<Double> list = new ArrayList<Double>();
            for (int v = 0; v < values; v++) {
                // b always counts boxes and v always counts values, so under COLUMNS the dataset
                // indices are swapped.
                double d = rows ? dataset.getValue(b, v) : dataset.getValue(v, b);
                // NaN is skipped, so a box is drawn only from its present values, and an
                // all-missing row or column adds an empty list.
                if (!Double.isNaN(d)) list.add(d);
            }
            chartDataset.add(list, "Values", rows ? dataset.getRowName(b) : dataset.getColumnName(b));
        }
        // Relabels the axis on each call to match the orientation.
        chart.getCategoryPlot().getDomainAxis().setLabel(Application.getString(rows ? "Feature" : "Column"));
    }

    public String getName() {
        return (orientation == ROWS ? Application.getString("Feature") : Application.getString("Column")) + " Boxplot";
    }

    public JComponent getComponent() {
        return chartPanel;
    }

    public JMenuBar getMenuBar(Container frame) {
        return new MenuBar(chartPanel, frame);
    }
}
