/*
 * Draws a scatter plot that compares two columns of a Dataset: each row becomes one point at its
 * values in the chosen columns, labelled with the row name. setModel stores the dataset and
 * refills both combo boxes with column names, but draws nothing. Drawing happens when setAxes or
 * the Refresh button reaches _setAxes, which rebuilds the series from the dataset and then updates
 * the chart, so setModel must come first. The log 2 checkboxes act directly on the chart.
 * equalBounds takes effect only at the next chart update.
 */
package org.tornenex.plot;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

import org.tornenex.heatmap.visualization.Visualization;
import org.tornenex.heatmap.visualization.VisualizationModel;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.menu.MenuBar;
import org.tornenex.menu.jfree.JFreeUtil;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class XYPlot implements Visualization {

    private NumberFormat nf;
    private ChartPanel chartPanel;
    private JFreeChart chart;
    /**
     * Null until the first axis choice, and replaced by a new collection on every later one.
     */
    private XYSeriesCollection chartDataset;
    private String xValue;
    private String yValue;
    private JComboBox xAxisComboBox;
    private JComboBox yAxisComboBox;
    private JPanel panel;
    private Dataset dataset;
    /**
     * Read only inside updateChart, so a change applies at the next setAxes or Refresh.
     */
    private boolean equalBounds;
    private String name;

    public XYPlot(String title) {

        this.name = title;
        createChart();
        nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);

        panel = new JPanel(new BorderLayout());
        panel.setBackground(Color.WHITE);
        panel.add(chartPanel, BorderLayout.CENTER);
        // Columns are: label, 80dlu box, 5dlu gap, label, 80dlu box, 50dlu gap, button. Only
        // columns 1, 2, 4, 5 and 7 receive components.
        JPanel changeAxesPanel = new JPanel(new FormLayout("pref, 80dlu, 5dlu, pref, 80dlu, 50dlu, pref","pref"));
        changeAxesPanel.setBackground(Color.WHITE);
        xAxisComboBox = new JComboBox();
        xAxisComboBox.setBackground(Color.WHITE);
        yAxisComboBox = new JComboBox();
        yAxisComboBox.setBackground(Color.WHITE);
        JButton btn = new JButton("Refresh");
        btn.setBackground(Color.WHITE);
        // Refresh plots whatever pair is selected in the two boxes at that moment.
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                xValue = (String) xAxisComboBox.getSelectedItem();
                yValue = (String) yAxisComboBox.getSelectedItem();
                _setAxes(xValue, yValue);
            }
        });

        CellConstraints cc = new CellConstraints();

        changeAxesPanel.add(new JLabel("X Axis:"), cc.xy(1,1));
        changeAxesPanel.add(xAxisComboBox, cc.xy(2,1));
        changeAxesPanel.add(new JLabel("Y Axis:"), cc.xy(4,1));
        changeAxesPanel.add(yAxisComboBox, cc.xy(5,1));
        changeAxesPanel.add(btn, cc.xy(7,1));

        JPanel log2Panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        log2Panel.setBackground(Color.WHITE);
        final JCheckBox log2XCheckBox = new JCheckBox("Log 2 Scale X Axis", false);
        log2XCheckBox.setBackground(Color.WHITE);

        log2XCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // Changes the X axis scale on the existing chart straight away, without rebuilding
                // the series.
                ChartUtil.updateXAxis(chart, log2XCheckBox.isSelected());
            }
        });

        final JCheckBox log2YCheckBox = new JCheckBox("Log 2 Scale Y Axis", false);
        log2YCheckBox.setBackground(Color.WHITE);

        log2YCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                ChartUtil.updateYAxis(chart, log2YCheckBox.isSelected());
            }
        });

        log2Panel.add(log2XCheckBox);
        log2Panel.add(log2YCheckBox);

        JPanel southPanel = new JPanel(new FormLayout("pref", "pref, pref"));
        southPanel.setBackground(Color.WHITE);
        southPanel.add(changeAxesPanel, cc.xy(1,1));
        southPanel.add(log2Panel, cc.xy(1,2));

        panel.add(southPanel, BorderLayout.SOUTH);
    }

    public JComponent getComponent() {
        return panel;
    }

    public JMenuBar getMenuBar(Container parent) {
        return new MenuBar(chartPanel, parent);
    }

    public String getName() {
        return name;
    }

    public boolean isEqualBounds() {
        return equalBounds;
    }

    /**
     * Selects both names in the boxes so a later Refresh redraws the same pair. A name missing
     * from a non-editable box leaves that box's selection unchanged, yet the chart is still drawn
     * for the given names.
     */
    public void setAxes(String xAxisName, String yAxisName) {
        xAxisComboBox.setSelectedItem(xAxisName);
        yAxisComboBox.setSelectedItem(yAxisName);
        _setAxes(xAxisName, yAxisName);
    }

    public void setEqualBounds(boolean equalBounds) {
        this.equalBounds = equalBounds;
    }

    /**
     * The previously drawn series stays on screen until the next axis choice, because nothing is
     * redrawn here.
     */
    public void setModel(VisualizationModel model) {
        dataset = model.getDataset();
        updateChoices();
    }

    private void _setAxes(String xAxisName, String yAxisName) {
        xValue = xAxisName;
        yValue = yAxisName;
        createDatasets(xValue, yValue);
        updateChart();
    }

    /**
     * Creates the scatter chart with no legend and no URLs but with tooltips. The renderer draws
     * red shapes without connecting lines, and its tooltips come from NamedXYToolTipGenerator.
     */
    private void createChart() {
        chart = ChartFactory.createScatterPlot("",
                "", "",
                null,
                PlotOrientation.VERTICAL,
                false, true, false);

        StandardXYItemRenderer renderer = new StandardXYItemRenderer();
        renderer.setBaseToolTipGenerator(new NamedXYToolTipGenerator());
        renderer.setBasePaint(Color.RED);
        renderer.setPlotLines(false);
        renderer.setBaseShapesVisible(true);

        // chartDataset is still null at construction, so the chart starts out empty.
        chart.getXYPlot().setDataset(0, chartDataset);
        chart.getXYPlot().setRenderer(0, renderer);
        JFreeUtil.createLegend(chart);

        chartPanel = ChartUtil.createChartPanel(chart);
        chartPanel.setDisplayToolTips(true);
    }

    /**
     * Builds one series from every row: a row named r1 with 1.0 in the x column and 2.0 in the y
     * column becomes point (1.0, 2.0) named r1. autoSort is false, so points stay in row order,
     * and duplicate x values are allowed.
     */
    private void createDatasets(String xLabel, String yLabel) {
        XYSeries compareSeries =
                new XYSeries(xLabel + " vs. " + yLabel, false);
        int xStatIndex = dataset.getColumnIndex(xLabel);
        int yStatIndex = dataset.getColumnIndex(yLabel);

        int rows = dataset.getRowCount();
        for (int i = 0; i < rows; i++) {
            double x = dataset.getValue(i, xStatIndex);
            double y = dataset.getValue(i, yStatIndex);
            // The series is not yet attached to any chart, so notify is false to skip a change
            // event per row.
            compareSeries.add(new NamedDataItem(dataset.getRowName(i), x, y), false);
        }
        chartDataset = new XYSeriesCollection();
        chartDataset.addSeries(compareSeries);
    }

    /**
     * Puts the newly built collection on the plot and sets the title and axis labels to the x and
     * y column names.
     */
    private void updateChart() {
        chart.getXYPlot().setDataset(0, chartDataset);
        JFreeUtil.createLegend(chart);
        String title1 = xValue + " vs. " + yValue;
        chart.setTitle(title1);
        chart.getXYPlot().getDomainAxis().setLabel(xValue);
        chart.getXYPlot().getRangeAxis().setLabel(yValue);

        if (equalBounds) {
            // Gives both axes one shared range. For example, a domain of [0, 10] and a range of
            // [-2, 5] both become [-2, 10]. The ranges start again from the data shown, since the
            // bounds set last time turned automatic ranging off.
            chart.getXYPlot().getDomainAxis().setAutoRange(true);
            chart.getXYPlot().getRangeAxis().setAutoRange(true);
            double lowerBound = Math.min(chart.getXYPlot().getDomainAxis().getLowerBound(),
                    chart.getXYPlot().getRangeAxis().getLowerBound());
            chart.getXYPlot().getDomainAxis().setLowerBound(lowerBound);
            chart.getXYPlot().getRangeAxis().setLowerBound(lowerBound);
            double upperBound = Math.max(chart.getXYPlot().getDomainAxis().getUpperBound(),
                    chart.getXYPlot().getRangeAxis().getUpperBound());
            chart.getXYPlot().getDomainAxis().setUpperBound(upperBound);
            chart.getXYPlot().getRangeAxis().setUpperBound(upperBound);
        }

        // With 20 rows or fewer the legend is built again. With 21 or more, every subtitle is
        // cleared, including the legend added above.
        if (dataset.getRowCount() < 21) {
            JFreeUtil.createLegend(chart);
        } else {
            chart.clearSubtitles();
        }
    }

    /**
     * Both boxes get the same column names in the same order. Adding to an empty box selects its
     * first item, so both boxes then show the first column.
     */
    private void updateChoices() {
        xAxisComboBox.removeAllItems();
        yAxisComboBox.removeAllItems();
        String[] names = DatasetUtil.getColumnNames(dataset);
        for (String name : names) {
            xAxisComboBox.addItem(name);
            yAxisComboBox.addItem(name);
        }
    }
}
