/*
 * Displays processed RNAi results. For each scaled dataset it opens two heat maps, one for the
 * puro- rows and one for the puro+ rows. It then opens a single scatter plot of puro+ against
 * puro-, built from the unscaled snapshots. Rows are split by their concentration code, 1 for
 * puro+ and 0 for puro-. The scatter plot pairs each drug's two rows column by column and carries
 * the censoring masks from RNAiInputPanel onto the plotted items.
 */
package org.bradabex.luminex.ui.rnai;

import gnu.trove.TIntArrayList;

import java.awt.Color;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Map;

import javax.swing.JFrame;

import org.tornenex.gui.ResourceBundleManager;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.ColorScheme;
import org.tornenex.heatmap.DefaultColorScheme;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.heatmap.menu.HeatMapMenuBar;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.menu.MenuBar;
import org.tornenex.plot.ChartUtil;
import org.bradabex.luminex.data.ProcessedDataset;
import org.bradabex.luminex.ui.MaskMissingValuesAction;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class RNAiProcessedGUI
{   
    public RNAiProcessedGUI(Map<String, Object> results)
    {
        final int puroPlus = 1;
        final int puroMinus = 0;
        
        // Datasets that have been scaled
        ProcessedDataset[] processedDatasets = (ProcessedDataset[]) results.get("scaled");
        // Every row of every dataset must have concentration exactly 1 or 0; any other value
        // aborts the whole display with an exception.
        for (final ProcessedDataset d : processedDatasets)
        {            
            TIntArrayList puroPlusIndices = new TIntArrayList();
            TIntArrayList puroMinusIndices = new TIntArrayList();
            
            for (int i = 0; i < d.getRowCount(); i++)
            {
                if (d.getConcentration(i) == puroPlus)
                {
                    puroPlusIndices.add(i);
                }
                else if (d.getConcentration(i) == puroMinus)
                {
                    puroMinusIndices.add(i);
                }
                else
                {
                    throw new RuntimeException("Error");
                }
            }
            
            
            // Relabels the heat map's feature and column terms as shRNA and Cell Line, in both
            // capitalizations.
            ListResourceBundle rbm = new ListResourceBundle()
            {
                final Object[][] contents = {
                            {"feature", "shRNA"},
                            {"Feature", "shRNA"},
                            {"Column", "Cell Line"},
                            {"column", "Cell Line"}
                };
                @Override
                public Object[][] getContents()
                {
                    return contents;
                }
            };
            
            
            // Preferences are neither loaded nor saved, so these windows start from the settings
            // set here and leave stored heat map settings untouched.
            HeatMapConfig c = new HeatMapConfig(HeatMapConfig.DATA_TYPE_OTHER);
            c.loadPreferences = false;
            c.savePreferences = false;
            c.resourceBundleManager = new ResourceBundleManager(rbm);
            
            // Shows a slice view of d limited to the puro- row indices.
            HeatMap puroMinusHeatMap = new HeatMap(DatasetUtil.sliceView(d, puroMinusIndices.toNativeArray(), null), "Puro- Heat Map", c);
            HeatMapMenuBar menuBar = (HeatMapMenuBar) puroMinusHeatMap.getJFrame().getJMenuBar();
            // Adds the mask-missing-values action to this heat map's Tools menu.
            menuBar.getToolsMenu().add(new MaskMissingValuesAction(puroMinusHeatMap.getHeatMapPanel()));
            puroMinusHeatMap.getHeatMapPanel().setColorScheme(DefaultColorScheme.getInstance(false, true, false));
            puroMinusHeatMap.getHeatMapPanel().setDrawGrid(true);
            ColorScheme cs = puroMinusHeatMap.getHeatMapPanel().getColorScheme();
            // The range runs from 0 to 1 and the midpoint is also 1, so the gradient goes from
            // blue at 0 to white at 1; puroPlus serves here only as the number 1.
            cs.setMin(0);
            cs.setMean(puroPlus);
            cs.setMax(puroPlus);
            cs.setColors(new Color[] { Color.BLUE, Color.WHITE, Color.WHITE });

            // Same setup as the puro- map, but for the puro+ rows, and it shares the same config
            // and resource bundle.
            HeatMap puroPlusHeatMap = new HeatMap(DatasetUtil.sliceView(d, puroPlusIndices.toNativeArray(), null), "Puro+ Heat Map", c);
            menuBar = (HeatMapMenuBar) puroPlusHeatMap.getJFrame().getJMenuBar();
            menuBar.getToolsMenu().add(new MaskMissingValuesAction(puroPlusHeatMap.getHeatMapPanel()));
            puroPlusHeatMap.getHeatMapPanel().setColorScheme(DefaultColorScheme.getInstance(false, true, false));
            puroPlusHeatMap.getHeatMapPanel().setDrawGrid(true);
            cs = puroPlusHeatMap.getHeatMapPanel().getColorScheme();
            cs.setMin(0);
            cs.setMean(puroPlus);
            cs.setMax(puroPlus);
            cs.setColors(new Color[] { Color.BLUE, Color.WHITE, Color.WHITE });

        }
        
        // Runs once, after the heat maps for all datasets are built.
        createPuroPlot(results);

    }
    
    private void createPuroPlot(Map<String, Object> results)
    {
        XYSeriesCollection coll = new XYSeriesCollection();
        // Datasets that have not been scaled
        ProcessedDataset[] unscaled = (ProcessedDataset[]) results.get("unscaled");
        // A null list means censoring was turned off in the input panel.
        List<boolean[][]> censoringList = (List<boolean[][]>) results.get("censoringList");

        for (int i = 0; i < unscaled.length; i++)
        {
            final ProcessedDataset dataset = unscaled[i];
            // Masks line up with unscaled by position, because both were built from the
            // processor's datasets in the same order.
            boolean[][] censored = censoringList != null ? censoringList.get(i) : null;
            for (String drug : dataset.getDrugs())
            {
                int[] rowIndices = dataset.getIndices(drug);
                // Same two-row rule as in censoring; any other count aborts the plot.
                if (rowIndices.length != 2)
                {
                    throw new RuntimeException();
                }

                // A drug's points from every plate go into its one series.
                int seriesIndex = coll.getSeriesIndex(drug);
                XYSeries series = seriesIndex >= 0 ? coll.getSeries(seriesIndex) : new XYSeries(drug);
                int columns = dataset.getColumnCount();
                for (int j = 0; j < columns; j++)
                {
                    // x is the puro- value at the first index and y is the puro+ value at the
                    // second index, the same pairing the censoring ratio used.
                    double puroMinusValue = dataset.getValue(rowIndices[0], j);
                    double puroPlusValue = dataset.getValue(rowIndices[1], j);
                    
                    CensoredDataItem item = new CensoredDataItem(puroMinusValue, puroPlusValue);
                    // Censoring always flags both rows of a column together, so a censored puro-
                    // cell paired with an uncensored puro+ cell is treated as inconsistent and
                    // throws.
                    if (censored != null && censored[rowIndices[0]][j])
                    {
                        item.censored = true;
                        if (!censored[rowIndices[1]][j])
                        {
                            throw new RuntimeException();
                        }
                    }
                    // No change event is fired per point. A new series is added to the collection
                    // only once it is full.
                    series.add(item, false);
                }
                if (seriesIndex < 0)
                {
                    coll.addSeries(series);
                }
            }
        }

        // Scatter plot with a legend and tooltips but no URLs; each drug is one series and so one
        // legend entry.
        JFreeChart jfreeChart = ChartFactory.createScatterPlot("", "Puro-", "Puro+", coll, PlotOrientation.VERTICAL, true, true, false);
        ChartPanel chartPanel = ChartUtil.createChartPanel(jfreeChart, true, true, true, true, true);
        
        JFrame puroPlusVersusPuroMinusFrame = Application.createJFrame("Puro+ vs. Puro-");
        puroPlusVersusPuroMinusFrame.setJMenuBar(new MenuBar(chartPanel, puroPlusVersusPuroMinusFrame));
        puroPlusVersusPuroMinusFrame.getContentPane().add(UIUtil.createScrollPane(chartPanel));
        puroPlusVersusPuroMinusFrame.pack();
        puroPlusVersusPuroMinusFrame.setVisible(true);
    }

    
    /**
     * Scatter point that also records whether its column was censored; the flag is set after
     * construction.
     */
    private static class CensoredDataItem extends XYDataItem
    {

        boolean censored = false;
        
        CensoredDataItem(double x, double y)
        {
            super(x, y);
        }
    }
}
