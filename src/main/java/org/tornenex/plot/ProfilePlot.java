/*
 * Draws each dataset row as a line over the column positions 0, 1, 2 and so on, which a symbol
 * axis labels with the column names. setModel empties the collection and refills it, one series
 * per row. It also replaces the x axis on each call, so the labels follow the current columns.
 */
package org.tornenex.plot;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.visualization.Visualization;
import org.tornenex.heatmap.visualization.VisualizationModel;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.menu.MenuBar;

/**
 * One line per row across the columns, which are named along the x axis. A missing value breaks
 * the line.
 */
public class ProfilePlot implements Visualization {

    /**
     * Held by chart from construction on; setModel refills it in place rather than building a new
     * chart.
     */
    private XYSeriesCollection chartDataset = new XYSeriesCollection();

    private JFreeChart chart;

    private ChartPanel chartPanel;

    public ProfilePlot() {
        chart = ChartFactory.createXYLineChart("", "", "", chartDataset, PlotOrientation.VERTICAL, true, true, false);
        chartPanel = ChartUtil.createChartPanel(chart);
    }

    public void setModel(VisualizationModel visModel) {
        Dataset dataset = visModel.getDataset();
        chartDataset.removeAllSeries();
        for (int i = 0; i < dataset.getRowCount(); i++) {
            // A series with auto sorting off and duplicate x values allowed keeps the points in
            // column order.
            XYSeries series = new XYSeries(dataset.getRowName(i), false, true);
            for (int j = 0; j < dataset.getColumnCount(); j++) {
                double v = dataset.getValue(i, j);
                // A null y is kept as an item, so the line chart leaves a gap at that column
                // instead of joining its neighbours across it.
                series.add(j, Double.isNaN(v) ? null : Double.valueOf(v));
            }
            chartDataset.addSeries(series);
        }
        // Tick j of this axis shows the name of column j, matching the x value j given to each
        // point above.
        SymbolAxis axis = new SymbolAxis(Application.getString("Column"), DatasetUtil.getColumnNames(dataset));
        axis.setVerticalTickLabels(true);
        chart.getXYPlot().setDomainAxis(axis);
    }

    public String getName() {
        return "Profile";
    }

    public JComponent getComponent() {
        return chartPanel;
    }

    public JMenuBar getMenuBar(Container frame) {
        return new MenuBar(chartPanel, frame);
    }
}
