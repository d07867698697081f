/*
 * Box plot action for features or columns; it offers only the highlight checkbox of the opposite
 * axis and caps the selection on its own axis at 50 through the base class count check.
 */
package org.tornenex.heatmap.visualization;

import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.plot.Boxplot;

public class BoxplotAction extends AbstractVisualizationAction {

    private boolean row;

    public BoxplotAction(HeatMapModel heatMapModel, boolean row) {
        super((row ? Application.getString("Feature") :
                Application.getString("Column")) + " Boxplot",
                heatMapModel,
                !row,
                row);
        if(row) {
            super.setMaxRows(50);
        } else {
            super.setMaxColumns(50);
        }
        this.row = row;
    }

    protected Visualization createVisualization() {
        // Boxplot.ROWS or COLUMNS follows the constructor's row flag.
        return row ? new Boxplot(Boxplot.ROWS) : new Boxplot(Boxplot.COLUMNS);
    }
}
