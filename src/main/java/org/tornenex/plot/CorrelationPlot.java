/*
 * Builds one scatter chart for each unordered pair of dataset columns, titled with the two column
 * names and subtitled with their Pearson correlation. setModel does all the work. It reads the
 * dataset from the model and gets each pair's correlation from ColumnStats. It wraps each chart in
 * a PanelHolder that carries that number, orders the holders from highest to lowest correlation,
 * and hands them to DragDropToFormLayout.layoutGrid with 4. The constructor only creates the empty
 * panel and the scroll pane that getComponent returns.
 */
package org.tornenex.plot;

import java.awt.BorderLayout;
import java.awt.Container;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import org.tornenex.gui.DragDropToFormLayout;
import org.tornenex.heatmap.visualization.Visualization;
import org.tornenex.heatmap.visualization.VisualizationModel;
import org.tornenex.matrix.Dataset;
import org.tornenex.menu.MenuBar;
import org.tornenex.stats.ColumnStats;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.title.Title;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class CorrelationPlot implements Visualization {
    /**
     * Starts true and no code here changes it.
     */
    private boolean legendVisible = true;
    private Dataset dataset;
    private JPanel panel;
    private JScrollPane scrollPane;
    private String title;

    public CorrelationPlot(String title) {
        this.title = title;
        panel = new JPanel();
        scrollPane = new JScrollPane(panel);

    }

    public void setModel(VisualizationModel model) {
        dataset = model.getDataset();
        // Subtitles show at most four decimals, so 0.876543 appears as 0.8765; separators follow
        // the default locale.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(4);
        List<PanelHolder> panels = new ArrayList();
        for (int j = 0; j < dataset.getColumnCount(); j++) {
            // k starts at j + 1, so each pair appears once and no column is paired with itself:
            // three columns give 0-1, 0-2 and 1-2, three charts.
            for (int k = j + 1; k < dataset.getColumnCount(); k++) {
                double correlation = ColumnStats.pearson(dataset, j, k, 1.0);
                String title = dataset.getColumnName(j) + " vs. " + dataset.getColumnName(k);
                XYSeriesCollection coll = new XYSeriesCollection();
                // The false turns off auto-sorting, so points stay in row order.
                XYSeries series = new XYSeries(title, false);
                int rows = dataset.getRowCount();
                for (int i = 0; i < rows; i++) {
                    // Each point is built from the row name, with x taken from column j and y from
                    // column k.
                    NamedDataItem item = new NamedDataItem(dataset.getRowName(i), dataset.getValue(i, j), dataset.getValue(i, k));
                    series.add(item, false);

                }
                coll.addSeries(series);
                // Axis labels are empty because the chart title already names both columns; legend
                // off, tooltips on, URLs off.
                JFreeChart jfreeChart = ChartFactory.createScatterPlot(title, "", "", coll, PlotOrientation.VERTICAL, false, true, false);
                ChartPanel chartPanel = ChartUtil.createChartPanel(jfreeChart, true);
                // Replaces the whole subtitle list with the single correlation line.
                jfreeChart.setSubtitles(Arrays.asList((Title) new TextTitle("correlation " + nf.format(correlation))));
                jfreeChart.getTitle().setFont(UIManager.getFont("Label.font"));
                PanelHolder p = new PanelHolder(chartPanel);
                p.correlation = correlation;
                panels.add(p);
            }
            // Ascending sort then reverse gives descending correlation; Double.compareTo ranks NaN
            // above every number, so charts with an undefined correlation come first.
            Collections.sort(panels);
            Collections.reverse(panels);
            DragDropToFormLayout.layoutGrid(panel, panels, 4);
            panel.revalidate();
        }
    }

    /**
     * A chart panel with a MenuBar above it, plus the chart's correlation so holders can be
     * sorted.
     */
    private static class PanelHolder extends JPanel implements Comparable<PanelHolder> {
        double correlation;
        ChartPanel panel;

        public PanelHolder(ChartPanel panel) {
            this.panel = panel;
            setLayout(new BorderLayout());
            add(panel, BorderLayout.CENTER);
            add(new MenuBar(panel, panel), BorderLayout.NORTH);
        }

        public int compareTo(PanelHolder o) {
            // Natural order is ascending correlation.
            return new Double(correlation).compareTo(o.correlation);
        }
    }
    public String getName() {
        return title;
    }

    public boolean isLegendVisible() {
        return legendVisible;
    }

    public JMenuBar getMenuBar(Container parentComponent) {
        // No shared menu bar; each chart has its own inside its PanelHolder.
        return null;
    }

    public JComponent getComponent() {
        return scrollPane;
    }
}
