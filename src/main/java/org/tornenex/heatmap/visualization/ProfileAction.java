/*
 * Menu action labelled from the "Profile.Menu.Item" resource that builds a new ProfilePlot per
 * call and passes 50 to the inherited setMaxRows in its constructor.
 */
package org.tornenex.heatmap.visualization;

import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.plot.ProfilePlot;

public class ProfileAction extends AbstractVisualizationAction {

    public ProfileAction(HeatMapModel heatMapModel) {
        super(Application.getString("Profile.Menu.Item"), heatMapModel, false, true);
        setMaxRows(50);
    }

    protected Visualization createVisualization() {
        return new ProfilePlot();
    }

}
