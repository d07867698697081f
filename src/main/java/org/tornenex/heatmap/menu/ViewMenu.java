/*
 * Builds the heat map's View menu from a HeatMapPanel and a HeatMapConfig. The view options, zoom
 * in and zoom out entries are always added. The data table, bird's eye, detail, legend and
 * analysis history entries appear only when their config flag is set, and each dendrogram flip
 * item appears only when the panel had that dendrogram at construction. Actions made here are kept
 * in fields and returned by the getters. The nested history item turns the model's analysis runs
 * into HTML and shows them in a dialog it reuses.
 */
package org.tornenex.heatmap.menu;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import org.tornenex.gui.CategoryChooser;
import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.gui.parameters.AlgorithmRun;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.heatmap.HeatMapPanel;
import org.tornenex.heatmap.view.DetailViewAction;
import org.tornenex.table.DatasetTableViewerAction;

/**
 * This is the main view menu.
 */
public class ViewMenu extends JMenu {

    /**
     * Assigned only when showLegendMenuItem is true; otherwise it stays null, and getLegendAction
     * returns null.
     */
    private AbstractAction legendAction;
    /**
     * Assigned unconditionally in the constructor, so the getter has an action even when the data
     * table item is hidden.
     */
    private DatasetTableViewerAction tableViewer;
    /**
     * Null unless the panel had a column dendrogram when the menu was built; a dendrogram that
     * appears later gets no flip item.
     */
    private AbstractAction flipColumnDendrogramAction;
    /**
     * Null unless the panel had a row dendrogram when the menu was built.
     */
    private AbstractAction flipFeatureDendrogramAction;

    /**
     * Create instance
     *
     * @param heatMap Heat map
     */
    public ViewMenu(final HeatMapPanel heatMap, HeatMapConfig options) {
        super(Application.getString("View.Menu"));

        add(heatMap.getHeatMapEditorKit().getViewOptionsAction());
        add(new JSeparator());

        // Created before the flag test so that getTableViewer works whether or not the item is
        // placed in the menu.
        tableViewer = new DatasetTableViewerAction(heatMap);
        if (options.showDataTableMenuItem) {
            add(tableViewer.createMenuItem());
            add(new JSeparator());
        }

        // No separator follows this item, so when the detail item is hidden, bird's eye sits
        // directly above the zoom actions.
        if (options.showBirdsEyeMenuItem) {
            add(heatMap.getHeatMapEditorKit().getBirdsEyeViewAction());
        }
        if (options.showDetailMenuItem) {
            add(new DetailViewAction(heatMap));
            add(new JSeparator());
        }
        add(heatMap.getHeatMapEditorKit().getZoomInAction());
        add(heatMap.getHeatMapEditorKit().getZoomOutAction());

        if (options.showLegendMenuItem) {
            add(new JSeparator());
            add(heatMap.getHeatMapEditorKit().getViewRowLabelsAction());
            add(heatMap.getHeatMapEditorKit().getViewColumnLabelsAction());
            add(new JSeparator());
            // The wrapper only forwards the event, so the menu label comes from the
            // Color.Scheme.Legend.Menu.Item string set here.
            final ShowColorSchemeLegendAction showColorSchemeLegendAction = new ShowColorSchemeLegendAction(heatMap);
            legendAction = new AbstractAction(Application.getString("Color.Scheme.Legend.Menu.Item")) {
                public void actionPerformed(ActionEvent e) {
                    showColorSchemeLegendAction.actionPerformed(e);
                }
            };
            add(legendAction);
        }
        // One separator heads both flip items and is skipped when neither dendrogram exists, which
        // avoids an empty group.
        if (heatMap.getRowDendrogram() != null || heatMap.getColumnDendrogram() != null) {
            add(new JSeparator());
        }
        if (heatMap.getColumnDendrogram() != null) {
            // Holds the final heatMap reference and calls flipColumnDendrogram each time the item
            // is chosen.
            flipColumnDendrogramAction = new AbstractAction(Application.getString("Flip.Column.Dendrogram.Menu.Item")) {
                public void actionPerformed(ActionEvent event) {
                    heatMap.flipColumnDendrogram();
                }
            };
            add(flipColumnDendrogramAction);
        }
        if (heatMap.getRowDendrogram() != null) {
            flipFeatureDendrogramAction = new AbstractAction(Application.getString("Flip.Feature.Dendrogram.Menu.Item")) {
                public void actionPerformed(ActionEvent event) {
                    heatMap.flipRowDendrogram();
                }
            };
            add(flipFeatureDendrogramAction);
        }

        if (options.showAnalysisTools) {
            add(new JSeparator());
            // The item keeps the model rather than a copy of its history, so each click reads the
            // runs present at that moment.
            AnalysisHistoryMenuItem analysisHistoryMenuItem = new AnalysisHistoryMenuItem(heatMap.getModel());
            add(analysisHistoryMenuItem);
        }
    }

