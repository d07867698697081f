/*
 * Visualization-menu action that, for one selected cell line, draws a histogram of that cell
 * line's null values and overlays one marker per heat map row at the row's value mapped onto the
 * null scale. The constructor registers the action in the heat map frame's menu. actionPerformed
 * reads the column and row selections, derives the null mean and standard deviation, and opens the
 * plot in a dialog. The null array is indexed by the same column index as the heat map's dataset.
 */
package org.bradabex.luminex.ui;

import java.awt.event.ActionEvent;
import java.text.NumberFormat;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JSeparator;

import org.apache.commons.math.stat.descriptive.moment.Mean;
import org.apache.commons.math.stat.descriptive.moment.StandardDeviation;
import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.heatmap.menu.HeatMapMenuBar;
import org.tornenex.heatmap.visualization.BasicVisualizationModel;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DefaultDataset;
import org.tornenex.plot.HistogramPlot;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class NullDistributionAction extends AbstractAction {

    private HeatMap pValueAtEachConcentrationHeatMap;
    /**
     * One array of null values per cell line, indexed by the heat map's column index.
     */
    private double[][] nullDistributionForEachCellLine;

    public NullDistributionAction(HeatMap pValueAtEachConcentrationHeatMap, double[][] nullDistributionForEachCellLine) {
        super("Null Distribution");
        this.pValueAtEachConcentrationHeatMap = pValueAtEachConcentrationHeatMap;
        this.nullDistributionForEachCellLine = nullDistributionForEachCellLine;
        // The cast requires the frame's menu bar to be a HeatMapMenuBar; each construction adds
        // the action again after a new separator.
        HeatMapMenuBar menuBar = (HeatMapMenuBar) pValueAtEachConcentrationHeatMap.getJFrame().getJMenuBar();
        menuBar.getVisualizationMenu().add(new JSeparator());
        menuBar.getVisualizationMenu().add(this);
    }

    public void actionPerformed(ActionEvent e) {
        int[] columnIndices = pValueAtEachConcentrationHeatMap.getModel().getColumnTable().getSelectedColumns();
        // Zero or several selected columns stop here with an error dialog.
        if (columnIndices.length != 1) {
            UIUtil.showErrorDialog(Application.getCurrentFrame(), "Please select one cell line only.");
            return;
        }
        Dataset zScoreAtEachConcentrationDataset = pValueAtEachConcentrationHeatMap.getModel().getCompleteDataset();
        
        int cellLineIndex = columnIndices[0];
        double[] nullValuesForCellLine = nullDistributionForEachCellLine[cellLineIndex];
        String cellLine = zScoreAtEachConcentrationDataset.getColumnName(cellLineIndex);
        
        // Mean and standard deviation of the null values convert each row's z-score back to the
        // null scale below.
        double mean = new Mean().evaluate(nullValuesForCellLine);
        double stdev = new StandardDeviation().evaluate(nullValuesForCellLine);
        
        double[] zScores = new double[nullValuesForCellLine.length];
        for(int i=0;i<nullValuesForCellLine.length;i++) {
            zScores[i] = (nullValuesForCellLine[i]-mean)/stdev;
        }
        
        HistogramPlot histogram = new HistogramPlot(Application.getCurrentFrame(), "", true);        
        histogram.setDistributionName("Null");
        histogram.getChartPanel().setDisplayToolTips(true);
        // The histogram is built from a one-row dataset holding the null values.
        BasicVisualizationModel visualizationModel = new BasicVisualizationModel(new DefaultDataset(new double[][] {nullValuesForCellLine}));
        histogram.setModel(visualizationModel);

        int[] rowIndices = pValueAtEachConcentrationHeatMap.getModel().getRowTable().getSelectedRows();
        if (rowIndices.length == 0) {
            // No selection: use all rows
            rowIndices = new int[zScoreAtEachConcentrationDataset.getRowCount()];
            for(int i=0;i<zScoreAtEachConcentrationDataset.getRowCount();i++) {
                rowIndices[i] = i;
            }
        }
        
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        
        for(int i=0;i<rowIndices.length;i++) {
            int row = rowIndices[i];
            final double zScoreAtConc = zScoreAtEachConcentrationDataset.getValue(row, cellLineIndex);
            // Inverts the z-score: with null mean 10 and standard deviation 2, a z-score of 1.5
            // places the marker at 13.
            double val = zScoreAtConc*stdev + mean;
            XYSeries series = new XYSeries(zScoreAtEachConcentrationDataset.getRowName(row));
            // A single point at height 1.0 marks the row; its series is named after the row.
            XYDataItem item = new XYDataItem(val, 1.0);
            series.add(item, false);
            XYSeriesCollection dataset = new XYSeriesCollection();
            dataset.addSeries(series);
            // Each row gets its own dataset and renderer at index i+2, leaving indices 0 and 1
            // untouched.
            histogram.getChart().getXYPlot().setDataset(i+2, dataset);
            XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
            renderer.setBaseLinesVisible(false);
            // The tooltip shows the series name and the original z-score, formatted to at most two
            // fraction digits, not the mapped x value.
            XYToolTipGenerator toolTipGenerator = new XYToolTipGenerator() {
                public String generateToolTip(XYDataset dataset, int series, int item) {
                    String drugName = dataset.getSeriesKey(series).toString();
                    return drugName+" "+numberFormat.format(zScoreAtConc);
                }
            };
            renderer.setBaseToolTipGenerator(toolTipGenerator);
            histogram.getChart().getXYPlot().setRenderer(i+2, renderer);
        }
        
        JDialog dialog = PositionedDialog.createInstance();
        dialog.setTitle(cellLine + " Null Distribution");
        dialog.getContentPane().add(histogram.getComponent());
        dialog.setJMenuBar(histogram.getMenuBar(dialog));
        dialog.pack();
        dialog.setVisible(true);
    }

}
