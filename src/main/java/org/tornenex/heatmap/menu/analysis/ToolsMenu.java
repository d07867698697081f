/*
 * Builds the Tools menu for a HeatMapPanel in a fixed order. It starts with an optional new heat
 * map item, data adjustment, subclass items and RIGER analysis. Then come the optional marker
 * selection and clustering dialogs, the sort items, row and column masking actions, and a Venn
 * diagram action. Which entries appear depends on HeatMapConfig flags and on whether the panel has
 * row or column dendrograms at construction. addMenuItems is the subclass hook, and it is called
 * from inside this constructor.
 */
package org.tornenex.heatmap.menu.analysis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.tornenex.clustering.hierarchical.HierarchicalClusteringDialog;
import org.tornenex.clustering.hierarchical.MarkerSelectionDialog;
import org.tornenex.clustering.kmeans.KMeansDialog;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapEditorKit;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.MaskMissingAction;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.math.adjust.gui.AdjustDataDialog;
import org.tornenex.riger.RigerAnalysis;
import org.tornenex.table.SortRowsDialog;

/**
 * Tools menu
 */
public class ToolsMenu extends JMenu {

    /**
     * Create instance
     * @param heatMapPanel HeatMapPanel
     */
    public ToolsMenu(final HeatMapPanel heatMapPanel, HeatMapConfig options) {
        super("Tools");

        if (options.showNewHeatMapMenuItem) {
            add(heatMapPanel.getHeatMapEditorKit().getNewHeatMapAction());
            add(new JSeparator());
        }

        if (heatMapPanel.getRowDendrogram() == null) {
        }

        add(new AdjustDataDialog(heatMapPanel));

        // An override runs while this constructor runs, before a subclass's own field
        // initializers. Its items land after the adjust data entry and before the RIGER separator.
        addMenuItems(heatMapPanel, options);

        add(new JSeparator());
        add(new RigerAnalysis(heatMapPanel.getModel()));

        if (options.showAnalysisTools) {
            add(new MarkerSelectionDialog(heatMapPanel.getModel()));
            add(new JSeparator());
            add(new HierarchicalClusteringDialog(heatMapPanel));
            add(new KMeansDialog(heatMapPanel));
            add(new JSeparator());
        }

        // Column sorting is offered only when no column dendrogram exists and annotations are
        // enabled. The item defers to the panel's own dialog.
        if (heatMapPanel.getColumnDendrogram() == null && options.showAnnotations) {
            JMenuItem sortColumnsMenuItem = new JMenuItem("Sort " + Application.getString("Columns") + "\u2026");
            sortColumnsMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    heatMapPanel.showSortColumnsDialog();
                }
            });
            add(sortColumnsMenuItem);
        }
        if (heatMapPanel.getRowDendrogram() == null && options.showAnnotations) {
            // Each trigger builds a new SortRowsDialog from the panel's model, row annotator
            // model, complete row names and row table as they stand at that moment.
            Action sortFeaturesAction = new AbstractAction("Sort " + Application.getString("Features") + "\u2026") {
                public void actionPerformed(ActionEvent e) {
                    new SortRowsDialog(heatMapPanel.getModel(),
                            heatMapPanel.getRowAnnotatorModel(),
                            heatMapPanel.getModel().getCompleteRowNames(),
                            heatMapPanel.getRowTable()).show();
                }
            };
            add(sortFeaturesAction);
        }

        // Mirrors the two conditions above, so the separator appears exactly when at least one
        // sort item was added.
        if ((heatMapPanel.getColumnDendrogram() == null || heatMapPanel.getRowDendrogram() == null)
                && options.showAnnotations) {
            add(new JSeparator());
        }

        // The row masking group comes first, then the columns group; the MaskMissingAction flag is
        // true for rows and false for columns.
        HeatMapEditorKit editorKit = heatMapPanel.getHeatMapEditorKit();
        add(editorKit.getMaskRowsAction());
        add(editorKit.getUnMaskRowsAction());
        add(editorKit.getResetMaskRowsAction());
        add(new MaskMissingAction(heatMapPanel, true));

        add(new JSeparator());

        add(editorKit.getMaskColumnsAction());
        add(editorKit.getUnMaskColumnsAction());
        add(editorKit.getResetMaskColumnsAction());
        add(new MaskMissingAction(heatMapPanel, false));

        add(new JSeparator());
        add(new VennDiagramAction());
    }

    //Override to add your own menu Items.
    protected void addMenuItems(HeatMapPanel heatMapPanel, HeatMapConfig options) {
    }
}
