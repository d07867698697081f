package org.tornenex.plot;

import java.awt.Container;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.tornenex.heatmap.visualization.Visualization;
import org.tornenex.heatmap.visualization.VisualizationModel;
import org.tornenex.math.stat.function.MedianAbsoluteDeviation;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetRowView;
import org.tornenex.menu.MenuBar;

/**
 * Cancer outlier profile analysis: each row's values are centred on the row's median and scaled by
 * its median absolute deviation, then drawn sorted from highest to lowest, so that outlier
 * columns stand out at the left.
 */
public class COPAPlot implements Visualization {

    private XYSeriesCollection chartDataset = new XYSeriesCollection();

    private ChartPanel chartPanel;

    public COPAPlot() {
        JFreeChart chart = ChartFactory.createXYLineChart("", "Rank", "COPA Score", chartDataset, PlotOrientation.VERTICAL, true, true, false);
        chartPanel = ChartUtil.createChartPanel(chart);
    }

    /**
     * @return the row's values less its median, over its median absolute deviation, sorted from
     *         highest to lowest; missing values are left out
     */
    public static double[] copa(Dataset dataset, int row) {
        DatasetRowView view = new DatasetRowView(dataset);
        view.setIndex(row);
        MedianAbsoluteDeviation mad = new MedianAbsoluteDeviation();
        double deviation = mad.evaluate(view);
        double median = mad.getMedian();
        double[] values = new double[view.size()];
        int count = 0;
        for (int j = 0; j < view.size(); j++) {
            if (!Double.isNaN(view.get(j))) values[count++] = (view.get(j) - median) / deviation;
        }
        values = Arrays.copyOf(values, count);
        Arrays.sort(values);
        for (int i = 0; i < count / 2; i++) {
            double t = values[i];
            values[i] = values[count - 1 - i];
            values[count - 1 - i] = t;
        }
        return values;
    }

    public void setModel(VisualizationModel visModel) {
        Dataset dataset = visModel.getDataset();
        chartDataset.removeAllSeries();
        for (int i = 0; i < dataset.getRowCount(); i++) {
            XYSeries series = new XYSeries(dataset.getRowName(i), false, true);
            double[] scores = copa(dataset, i);
            for (int k = 0; k < scores.length; k++) {
                series.add(k + 1, scores[k]);
            }
            chartDataset.addSeries(series);
        }
    }

    public String getName() {
        return "COPA";
    }

    public JComponent getComponent() {
        return chartPanel;
    }

    public JMenuBar getMenuBar(Container frame) {
        return new MenuBar(chartPanel, frame);
    }
}
