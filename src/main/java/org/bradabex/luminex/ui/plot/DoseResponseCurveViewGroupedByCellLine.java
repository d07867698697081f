/*
 * Builds a dialog with one scatter chart per dataset column (cell line), each holding one line
 * series per compound-and-plate group. The groups and their row indices come from
 * DoseResponseDatasetUtil, and each group's rows supply the points of its series in index-list
 * order. The caller's renderer is set on every chart and on the legend, and the groups are added
 * in the same order each time, so a group has the same series index, and so the same style, in
 * every chart. The charts are laid out three per row above a legend. The File menu saves the whole
 * dataset as GCT. Everything is built in the constructor; show() only makes the dialog visible.
 */
package org.bradabex.luminex.ui.plot;

import gnu.trove.TIntArrayList;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.tornenex.gui.DragDropToFormLayout;
import org.tornenex.gui.FileChooser;
import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.io.VisualizerUtil;
import org.tornenex.matrix.Dataset;
import org.tornenex.menu.MenuBar;
import org.tornenex.menu.jfree.LegendPanel;
import org.tornenex.plot.ChartUtil;
import org.bradabex.luminex.data.DoseResponseDatasetUtil;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class DoseResponseCurveViewGroupedByCellLine {
    private JDialog dialog;

    public DoseResponseCurveViewGroupedByCellLine(String title, String yAxisLabel, final Dataset dataset, XYLineAndShapeRenderer renderer) {
        Set<String> drugAndPlates = DoseResponseDatasetUtil.getCompoundAndPlates(dataset);
        Map<String, TIntArrayList> drugAndPlateToRowIndices = DoseResponseDatasetUtil.getCompoundAndPlateToRowIndices(dataset);
        boolean xAxisNumeric = false;
        List<ChartPanel> chartPanels = new ArrayList<ChartPanel>();

        // One chart per cell line (dataset column), one series per compound
        for(int cellLineIndex = 0; cellLineIndex < dataset.getColumnCount(); cellLineIndex++) {

            XYSeriesCollection coll = new XYSeriesCollection();

            // Iterating the same unchanged set for every column adds the groups in one fixed
            // order, so series index k is the same compound in each chart.
            for(String drug : drugAndPlates) {

                // The series is not auto-sorted, so points keep the group's row order, and it
                // rejects a repeated x value; the positions used as x here are distinct, so each
                // add succeeds.
                XYSeries series = new XYSeries(drug, false, false);

                TIntArrayList indices = drugAndPlateToRowIndices.get(drug);

                double[] concentrations = DoseResponseDatasetUtil.getConcentrations(dataset, indices);

                int numConcentrations = indices.size();
                for(int i = 0;  i < numConcentrations; i++) {
                    int rowIndex = indices.get(i);
                    double value = dataset.getValue(rowIndex, cellLineIndex);
                    // With xAxisNumeric false, x is the point's position within its group: a group
                    // with rows {12, 13, 14} plots at x = 0, 1, 2.
                    double x = xAxisNumeric ? concentrations[i] : i;
                    series.add(x, value);
                }
                coll.addSeries(series);

            }

            // Each chart is titled with its column name and has tooltips but no legend of its own;
            // the shared legend below stands in for all charts.
            JFreeChart jfreeChart = ChartFactory.createScatterPlot(dataset.getColumnName(cellLineIndex), "", yAxisLabel, coll, PlotOrientation.VERTICAL, false, true, false);


            // Replaces the default range axis with a log axis that accepts zero and negative
            // readings instead of rejecting them.
            LogarithmicAxis yAxis = new LogarithmicAxis(yAxisLabel);
            yAxis.setAllowNegativesFlag(true);
            jfreeChart.getXYPlot().setRangeAxis(yAxis);

            jfreeChart.getXYPlot().setRenderer(renderer);
            ChartPanel chartPanel = ChartUtil.createChartPanel(jfreeChart, true, true, true, true, true);
            chartPanel.setPreferredSize(new Dimension(300, 400));
            chartPanels.add(chartPanel);
        }

        dialog = PositionedDialog.createInstance();
        dialog.setTitle(title);
        JPanel panel = new JPanel();

        MenuBar menuBar = new MenuBar(panel, dialog);
        AbstractAction action = new AbstractAction("Save Dataset") {

            public void actionPerformed(ActionEvent e) {
                // A null file means the user cancelled, so nothing is written.
                File file = FileChooser.showSaveDialog(dialog);
                if (file != null) {
                    try {
                        // An IOException is shown in an error dialog, and the dialog stays open.
                        VisualizerUtil.write(dialog, dataset, "gct", file.getCanonicalPath(), true);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        UIUtil.showErrorDialog(dialog, "An error occurred while saving " + file + ": " + e1.getMessage());
                    }
                }
            }
        };
        menuBar.getFileMenu().add(action);
        dialog.setJMenuBar(menuBar);

        DragDropToFormLayout.layoutGrid(panel, chartPanels, 3);

        LegendPanel legendPanel = new LegendPanel("Compound");
        legendPanel.setXYItemRenderer(renderer);


        // The legend takes its items from the first chart. Because every chart has the same series
        // order and the same renderer, those items apply to all charts. This requires the dataset
        // to have at least one column.
        legendPanel.setSource(chartPanels.get(0).getChart().getXYPlot());



        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setTopComponent(UIUtil.createScrollPane(panel));
        splitPane.setBottomComponent(UIUtil.createScrollPane(legendPanel));
        // Puts the divider 300 pixels down, which leaves the upper part of the dialog for the
        // chart grid.
        splitPane.setDividerLocation(300);
        dialog.getContentPane().add(splitPane);

        UIUtil.pack(dialog);
    }

    public void show() {
        dialog.setVisible(true);
    }

}
