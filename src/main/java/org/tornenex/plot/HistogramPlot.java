/*
 * Counts every cell of a dataset into fixed-width bins and draws the counts as a bar histogram,
 * with a text field for the bin width and a checkbox that applies log2 before binning. setModel
 * stores the model and rebuilds the single series. createBinNumberToOccurencesMap maps each cell
 * to an integer bin number and tallies it, then createSeries plots each bin at its left edge. Both
 * controls change the binWidth or logScaleValues field and call setModel again with the stored
 * model, so setModel must have run before either control is used. Subclasses can override the two
 * protected steps to bin other data.
 */
package org.tornenex.plot;

import gnu.trove.TIntDoubleHashMap;
import gnu.trove.TIntDoubleIterator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.visualization.Visualization;
import org.tornenex.heatmap.visualization.VisualizationModel;
import org.tornenex.io.IOUtil;
import org.tornenex.math.adjust.Log2;
import org.tornenex.matrix.Dataset;
import org.tornenex.menu.MenuBar;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class HistogramPlot implements Visualization {

    /**
     * Sentinel key for NaN cells: they are tallied in the map, but createSeries leaves this key
     * out of the chart.
     */
    private final static int NaN_BIN = Integer.MIN_VALUE + 1;
    
    private JFreeChart chart;
    private ChartPanel chartPanel;
    private VisualizationModel visualizationModel;
    /**
     * Default width, also shown as the text field's starting text.
     */
    private double binWidth = 0.1;
    private JTextField binWidthTextField;
    private HistogramDataset dataset;
    private boolean logScaleValues;
    private JPanel mainPanel;
    private JPanel bottomPanel;
    private JCheckBox logScaleValuesCheckBox;
    private String distributionName = "Distribution";

    public HistogramPlot(Container parent, String xAxisLabel, boolean createLegend) {

        dataset = new HistogramDataset(binWidth);
        dataset.setIntervalWidth(0.0);

        chart = ChartFactory.createHistogram("", xAxisLabel, "", dataset, PlotOrientation.VERTICAL, createLegend, true, false);
        // FORWARD draws datasets in index order.
        chart.getXYPlot().setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

        chartPanel = ChartUtil.createChartPanel(chart);

        XYBarRenderer renderer = createRenderer();
        renderer.setBasePaint(Color.RED);
        chart.getXYPlot().setRenderer(renderer);

        JLabel binWidthLabel = new JLabel("Bin Width:");
        binWidthTextField = new JTextField("" + binWidth, 4);

        logScaleValuesCheckBox = new JCheckBox("Log 2 Scale Values");
        logScaleValuesCheckBox.setBackground(Color.WHITE);
        logScaleValuesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                logScaleValues = logScaleValuesCheckBox.isSelected();
                // Rebuilds from the stored model so the change applies at once.
                setModel(visualizationModel);
            }
        });

        ActionListener l = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    double d = IOUtil.parseDouble(binWidthTextField.getText().trim());
                    // Zero and negative widths are refused with a message; binWidth and the chart
                    // keep their previous values and the typed text stays in the field.
                    if (d <= 0.0) {
                        UIUtil.showMessageDialog(chartPanel.getTopLevelAncestor(), "Bin width must be greater than zero.");
                        return;
                    }
                    binWidth = d;
                    setModel(visualizationModel);
                } catch (NumberFormatException e1) {
                    // Non-numeric text is reported the same way and changes nothing.
                    UIUtil.showMessageDialog(chartPanel.getTopLevelAncestor(), "Bin width is not a number.");
                }
            }
        };

        // A text field fires its action on Enter, so a new width applies only then.
        binWidthTextField.addActionListener(l);

        mainPanel = new JPanel(new BorderLayout());
        bottomPanel = new JPanel();
        bottomPanel.setBackground(Color.WHITE);

        mainPanel.add(chartPanel, BorderLayout.CENTER);
        bottomPanel.add(binWidthLabel);
        bottomPanel.add(binWidthTextField);
        bottomPanel.add(logScaleValuesCheckBox);
        mainPanel.add(bottomPanel, BorderLayout.SOUTH);
    }

    public JPanel getBottomPanel() {
        return bottomPanel;
    }

    public JFreeChart getChart() {
        return chart;
    }

    public ChartPanel getChartPanel() {
        return chartPanel;
    }

    public JPanel getComponent() {
        return mainPanel;
    }

    public XYSeriesCollection getDataset() {
        return dataset;
    }

    public JMenuBar getMenuBar(Container parentComponent) {
        return new MenuBar(chartPanel, parentComponent);
    }

    public String getName() {
        return "Value Histogram";
    }

    /**
     * Updates the field and the width but does not rebuild; the new width shows on the next
     * setModel call.
     */
    public void setBinWidth(double d) {
        binWidth = d;
        binWidthTextField.setText(String.valueOf(d));
    }

    public void setDistributionName(String distributionName) {
        this.distributionName = distributionName;
    }

    public void setLogScaleValuesCheckBoxVisible(boolean visible) {
        logScaleValuesCheckBox.setVisible(visible);
    }

    public void setModel(VisualizationModel data) {
        this.visualizationModel = data;
        dataset.setBinWidth(binWidth);
        // Old series are removed first, so the chart always holds exactly one series.
        dataset.removeAllSeries();
        TIntDoubleHashMap binNumberToOccurencesMap = createBinNumberToOccurencesMap();
        dataset.addSeries(createSeries(binNumberToOccurencesMap));
    }

    protected TIntDoubleHashMap createBinNumberToOccurencesMap() {
        Dataset dataset = visualizationModel.getDataset();
        return createBinNumberToOccurencesMap(dataset);
    }

    protected TIntDoubleHashMap createBinNumberToOccurencesMap(Dataset dataset) {
        TIntDoubleHashMap binNumberToOccurencesMap =
                new TIntDoubleHashMap();
        int rows = dataset.getRowCount();
        // Every cell in every row and column is counted, so 10 rows by 3 columns add 30 to the
        // total.
        for (int i = 0; i < rows; i++) {
            int columns = dataset.getColumnCount();
            for (int j = 0; j < columns; j++) {
                double value = dataset.getValue(i, j);
                if (logScaleValues) {
                    // The log is taken before binning, so with the box checked the bin width is
                    // measured in log2 units.
                    value = Log2.log2(value);
                }
                int bin;
                if (Double.isNaN(value)) {
                    bin = NaN_BIN;
                } else {
                    // Flooring keeps bins of equal width: with width 0.1, 0.37 falls in bin 3 and
                    // -0.05 in bin -1, so bin 0 spans values from 0 to 0.1.
                    bin = (int) Math.floor(value / binWidth);
                }
                // Trove's get returns 0 for an absent key, so a bin's first value stores 1.
                double priorOccurences = binNumberToOccurencesMap.get(bin);
                binNumberToOccurencesMap.put(bin, 1 + priorOccurences);
            }
        }
        return binNumberToOccurencesMap;
    }

    protected XYSeries createSeries(TIntDoubleHashMap binNumberToOccurencesMap) {
        // This constructor sorts by x, so the map's arbitrary iteration order does not affect the
        // plotted order.
        XYSeries series = new XYSeries(distributionName);
        TIntDoubleIterator it = binNumberToOccurencesMap.iterator();
        while (it.hasNext()) {
            it.advance();
            int binNumber = it.key();
            double occurences = it.value();
            if (binNumber != NaN_BIN) {
                // x is the bin's left edge: bin -1 with width 0.1 plots at -0.1 and covers values
                // from -0.1 up to 0.
                double valueForBin = (double) binNumber * binWidth;
                series.add(valueForBin, occurences, false);
            }
        }
        return series;
    }

    /**
     * Flat bars without outlines or shadows.
     */
    private XYBarRenderer createRenderer() {
        XYBarRenderer renderer = new XYBarRenderer();
        renderer.setDrawBarOutline(false);
        renderer.setBarPainter(new StandardXYBarPainter());
        renderer.setShadowVisible(false);
        renderer.setItemLabelAnchorOffset(0.0);
        return renderer;
    }
}
