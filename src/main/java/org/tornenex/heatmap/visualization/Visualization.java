package org.tornenex.heatmap.visualization;

import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

/**
 * Interface to be implemented so we can plug in many visualizations
 * or charts into the HeatMapPanel. Mean to decouple the heatmap editor from    
 * the rendering of the graphics.
 */
public interface Visualization {    
    
    public void setModel(VisualizationModel visModel);            

    /**
     * Get the name of this visualization for UI purposes.
     */
    public String getName();

    /**
     * Return the component that renders the visualization.
     */
    public JComponent getComponent();

    /**
     * Get the menubar for this visualization.
     * @param frame Window to place the menubar in.
     * @return JMenuBar
     */
    public JMenuBar getMenuBar(Container frame);

}
