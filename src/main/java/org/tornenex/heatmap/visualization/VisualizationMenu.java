/*
 * Fills the charts menu with actions taken from the panel's editor kit, in groups split by
 * separators, mostly column and feature pairs. One entry is built here: a statistics histogram
 * backed by a single dialog.
 */
package org.tornenex.heatmap.visualization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JSeparator;

import org.tornenex.filter.DistributionDialog;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapPanel;

/**
 * Menu of the chart actions for a heat map panel.
 */
public class VisualizationMenu extends JMenu {

    public VisualizationMenu( HeatMapPanel heatMapPanel ) {
        // The title is looked up under the "Charts.Menu" key.
        super( Application.getString( "Charts.Menu" ) );

        add( heatMapPanel.getHeatMapEditorKit().getColumnCorrelationMatrixAction() );
        add( heatMapPanel.getHeatMapEditorKit().getRowCorrelationMatrixAction() );
        add( new JSeparator() );

        add( heatMapPanel.getHeatMapEditorKit().getColumnColumnPlotAction() );
        add( heatMapPanel.getHeatMapEditorKit().getFeatureFeaturePlotAction() );
        add( new JSeparator() );

        add( heatMapPanel.getHeatMapEditorKit().getProfileAction() );
        add( heatMapPanel.getHeatMapEditorKit().getCOPAPlotAction() );

        add( new JSeparator() );
        add( heatMapPanel.getHeatMapEditorKit().getColumnBoxPlotAction() );
        add( heatMapPanel.getHeatMapEditorKit().getFeatureBoxPlotAction() );
        add( new JSeparator() );
        add( heatMapPanel.getHeatMapEditorKit().getHistogramAction() );

        add( new JSeparator() );
        add( heatMapPanel.getHeatMapEditorKit().getParallelCoordinatesAction() );

        add( new JSeparator() );
        add( heatMapPanel.getHeatMapEditorKit().getColumnStatisticalPlotAction() );
        add( heatMapPanel.getHeatMapEditorKit().getRowStatisticalPlotAction() );
        // Built once, with the menu, and reused by every click rather than created per use.
        final DistributionDialog distributionDialog = new DistributionDialog(heatMapPanel, false, 0);
        // The label joins the looked-up "Feature" term with " Statistics Histogram" and an
        // ellipsis.
        Action rowsDataHistogramDialog = new AbstractAction(Application.getString("Feature") + " Statistics Histogram"+ '\u2026') {
            public void actionPerformed(ActionEvent e) {
                distributionDialog.show();
            }
        };
        add(rowsDataHistogramDialog);

        add( new JSeparator() );
        // The class-based plot stands alone in the last group.
        add( heatMapPanel.getHeatMapEditorKit().getClassBasedStatInfoPlotAction() );

    }
}
