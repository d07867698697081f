package org.tornenex.menu.jfree;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.title.LegendTitle;
import org.jfree.ui.RectangleEdge;

/**
 * Helpers for JFreeChart charts.
 */
public class JFreeUtil {

    private JFreeUtil() {
    }

    /**
     * Replaces the chart's legend with one of its plot's current series, below the plot.
     */
    public static void createLegend(JFreeChart chart) {
        chart.removeLegend();
        LegendTitle legend = new LegendTitle(chart.getPlot());
        legend.setPosition(RectangleEdge.BOTTOM);
        chart.addLegend(legend);
    }
}
