/*
 * Builds the Edit menu for a heat map panel from a HeatMapConfig, adding each group of items only
 * when the panel has the matching part or the config flag is set. Dendrogram color items appear
 * only when a row or column dendrogram exists, annotation editors only when showAnnotations is
 * true, and Copy only when the clipboard permission check passes. The dendrogram and copy actions
 * are kept in fields so HeatMapMenuBar can reuse the same action objects in its popup menus. Each
 * getter returns null when its item was not built.
 */
package org.tornenex.heatmap.menu;

import java.awt.AWTPermission;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JSeparator;

import org.tornenex.category.DefaultCategoryModel;
import org.tornenex.category.EditCategoriesAction;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.menu.FindAction;
import org.tornenex.table.CopyAction;
import org.tornenex.table.TableClearSelection;
import org.tornenex.table.TableSelectAll;

public class EditMenu extends JMenu {

    /**
     * Null unless the panel has a row dendrogram; HeatMapMenuBar reads it only under that same
     * condition.
     */
    private AbstractAction labelSelectedFeatureTree;
    private AbstractAction labelSelectedSampleTree;
    private CopyAction copyAction;

    public EditMenu(final HeatMapPanel heatMap, HeatMapConfig options) {

        super(Application.getString("Edit.Menu"));


        boolean showAnnotations = options.showAnnotations;

        // Label dendrogram branches
        if (heatMap.getColumnDendrogram() != null) {

            // Opens the column dendrogram's color editor; the menu text comes from the Application
            // string table.
            labelSelectedSampleTree = new AbstractAction(Application.getString("Column.Dendrogram.Branch.Color.Menu.Item")) {

                public void actionPerformed(ActionEvent e) {
                    heatMap.getColumnDendrogramColorEditor().show();
                }
            };
            add(labelSelectedSampleTree);

        }

        if (heatMap.getRowDendrogram() != null) {

            labelSelectedFeatureTree = new AbstractAction(Application.getString("Feature.Dendrogram.Branch.Color.Menu.Item")) {

                public void actionPerformed(ActionEvent e) {
                    heatMap.getRowDendrogramColorEditor().show();
                }

            };
            add(labelSelectedFeatureTree);
            // This separator follows only the row dendrogram item, so a column dendrogram on its
            // own gets no separator before the next group.
            add(new JSeparator());
        }



        // Both editors cast the panel's annotator models to DefaultCategoryModel, so any other
        // model type throws ClassCastException here. The boolean argument is true for the row
        // annotations and false for the column ones.
        if (showAnnotations) {

            //Annotator
            EditCategoriesAction editFeatureAnnotationsAction = new EditCategoriesAction
                    (Application.getCurrentFrame(),
                            (DefaultCategoryModel) heatMap.getRowAnnotatorModel(),
                            heatMap.getRowAnnotatorColorModel(),
                            heatMap.getModel().getCompleteRowNames(),
                            true,
                            heatMap.getRowAnnotatorPanel());


            EditCategoriesAction editSampleAnnotationsAction = new EditCategoriesAction
                    (Application.getCurrentFrame(),
                            (DefaultCategoryModel) heatMap.getColumnAnnotatorModel(),
                            heatMap.getColumnAnnotatorPanel().getAnnotatorColorModel(),
                            heatMap.getModel().getCompleteColumnNames(),
                            false,
                            heatMap.getColumnAnnotatorPanel());


            // Column annotations are listed before row annotations, the reverse of the order in
            // which they were built.
            add(editSampleAnnotationsAction);
            add(editFeatureAnnotationsAction);
            add(new JSeparator());

        }


        try {

            // The check runs only when a security manager is installed; if it throws, the catch
            // leaves copyAction null and no Copy item is added.
            if (System.getSecurityManager() != null) System.getSecurityManager().checkPermission(new AWTPermission("accessClipboard"));
            copyAction = new CopyAction(heatMap.getRowTable(), heatMap.getColumnTable());
            add(copyAction);

        } catch (SecurityException e) {
            //Ignore
        }


        if (options.showSelectAllMenuItems) {

            add(new JSeparator());

            TableSelectAll selectAllRows = new TableSelectAll(heatMap.getRowTable(),
                    "Select All " + Application.getString("Features"));
            TableSelectAll selectAllColumns = new TableSelectAll(heatMap.getColumnTable(), "Select All " + Application.getString("Columns"));
            // Columns come first here and in the clear-selection group. Labels join fixed English
            // text with a localized noun, e.g. "Select All " followed by the string looked up for
            // "Columns".
            add(selectAllColumns);
            add(selectAllRows);
        }

        if (options.showClearSelectionMenuItems) {
            add(new JSeparator());
            TableClearSelection clearRows = new TableClearSelection(heatMap.getRowTable(), "Clear " + Application.getString("Feature") + " Selection");
            TableClearSelection clearColumns = new TableClearSelection(heatMap.getColumnTable(), "Clear " + Application.getString("Column") + " Selection");
            add(clearColumns);
            add(clearRows);
        }
        
        boolean showFind = options.showFindMenuItem;

        if (showFind) {

            add(new JSeparator());

            FindAction findAction = new FindAction(Application.getCurrentFrame(), heatMap.getRowTable(), heatMap.getColumnTable());

            add(findAction);

        }
    }

    public CopyAction getCopyAction() {
        return copyAction;
    }

    public AbstractAction getLabelSelectedFeatureTreeAction() {
        return labelSelectedFeatureTree;
    }

    public AbstractAction getLabelSelectedSampleTreeAction() {
        return labelSelectedSampleTree;
    }

}
