package org.tornenex.heatmap.menu.analysis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapEditorKit;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.math.adjust.gui.AdjustDataDialog;
import org.tornenex.table.SortRowsDialog;

/**
 * Tools menu whose items depend on the panel's dendrograms and the config flags; items appear in
 * the order they are added.
 */
public class ToolsMenu extends JMenu
{
    public ToolsMenu(final HeatMapPanel heatMapPanel, final HeatMapConfig options)
    {
        super("Tools");

        // The new-heat-map item and its separator appear only when the config enables it.
        if (options.showNewHeatMapMenuItem)
        {
            add(heatMapPanel.getHeatMapEditorKit().getNewHeatMapAction());
            add(new JSeparator());
        }

        if (heatMapPanel.getRowDendrogram() == null)
        {
        }

        //Add any adjust dialogs.
        add(new AdjustDataDialog(heatMapPanel));

        // Subclass items land after the adjust-data entry and before the sort entries.
        addMenuItems(heatMapPanel, options);

        add(new JSeparator());

        // Column sorting is offered only when there is no column dendrogram and annotations are
        // shown.
        if (heatMapPanel.getColumnDendrogram() == null && options.showAnnotations)
        {
            JMenuItem sortColumnsMenuItem = new JMenuItem("Sort " + Application.getString("Columns") + "…");
            sortColumnsMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    heatMapPanel.showSortColumnsDialog();
                }
            });

            add(sortColumnsMenuItem);
        }

        // Row sorting follows the same rule, using the row dendrogram.
        if (heatMapPanel.getRowDendrogram() == null && options.showAnnotations)
        {
            Action sortFeaturesAction = new AbstractAction("Sort " + Application.getString("Features") + "…")
            {
                public void actionPerformed(ActionEvent e)
                {
                    // A new sort dialog is built on each invocation, so it reads the model and row
                    // table as they are at that moment.
                    SortRowsDialog sortDialog = new SortRowsDialog(heatMapPanel.getModel(),
                            heatMapPanel.getRowAnnotatorModel(),
                            heatMapPanel.getModel().getCompleteRowNames(),
                            heatMapPanel.getRowTable());

                    sortDialog.show();
                }
            };

            add(sortFeaturesAction);
        }

        // Separator only when at least one sort item was added above; this condition joins the two
        // conditions before it.
        if ((heatMapPanel.getColumnDendrogram() == null || heatMapPanel.getRowDendrogram() == null) && options.showAnnotations)
            add(new JSeparator());

        HeatMapEditorKit editorKit = heatMapPanel.getHeatMapEditorKit();

        add(editorKit.getMaskColumnsAction());
        add(editorKit.getUnMaskColumnsAction());
        add(editorKit.getResetMaskColumnsAction());

        add(new JSeparator());

        add(editorKit.getMaskRowsAction());
        add(editorKit.getUnMaskRowsAction());
        add(editorKit.getResetMaskRowsAction());

        add(new JSeparator());

        add(new VennDiagramAction());
    }

    //Override to add your own menu Items.
    protected void addMenuItems(HeatMapPanel heatMapPanel, HeatMapConfig options)
    {
    }
}
