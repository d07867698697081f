/*
 * Action that opens a COPAPlot, offering the columns checkbox but not the rows one, with the row
 * count check turned on.
 */
package org.tornenex.heatmap.visualization;

import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.plot.COPAPlot;

/**
 * Class responsible for displaying a COPAPlot
 *
 */
public class COPAPlotAction  extends AbstractVisualizationAction {

    public COPAPlotAction(HeatMapModel heatMapModel) {
        super("COPA", heatMapModel, false, true);
        this.setMaxRows(6);
    }

    protected Visualization createVisualization() {
        return new COPAPlot();
    }
}
