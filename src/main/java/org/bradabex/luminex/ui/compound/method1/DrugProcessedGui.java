/*
 * Builds the result windows for one processed run: a dose-response legend frame, a grid of
 * per-cell-line response plots, a dot plot of the merged responses and a heat map of the same
 * merged dataset. The dose-response view supplies the renderer and legend that the other plots
 * reuse, so series colors and visibility follow one source. The heat map's rows and columns are
 * annotated with color categories built from the drug and cell line colors of every processed
 * dataset. All work happens in the constructor; the class keeps no state beyond the result and the
 * dose-response view.
 */
package org.bradabex.luminex.ui.compound.method1;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.tornenex.category.CategoryColorModel;
import org.tornenex.category.DefaultCategoryGroup;
import org.tornenex.gui.DragDropToFormLayout;
import org.tornenex.gui.FileChooser;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.DefaultColorScheme;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.heatmap.menu.HeatMapMenuBar;
import org.tornenex.io.VisualizerUtil;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.menu.MenuBar;
import org.tornenex.menu.jfree.LegendPanel;
import org.tornenex.plot.ChartUtil;
import org.bradabex.luminex.LuminexApplication;
import org.bradabex.luminex.data.ProcessedDataset;
import org.bradabex.luminex.ui.plot.DotPlot;
import org.bradabex.luminex.ui.plot.deprecated.DoseResponseCurveView;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItem;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class DrugProcessedGui  {
    private LuminexApplication.ProcessedResult result;
    private DoseResponseCurveView doseVsScorePlot;
    
    public DrugProcessedGui(LuminexApplication.ProcessedResult result) {
        this.result = result;
        doseVsScorePlot = new DoseResponseCurveView(result);
        doseVsScorePlot.createLegendFrame();
        
        createOnePlotPerCellLine();
        
        // Dot plot whose series visibility follows the legend check boxes
        final LegendPanel legendPanel = doseVsScorePlot.getLegendPanel();
        final DotPlot dotPlot = new DotPlot("L Score - " + result.inputExcelFile, result.mergedResponseDataset, result.drugResponseValueCalculationString, "Drug",  "Response Value");
        // Each legend check box toggle shows or hides the series with the same index in the dot
        // plot, using the LegendItem stored on the check box.
        legendPanel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JCheckBox checkBox = (JCheckBox) e.getSource();
                LegendItem item = (LegendItem) checkBox.getClientProperty("LegendItem");
                dotPlot.getChart().getXYPlot().getRenderer()
                    .setSeriesVisible(item.getSeriesIndex(), checkBox.isSelected(), true);
            }
        });
        // The dose-response renderer is reused for the dot plot with lines turned off, so both
        // draw series in the same colors.
        XYLineAndShapeRenderer copy = doseVsScorePlot.getRenderer();
        copy.setBaseLinesVisible(false);
        dotPlot.setRenderer(copy);
        
        // The heat map
        HeatMapConfig config = new HeatMapConfig();
        config.showHelpMenu = false;
        HeatMapPanel heatMap = new HeatMapPanel(result.mergedResponseDataset, null, null, config);
        heatMap.setRowSize(8);
        heatMap.setDrawGrid(false);
        heatMap.setRowDescriptionsVisible(false);
        heatMap.setProfileInTableVisible(false);
        heatMap.setColorScheme(DefaultColorScheme.getInstance(true, true, false));
        
        // Colors from all processed datasets are merged; when a drug or cell line appears in
        // several, the last dataset's color wins.
        Map<String, Color> drugToColorMap = new HashMap<String, Color>();
        for(ProcessedDataset d : result.datasets) {
            drugToColorMap.putAll(d.getDrugToColor());
        }
        Map<String, Color> cellLineToColorMap = new HashMap<String, Color>();
        for(ProcessedDataset d : result.datasets) {
            cellLineToColorMap.putAll(d.getCellLineToColor());
        }
        
        // Drug colors annotate heat map rows and cell line colors annotate columns.
        addColors(heatMap, drugToColorMap, true);
        addColors(heatMap, cellLineToColorMap, false);
        
        JFrame heatMapFrame = Application.createJFrame("L Score Heat Map "+result.inputExcelFile);
        heatMapFrame.setJMenuBar(new HeatMapMenuBar(heatMap, config));
        heatMapFrame.getContentPane().add(heatMap);
        heatMapFrame.pack();
        heatMapFrame.setVisible(true);
    }
    
    private void createOnePlotPerCellLine() {
        ProcessedDataset[] processedDatasets = result.datasets;
        // This one renderer object is set on every per-cell-line chart and on the legend below, so
        // a visibility change made through the legend applies to all the charts at once.
        final XYLineAndShapeRenderer copy = doseVsScorePlot.getRenderer();

        // Transposing each dataset, merging columns and transposing back joins the rows of all
        // processed datasets into one dataset whose columns are the cell lines.
        Dataset dataset = DatasetUtil.transposeView(processedDatasets[0]);
        for(int i=1;i<processedDatasets.length;i++) {
            dataset = DatasetUtil.mergeColumnsView(dataset, DatasetUtil.transposeView(processedDatasets[i]));
        }
        dataset = DatasetUtil.transposeView(dataset);
        // The merged view is copied into a plain array so that a ProcessedDataset can supply the
        // drug names, row indices per drug and concentrations used below.
        double data[][] = new double[dataset.getRowCount()][dataset.getColumnCount()];
        DatasetUtil.fill(dataset, data);
        ProcessedDataset combined = new ProcessedDataset(
                data,
                DatasetUtil.getRowNames(dataset),
                DatasetUtil.getColumnNames(dataset),
                "All Data",
                null,
                null);
        
        final Dataset _dataset = dataset;
        double[] concentrations = combined.getDrugConcentrations();

        // Fixed to false, so points are placed at their position within the drug's rows rather
        // than at the concentration; a drug with three rows gets x values 0, 1 and 2, labelled by
        // the axis built from the concentrations.
        final boolean xAxisNumeric = false;
        
        List<ChartPanel> chartPanels = new ArrayList<ChartPanel>();     
        for(int cellLineIndex = 0; cellLineIndex < dataset.getColumnCount(); cellLineIndex++) {
            String cellLine = dataset.getColumnName(cellLineIndex);
            String yAxisLabel = "Y";

            String[] drugs = combined.getDrugs();
            // One series per drug, so each chart has the same series in the same order and a
            // series index means the same drug everywhere.
            XYSeriesCollection coll = new XYSeriesCollection();
            for(String drug : drugs) {
                XYSeries series = new XYSeries(drug, false, false);
                int[] indices = combined.getIndices(drug);
                int numConcentrations = indices.length;
                for(int i = 0; i < numConcentrations; i++) {
                    int rowIndex = indices[i];
                    double value = _dataset.getValue(rowIndex, cellLineIndex);
                    double x = 0;
                    if (xAxisNumeric) {
                       x = concentrations[i]; 
                    }
                    else {
                        x = i;
                    }
                    series.add(x, value);
                }
                coll.addSeries(series);
            }

            JFreeChart jfreeChart = ChartFactory.createScatterPlot(cellLine, 
                    "",
                    yAxisLabel, 
                    coll, 
                    PlotOrientation.VERTICAL, 
                    false, 
                    true,
                    false);
            
            // A logarithmic range axis with negatives allowed replaces the default so negative
            // responses can still be plotted.
            LogarithmicAxis yAxis = new LogarithmicAxis(yAxisLabel);
            yAxis.setAllowNegativesFlag(true);
            jfreeChart.getXYPlot().setRangeAxis(yAxis);


            jfreeChart.getXYPlot().setRenderer(copy);
            jfreeChart.getXYPlot().setDomainAxis(DoseResponseCurveView.createXAxis(concentrations));
            
            // Place the series on this panel
            ChartPanel chartPanel = ChartUtil.createChartPanel(jfreeChart, true, true, true, true, true);
            chartPanel.setPreferredSize(new Dimension(300, 400));
            chartPanels.add(chartPanel);
        }
        
        final JFrame frame = Application.createJFrame("Response Curves Grouped By Cell Line");
        final JPanel panel = new JPanel();
        MenuBar menuBar = new MenuBar(panel, frame);
        // Saves the merged dataset, not the per-plot series, in GCT format; a write failure is
        // printed and reported in an error dialog.
        menuBar.getFileMenu().add(new AbstractAction("Save Dataset") {
            public void actionPerformed(ActionEvent e) {
                File file = FileChooser.showSaveDialog(frame);
                if (file != null) {
                    try {
                        VisualizerUtil.write(frame, _dataset, "gct", file.getCanonicalPath(), true);
                    } 
                    catch (IOException e1) {
                        e1.printStackTrace();
                        UIUtil.showErrorDialog(frame, "An error occurred while saving " + file + ": " + e1.getMessage());
                    }
                }
            }
        });
        frame.setJMenuBar(menuBar);
        DragDropToFormLayout.layoutGrid(panel, chartPanels, 3);
    
        LegendPanel legendPanel = new LegendPanel("Compound");
        legendPanel.setXYItemRenderer(copy);
        // The legend reads its items from the first chart's plot, which requires at least one cell
        // line column.
        legendPanel.setSource(chartPanels.get(0).getChart().getXYPlot());

        
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setTopComponent(UIUtil.createScrollPane(panel));
        splitPane.setBottomComponent(UIUtil.createScrollPane(legendPanel));
        splitPane.setDividerLocation(300);
        
        frame.getContentPane().add(splitPane);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Adds one category group at position 0 of the row annotators for drugs or the column
     * annotators for cell lines, naming one category per color and giving it that color.
     */
    private static void addColors(HeatMapPanel heatMap, Map<String, Color> drugOrCellLineToColorMap, boolean drug) {
        String[] keys = new String[drugOrCellLineToColorMap.size()];
        String[] categories = new String[drugOrCellLineToColorMap.size()];
        Map<Color, String> colorToCategoryMap = new HashMap<Color, String>();
        int setIdx = 1;
        for(Color c : drugOrCellLineToColorMap.values()) {
            // Labels are numbered in map iteration order and a repeated color overwrites its
            // earlier label: for colors red, blue, red, red ends as Drug 3 and Drug 1 is unused.
            colorToCategoryMap.put(c, (drug ? "Drug " : "Cell Line ")+(setIdx++));
        }
        int idx = 0;
        for(Iterator<String> it = drugOrCellLineToColorMap.keySet().iterator();it.hasNext();) {
            keys[idx] = it.next();
            Color color = drugOrCellLineToColorMap.get(keys[idx]);
            // Names sharing a color share a category.
            categories[idx] = colorToCategoryMap.get(color);
            idx++;
        }
        
        DefaultCategoryGroup categoryGroup = new DefaultCategoryGroup("", keys, categories);
        if (drug) {
            heatMap.getRowAnnotatorModel().addCategoryGroup(0, categoryGroup);
        }
        else {
            heatMap.getColumnAnnotatorModel().addCategoryGroup(0, categoryGroup);
        }
        
        CategoryColorModel colorModel = drug ? heatMap.getRowAnnotatorColorModel() : heatMap.getColumnAnnotatorColorModel();
        // Each category label is then bound to its color in the row or column color model.
        for(Iterator<Color> it = colorToCategoryMap.keySet().iterator(); it.hasNext(); ) {
            Color c = it.next();
            String category = colorToCategoryMap.get(c);
            colorModel.setColor(category, c);
        }
    }

}
