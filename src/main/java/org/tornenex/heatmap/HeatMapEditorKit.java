/*
 * Builds the Swing actions behind one heat map's menus and popups and keeps them in a map keyed by
 * a fixed string per getter. Every action works on the panel given at construction and on that
 * panel's model, read once. View actions such as zoom and label toggles change the panel, while
 * dataset, mask and plot actions go through the model. All six mask getters share one helper,
 * parameterised by axis and mode. That helper turns the current table highlight into row or column
 * names with getHighlightedNames, and the model then updates its view from those names.
 */
package org.tornenex.heatmap;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;

import org.tornenex.heatmap.menu.file.SaveDatasetMenuItemAction;
import org.tornenex.heatmap.view.BirdsEyeViewAction;
import org.tornenex.heatmap.visualization.BoxplotAction;
import org.tornenex.heatmap.visualization.COPAPlotAction;
import org.tornenex.heatmap.visualization.ClassBasedStatInfoPlotAction;
import org.tornenex.heatmap.visualization.CorrelationMatrixAction;
import org.tornenex.heatmap.visualization.CorrelationPlotAction;
import org.tornenex.heatmap.visualization.HistogramAction;
import org.tornenex.heatmap.visualization.ParallelCoordinatesAction;
import org.tornenex.heatmap.visualization.ProfileAction;
import org.tornenex.heatmap.visualization.StatInfoPlotAction;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetUtil;

/**
 * The actions the menus and popups of one heat map offer. Each getter makes its action once and
 * then returns the same one.
 */
public class HeatMapEditorKit {

    private HeatMapPanel panel;

    /**
     * Read from the panel once in the constructor; every action built later uses this same model.
     */
    private HeatMapModel model;

    /**
     * Two getters given the same key would share one action, so each getter uses a key of its own.
     */
    private Map<String, Action> actions = new HashMap<String, Action>();

    public HeatMapEditorKit(HeatMapPanel panel) {
        this.panel = panel;
        this.model = panel.getModel();
    }

    /**
     * Defers building an action until its getter is first called.
     */
    private interface Factory {
        Action create();
    }

    private Action get(String key, Factory factory) {
        // A factory that returned null would be called again on the next request, because null
        // counts as a miss here.
        Action action = actions.get(key);
        if (action == null) {
            action = factory.create();
            actions.put(key, action);
        }
        return action;
    }

    /**
     * Opens the highlighted rows and columns, less the masked ones, as a new heat map.
     */
    public Action getNewHeatMapAction() {
        return get("new", new Factory() {
            public Action create() {
                return new AbstractAction("New Heat Map") {
                    public void actionPerformed(ActionEvent e) {
                        // Highlighted rows and highlighted columns only, with masked ones dropped;
                        // the model falls back to all shown rows or columns on an axis with
                        // nothing highlighted.
                        Dataset dataset = model.getDataset(true, true, false);
                        // The window is shown at once, since this constructor passes show as true;
                        // the title is read from whatever frame is current when the action fires.
                        new HeatMap(dataset, Application.getCurrentFrame().getTitle(), model, model.getHeatMapConfig());
                    }
                };
            }
        });
    }

    /**
     * Saves the highlighted columns (all when none are) of the shown rows.
     */
    public Action getSaveDatasetAction() {
        return get("save", new Factory() {
            public Action create() {
                return new SaveDatasetMenuItemAction("Save Dataset\u2026", null) {
                    @Override
                    protected Dataset getDataset() {
                        // All shown rows, the highlighted columns, and masked rows and columns
                        // kept.
                        return model.getDataset(false, true, true);
                    }
                };
            }
        });
    }

    public Action getViewOptionsAction() {
        return get("options", new Factory() {
            public Action create() {
                return new AbstractAction("Options\u2026") {
                    public void actionPerformed(ActionEvent e) {
                        new ViewOptionsDialog(panel).show();
                    }
                };
            }
        });
    }

