/*
 * Menu action named "Parallel Coordinates" whose createVisualization gives the inherited action a
 * new ParallelCoordinatesPlot on each call.
 */
package org.tornenex.heatmap.visualization;

import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.plot.ParallelCoordinatesPlot;

public class ParallelCoordinatesAction extends AbstractVisualizationAction {

    public ParallelCoordinatesAction(HeatMapModel heatMapModel) {
        super("Parallel Coordinates", heatMapModel, false, true);
    }

    protected Visualization createVisualization() {
        return new ParallelCoordinatesPlot();
    }

}
