/*
 * Shows the dataset as a parallel coordinates plot inside a scroll pane. setModel takes the
 * dataset from the model and gives the ParallelDisplay a new DatasetParallelSpaceModel built on
 * it, replacing whatever it showed before. Hover text and hover-line highlighting are switched on
 * once at construction.
 */
package org.tornenex.plot;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;

import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.visualization.DatasetParallelSpaceModel;
import org.tornenex.heatmap.visualization.Visualization;
import org.tornenex.heatmap.visualization.VisualizationModel;
import org.tornenex.matrix.Dataset;
import org.tornenex.menu.MenuBar;
import org.mediavirus.parvis.gui.ParallelDisplay;

public class ParallelCoordinatesPlot implements Visualization {
    /**
     * Kept so updatePlot can build the display model from it.
     */
    private Dataset dataset;

    private ParallelDisplay parallelDisplay = new ParallelDisplay();
    private JScrollPane scrollPane;

    public ParallelCoordinatesPlot() {
        parallelDisplay.setBoolPreference("hoverText", true);
        parallelDisplay.setBoolPreference("hoverLine", true);
        scrollPane = UIUtil.createScrollPane(parallelDisplay);
    }

    public JComponent getComponent() {
        return scrollPane;
    }


    public JMenuBar getMenuBar(Container parentComponent) {
        // The menu bar acts on the display itself, not on the scroll pane.
        return new MenuBar(parallelDisplay, parentComponent);
    }

    public String getName() {
        return "Parallel Coordinates";
    }

    public void setModel(VisualizationModel data) {
        this.dataset = data.getDataset();
        updatePlot();
    }

    private void updatePlot() {
        parallelDisplay.setModel(new DatasetParallelSpaceModel(dataset));
    }
}
