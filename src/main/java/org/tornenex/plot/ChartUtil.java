package org.tornenex.plot;

import javax.swing.Action;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;

/**
 * Chart panels and axes for the program's charts.
 */
public class ChartUtil {

    private ChartUtil() {
    }

    public static ChartPanel createChartPanel(JFreeChart chart) {
        return createChartPanel(chart, true);
    }

    /**
     * @param useBuffer whether to draw the chart through an off-screen image
     */
    public static ChartPanel createChartPanel(JFreeChart chart, boolean useBuffer) {
        ChartPanel panel = new ChartPanel(chart, useBuffer);
        panel.setMouseWheelEnabled(true);
        return panel;
    }

    /**
     * The flags choose the popup menu's properties, save and print items, zooming and tool tips.
     */
    public static ChartPanel createChartPanel(JFreeChart chart, boolean properties, boolean save, boolean print,
                                              boolean zoom, boolean tooltips) {
        return new ChartPanel(chart, properties, save, print, zoom, tooltips);
    }

    /**
     * The same, with the actions added to the end of the popup menu.
     */
    public static ChartPanel createChartPanel(JFreeChart chart, boolean properties, boolean save, boolean print,
                                              boolean zoom, boolean tooltips, Action[] actions) {
        ChartPanel panel = createChartPanel(chart, properties, save, print, zoom, tooltips);
        panel.getPopupMenu().addSeparator();
        for (Action action : actions) {
            panel.getPopupMenu().add(action);
        }
        return panel;
    }

    /**
     * Shows the x axis on a base 2 logarithmic scale or on a linear one, keeping its label.
     */
    public static void updateXAxis(JFreeChart chart, boolean log2) {
        chart.getXYPlot().setDomainAxis(createAxis(chart.getXYPlot().getDomainAxis(), log2));
    }

    public static void updateYAxis(JFreeChart chart, boolean log2) {
        chart.getXYPlot().setRangeAxis(createAxis(chart.getXYPlot().getRangeAxis(), log2));
    }

    private static ValueAxis createAxis(ValueAxis old, boolean log2) {
        String label = old != null ? old.getLabel() : null;
        if (log2) {
            LogAxis axis = new LogAxis(label);
            axis.setBase(2);
            axis.setSmallestValue(1e-10);
            return axis;
        }
        NumberAxis axis = new NumberAxis(label);
        axis.setAutoRangeIncludesZero(false);
        return axis;
    }
}
