/*
 * Builds a scatter chart from a Dataset and shows it in its own window. Each column becomes one
 * series, with each row index as x and that row's cell value as y. The constructor fills the
 * series, swaps the default numeric domain axis for a symbol axis labelled with row names, and
 * wraps the chart in a panel. It then calls createFrame, which places that panel and a help button
 * in scroll panes inside a new frame with a menu bar.
 */
package org.bradabex.luminex.ui.plot;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.tornenex.gui.IconManager;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;
import org.tornenex.menu.MenuBar;
import org.tornenex.plot.ChartUtil;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class DotPlot
{
    private JFreeChart jfreeChart;
    private ChartPanel chartPanel;
    private Dataset dataset;
    private String frameTitle;

    public DotPlot(String frameTitle, Dataset dataset, String title, String xAxisLabel, String yAxisLabel)
    {
        this.dataset = dataset;
        this.frameTitle = frameTitle;

        // one series per column; the x value is the row index, labelled by the symbol axis
        XYSeriesCollection coll = new XYSeriesCollection();
        for (int cellLineIdx = 0; cellLineIdx < dataset.getColumnCount(); cellLineIdx++)
        {
            // Auto-sort is off, so points stay in row order; duplicate x values are refused, which
            // never matters here because each row index is added once per series.
            XYSeries series = new XYSeries(dataset.getColumnName(cellLineIdx), false, false);
            for (int drugIdx = 0; drugIdx < dataset.getRowCount(); drugIdx++)
            {
                double value = dataset.getValue(drugIdx, cellLineIdx);
                // Passing false skips a change event for every point added.
                series.add(drugIdx, value, false);
            }
            coll.addSeries(series);
        }

        // The symbol axis shows integer x positions as names, so x = 0 is labelled with the first
        // row name, matching drugIdx used as x.
        SymbolAxis xAxis = new SymbolAxis(xAxisLabel, DatasetUtil.getRowNames(dataset));
        xAxis.setVerticalTickLabels(true);
        xAxis.setGridBandsVisible(false);

        // The legend is off and tooltips are on; the x label given here sits on an axis that is
        // replaced further down.
        this.jfreeChart = ChartFactory.createScatterPlot(title, xAxisLabel, yAxisLabel, coll,
                PlotOrientation.VERTICAL, false, true, false);
        this.chartPanel = ChartUtil.createChartPanel(jfreeChart, true, true, true, true, true);

        // set the font for the chart title
        this.jfreeChart.getTitle().setFont(new JLabel().getFont());
        
        // This must follow chart creation, since the factory builds its own numeric domain axis
        // that this call replaces.
        jfreeChart.getXYPlot().setDomainAxis(xAxis);
        
        // Building a DotPlot opens its window as a side effect.
        createFrame();
    }
    
    /**
     * The renderer is applied to the whole plot, so it affects every series.
     */
    public void setRenderer(XYItemRenderer renderer)
    {
        this.jfreeChart.getXYPlot().setRenderer(renderer);
    }
    
    public ChartPanel getChartPanel()
    {
        return chartPanel;
    }

    /**
     * Each call opens another frame around the same chart panel; Swing gives a component one
     * parent, so a later call takes the panel away from an earlier frame.
     */
    public void createFrame()
    {
        JPanel dotPlot = createDotPlot(); 
        JPanel doseResponsePanel = new JPanel(new BorderLayout());
        doseResponsePanel.add(UIUtil.createScrollPane(dotPlot), BorderLayout.CENTER);

        // create the frame
        JFrame dotPlotFrame = Application.createJFrame(frameTitle);
        dotPlotFrame.getContentPane().add(UIUtil.createScrollPane(doseResponsePanel));

        // create the menu bar
        MenuBar menuBar = new MenuBar(getChartPanel(), dotPlotFrame);
        dotPlotFrame.setJMenuBar(menuBar);

        dotPlotFrame.pack();
        // pack() fixes the width from preferred sizes, then the height is stretched to the screen
        // height.
        dotPlotFrame.setSize(new Dimension(dotPlotFrame.getWidth(), Toolkit.getDefaultToolkit().getScreenSize().height)); // full screen height
        dotPlotFrame.setVisible(true);
    }
    
    public JFreeChart getChart()
    {
        return jfreeChart;
    }

    /**
     * Creates the plot of drug efficacy (response) values
     */
    private JPanel createDotPlot()
    {
        JPanel dotPlotPanel = new JPanel(new BorderLayout());
        JButton dotPlotHelp = new JButton("", IconManager.loadIcon("help.gif"));
        dotPlotHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String text = "Dot plot of drug efficacy (response value) in a cell line.";
                // The dialog's parent is the application's current frame, which may not be this
                // plot's frame.
                UIUtil.showMessageDialog(Application.getCurrentFrame(), text);
            }
        });
        dotPlotPanel.setPreferredSize(new Dimension(300, 400));
        dotPlotPanel.add(getChartPanel(), BorderLayout.CENTER);
        JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        helpPanel.add(dotPlotHelp);
        dotPlotPanel.add(helpPanel, BorderLayout.SOUTH);
        return dotPlotPanel;
    }
}
