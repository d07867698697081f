/*
 * Supplies a heat map tools menu whose addMenuItems hook appends a separator and then a RIGER
 * analysis entry built from the panel's model.
 */
package org.tornenex.riger;

import javax.swing.JSeparator;

import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.heatmap.menu.analysis.ToolsMenu;

public class RIGERToolsMenu extends ToolsMenu {

    public RIGERToolsMenu(final HeatMapPanel heatMapPanel, final HeatMapConfig options) {
        super(heatMapPanel, options);
    }

    protected void addMenuItems(final HeatMapPanel heatMapPanel, final HeatMapConfig options) {
        add(new JSeparator());
        add(new RigerAnalysis(heatMapPanel.getModel()));
    }
}
