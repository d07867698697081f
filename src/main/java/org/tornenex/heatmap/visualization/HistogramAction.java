/*
 * Menu action, labelled from the "Histogram.Menu.Item" resource, whose createVisualization
 * supplies a HistogramPlot attached to the current application frame with an empty title.
 */
package org.tornenex.heatmap.visualization;

import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.plot.HistogramPlot;

/**
 * Renders a HeatMapModel as histogram.
 */
public class HistogramAction extends AbstractVisualizationAction {

    public HistogramAction(HeatMapModel heatMapModel) {
        super(Application.getString("Histogram.Menu.Item"), heatMapModel, true, true);
    }

    @Override
    protected Visualization createVisualization() {
        return new HistogramPlot(Application.getCurrentFrame(), "", true);
    }
}