    public Action getZoomInAction() {
        return get("zoomIn", new Factory() {
            public Action create() {
                return new AbstractAction("Zoom In") {
                    public void actionPerformed(ActionEvent e) {
                        // Each size grows by half and is rounded up, e.g. 10 becomes 15 and 1
                        // becomes 2.
                        panel.setRowSize((int) Math.ceil(panel.getRowSize() * 1.5));
                        panel.setColumnSize((int) Math.ceil(panel.getColumnSize() * 1.5));
                    }
                };
            }
        });
    }

    public Action getZoomOutAction() {
        return get("zoomOut", new Factory() {
            public Action create() {
                return new AbstractAction("Zoom Out") {
                    public void actionPerformed(ActionEvent e) {
                        // Each size shrinks by a factor of 1.5 and is rounded down, e.g. 10
                        // becomes 6, then 4, 2, 1 and 0.
                        panel.setRowSize((int) Math.floor(panel.getRowSize() / 1.5));
                        panel.setColumnSize((int) Math.floor(panel.getColumnSize() / 1.5));
                    }
                };
            }
        });
    }

    public Action getViewRowLabelsAction() {
        return get("rowLabels", new Factory() {
            public Action create() {
                // The label is built on the first call only; later calls return the cached action
                // with that same text.
                return new ToggleAction("View " + Application.getString("Feature") + " Labels") {
                    void toggle(boolean on) {
                        panel.setRowNamesVisible(on);
                    }
                };
            }
        });
    }

    public Action getViewColumnLabelsAction() {
        return get("columnLabels", new Factory() {
            public Action create() {
                return new ToggleAction("View " + Application.getString("Column") + " Labels") {
                    void toggle(boolean on) {
                        panel.setColumnNamesVisible(on);
                    }
                };
            }
        });
    }

    /**
     * An action that turns something off and on again, on at first.
     */
    private abstract static class ToggleAction extends AbstractAction {
        ToggleAction(String name) {
            super(name);
            // Starts selected, so the first time it fires it turns the feature off.
            putValue(SELECTED_KEY, Boolean.TRUE);
        }

        abstract void toggle(boolean on);

        public void actionPerformed(ActionEvent e) {
            // A missing or false SELECTED_KEY counts as off, so this stores and passes the
            // opposite state; from the initial TRUE the first call gives false.
            boolean on = !Boolean.TRUE.equals(getValue(SELECTED_KEY));
            putValue(SELECTED_KEY, on);
            toggle(on);
        }
    }

    public Action getMaskRowsAction() {
        // Mode 1 adds names to the mask, 0 removes them and -1 clears the mask, as read in
        // maskAction.
        return maskAction("maskRows", "Mask " + Application.getString("Features"), true, 1);
    }

    public Action getUnMaskRowsAction() {
        return maskAction("unmaskRows", "Unmask " + Application.getString("Features"), true, 0);
    }

    public Action getResetMaskRowsAction() {
        return maskAction("resetRows", "Reset " + Application.getString("Feature") + " Mask", true, -1);
    }

    public Action getMaskColumnsAction() {
        return maskAction("maskColumns", "Mask " + Application.getString("Columns"), false, 1);
    }

    public Action getUnMaskColumnsAction() {
        return maskAction("unmaskColumns", "Unmask " + Application.getString("Columns"), false, 0);
    }

    public Action getResetMaskColumnsAction() {
        return maskAction("resetColumns", "Reset " + Application.getString("Column") + " Mask", false, -1);
    }

    /**
     * @param mode 1 masks the highlighted rows or columns, 0 unmasks them, -1 unmasks all
     */
    private Action maskAction(String key, final String name, final boolean rows, final int mode) {
        // The name, axis and mode are captured when the action is first built, so the label keeps
        // the wording from that moment.
        return get(key, new Factory() {
            public Action create() {
                return new AbstractAction(name) {
                    public void actionPerformed(ActionEvent e) {
                        // Reset ignores the highlight and clears the whole mask for the axis.
                        if (mode == -1) {
                            if (rows) model.resetRowMask(); else model.resetColumnMask();
                            return;
                        }
                        // Names rather than indices are stored, so a mask keeps its rows or
                        // columns when sorting or filtering moves them.
                        String[] names = getHighlightedNames(rows);
                        if (rows) {
                            if (mode == 1) model.addToRowMask(names); else model.removeFromRowMask(names);
                        } else {
                            if (mode == 1) model.addToColumnMask(names); else model.removeFromColumnMask(names);
                        }
                    }
                };
            }
        });
    }