    /**
     * Menu item labelled "History". Each click rebuilds HTML from the model's analysis runs into
     * one JLabel, and that label sits in a single dialog. The dialog is created on the first
     * non-empty click and reused after that.
     */
    private static class AnalysisHistoryMenuItem extends JMenuItem {
        JDialog dialog;
        JLabel label = new JLabel();

        AnalysisHistoryMenuItem(final HeatMapModel model) {
            super("History");
            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    List<AlgorithmRun> steps = model.getAnalysisHistory();
                    // A null or empty history shows a message instead of opening the history
                    // window.
                    if (steps == null || steps.size() == 0) {
                        UIUtil.showMessageDialog(Application.getCurrentFrame(), "No analyses run yet.");
                    } else {
                        // Each run becomes an h2 heading with the algorithm name. One "name:
                        // value" line follows for each parameter, ended by br, in the map's key
                        // iteration order.
                        StringBuffer text = new StringBuffer();
                        text.append("<html><p>");
                        int size = steps.size();
                        for (int i = 0; i < size; i++) {
                            AlgorithmRun step = steps.get(i);
                            text.append("<h2>");
                            text.append(step.getAlgorithmName());
                            text.append("</h2>");
                            Map<String, Object> parameterValueMap = step.getParameterValueMap();
                            Iterator<String> it = parameterValueMap.keySet().iterator();
                            while (it.hasNext()) {
                                String name = it.next();
                                Object value = parameterValueMap.get(name);
                                // CategoryChooser arrays are not expanded element by element; they
                                // are shown as the fixed text "comparisons.xls".
                                if (value instanceof CategoryChooser[]) {
                                    value = "comparisons.xls";
                                } else if (value != null) {
                                    // Other arrays, primitive ones included, are read through
                                    // java.lang.reflect.Array. For example, int[]{1,2,3} gives
                                    // "[1, 2, 3]" and String[]{"a", null} gives "[a, [NULL]]". For
                                    // an empty array, last is -1 and the loop does not run, giving
                                    // "[]".
                                    if (value.getClass().isArray()) {
                                        int length = Array.getLength(value);
                                        int last = length - 1;
                                        StringBuffer sb = new StringBuffer("[");
                                        for (int arrayIdx = 0; arrayIdx < length; arrayIdx++) {
                                            Object obj = Array.get(value, arrayIdx);
                                            if (obj != null) {
                                                sb.append(obj);
                                            } else {
                                                sb.append("[NULL]");
                                            }
                                            if (arrayIdx < last) {
                                                sb.append(", ");
                                            }
                                        }
                                        sb.append("]");
                                        value = sb.toString();
                                    }
                                }
                                // Parameters whose value is null are left out of the listing.
                                if (value != null) {
                                    text.append(name + ": " + value);
                                    text.append("<br>");
                                }
                            }
                        }
                        // The label text is replaced on every click, so a reused dialog shows the
                        // latest history when made visible again.
                        label.setText(text.toString());
                        // Built only once. Later clicks reuse its title, its scroll pane around
                        // the same label, and its 400 by 400 size.
                        if (dialog == null) {
                            dialog = PositionedDialog.createInstance();
                            dialog.setTitle("History");
                            dialog.getContentPane().add(UIUtil.createScrollPane(label));
                            dialog.setSize(new Dimension(400, 400));
                        }
                        dialog.setVisible(true);
                    }
                }
            });
        }

    }

    /**
     * Get legend action
     *
     * @return Action
     */
    public Action getLegendAction() {
        // Null when the legend item was disabled in the config.
        return legendAction;
    }

    public DatasetTableViewerAction getTableViewer() {
        return tableViewer;
    }

    /**
     * Null when the panel had no column dendrogram at construction.
     */
    public AbstractAction getFlipColumnDendrogramAction() {
        return flipColumnDendrogramAction;
    }

    public AbstractAction getFlipFeatureDendrogramAction() {
        return flipFeatureDendrogramAction;
    }
}