    /**
     * @return the names of the highlighted view rows or columns
     */
    String[] getHighlightedNames(boolean rows) {
        // This is the model's view dataset, with masked rows and columns still in it, so table
        // positions (one per view row or column) line up with its rows and columns.
        Dataset view = model.getDataset(false, false, true);
        JTable table = rows ? panel.getRowTable() : panel.getColumnTable();
        // Rows come from the row table's row selection and columns from the column table's column
        // selection.
        int[] selected = rows ? table.getSelectedRows() : table.getSelectedColumns();
        Dataset highlighted = rows ? DatasetUtil.sliceView(view, selected, null) : DatasetUtil.sliceView(view, null, selected);
        return rows ? DatasetUtil.getRowNames(highlighted) : DatasetUtil.getColumnNames(highlighted);
    }

    public Action getBirdsEyeViewAction() {
        return get("birdsEye", new Factory() {
            public Action create() {
                return new BirdsEyeViewAction(panel);
            }
        });
    }

    public Action getProfileAction() {
        return get("profile", new Factory() {
            public Action create() {
                return new ProfileAction(model);
            }
        });
    }

    public Action getCOPAPlotAction() {
        return get("copa", new Factory() {
            public Action create() {
                return new COPAPlotAction(model);
            }
        });
    }

    public Action getHistogramAction() {
        return get("histogram", new Factory() {
            public Action create() {
                return new HistogramAction(model);
            }
        });
    }

    /**
     * The boolean passed to this and the paired plot, box-plot and statistics actions below is
     * true for the feature (row) getter and false for the column getter.
     */
    public Action getRowCorrelationMatrixAction() {
        return get("rowCorrelation", new Factory() {
            public Action create() {
                return new CorrelationMatrixAction(model, Application.getString("Feature") + " Correlation Matrix", true);
            }
        });
    }

    public Action getColumnCorrelationMatrixAction() {
        return get("columnCorrelation", new Factory() {
            public Action create() {
                return new CorrelationMatrixAction(model, Application.getString("Column") + " Correlation Matrix", false);
            }
        });
    }

    public Action getFeatureFeaturePlotAction() {
        return get("featurePlot", new Factory() {
            public Action create() {
                return new CorrelationPlotAction(model, true);
            }
        });
    }

    public Action getColumnColumnPlotAction() {
        return get("columnPlot", new Factory() {
            public Action create() {
                return new CorrelationPlotAction(model, false);
            }
        });
    }

    public Action getFeatureBoxPlotAction() {
        return get("featureBoxplot", new Factory() {
            public Action create() {
                return new BoxplotAction(model, true);
            }
        });
    }

    public Action getColumnBoxPlotAction() {
        return get("columnBoxplot", new Factory() {
            public Action create() {
                return new BoxplotAction(model, false);
            }
        });
    }

    public Action getParallelCoordinatesAction() {
        return get("parallel", new Factory() {
            public Action create() {
                return new ParallelCoordinatesAction(model);
            }
        });
    }

    public Action getRowStatisticalPlotAction() {
        return get("rowStatistics", new Factory() {
            public Action create() {
                return new StatInfoPlotAction(model, true);
            }
        });
    }

    public Action getColumnStatisticalPlotAction() {
        return get("columnStatistics", new Factory() {
            public Action create() {
                return new StatInfoPlotAction(model, false);
            }
        });
    }

    public Action getClassBasedStatInfoPlotAction() {
        return get("classStatistics", new Factory() {
            public Action create() {
                return new ClassBasedStatInfoPlotAction(model);
            }
        });
    }
}
