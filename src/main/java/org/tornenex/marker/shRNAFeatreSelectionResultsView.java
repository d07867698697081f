/*
 * Shows the per-shRNA comparison scores in their own heat map window and lets the user view or
 * save which class each sample had in each comparison. The constructor keeps the sample names, the
 * sample-by-comparison label matrix and the category groups. It then builds the heat map, and
 * configure sets display sizes, copies chip and history from the source model, orders rows by the
 * first column and adds two menu items. Both menu actions read the same stored names and matrix,
 * which must stay row-aligned: row i of the matrix belongs to name i.
 */
package org.tornenex.marker;

import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.tornenex.category.DefaultCategoryColorModel;
import org.tornenex.category.DefaultCategoryGroup;
import org.tornenex.gui.FileChooser;
import org.tornenex.gui.PositionedDialog;
import org.tornenex.gui.UIUtil;
import org.tornenex.heatmap.Application;
import org.tornenex.heatmap.DefaultColorScheme;
import org.tornenex.heatmap.HeatMap;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.heatmap.menu.HeatMapConfig;
import org.tornenex.heatmap.menu.HeatMapMenuBar;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DefaultDataset;
import org.tornenex.stats.Sorting;

/*
 * The results from running shRNA feature selection, represented in a heat map. 
 */
public class shRNAFeatreSelectionResultsView {

    /**
     * Sample names; entry i labels row i of sampleInfoMatrix in both the table and the saved file.
     */
    private String[] sampleInfoFileColumnNames;
    /**
     * Rows are samples and columns are comparisons in category-group order; a null cell means the
     * sample was not part of that comparison.
     */
    private String[][] sampleInfoMatrix;
    /**
     * Heat map model of the source data, read for its chip, its history and its row annotator
     * colors.
     */
    private HeatMapModel model;
    /**
     * Only its length is read here, as the number of comparison columns written by the save
     * action.
     */
    private DefaultCategoryGroup[] categoryGroups;
    private HeatMap resultHeatMap;
    /**
     * Built once, so the View menu and getViewComparisonsAction share one instance and its cached
     * dialog.
     */
    private ViewComparisonsAction viewComparisonsAction;
    
    public shRNAFeatreSelectionResultsView(DefaultDataset resultDataset,
            HeatMapModel model, String[][] sampleInfoMatrix,
            String[] sampleInfoFileColumnNames,
            DefaultCategoryGroup[] categoryGroups) {
        
        this.model = model;
        this.sampleInfoMatrix = sampleInfoMatrix;
        this.sampleInfoFileColumnNames = sampleInfoFileColumnNames;
        this.categoryGroups = categoryGroups;
        HeatMapConfig heatMapConfig = new HeatMapConfig(1);
        heatMapConfig.savePreferences = false;
        // The color model passed in is built from the source model's row annotator color model;
        // the cast requires that model to be a DefaultCategoryColorModel, or a ClassCastException
        // is raised.
        this.resultHeatMap = new HeatMap(resultDataset, "shRNA Feature Selection", heatMapConfig, 
                null, null, null, null, null, new DefaultCategoryColorModel(
                (DefaultCategoryColorModel)model.getRowAnnotatorColorModel()), false);
        
        // Must be created before configure runs, because configure adds this action to the View
        // menu through getViewComparisonsAction.
        this.viewComparisonsAction = new ViewComparisonsAction();
        configure(resultHeatMap, sampleInfoMatrix, sampleInfoFileColumnNames);
    }
    
    public HeatMap getHeatMap() {
        return resultHeatMap;
    }

    private void configure(HeatMap heatMap, String[][] sampleInfoMatrix, String[] sampleInfoFileColumnNames) {
        
        heatMap.getHeatMapPanel().setProfileInTableVisible(false);
        heatMap.getHeatMapPanel().getHeatMapElementPanel().setDrawValues(true);
        heatMap.getHeatMapPanel().setRowSize(12);
        heatMap.getHeatMapPanel().setColumnSize(20);

        // The chip is set only when the source model has one.
        if (model.getChip() != null) {
            heatMap.getModel().setChip(model.getChip(), true);
        }
        heatMap.getModel().addAllHistory(model);
        heatMap.getHeatMapPanel().getHeatMapElementPanel().setColorScheme(
                DefaultColorScheme.getInstance(false, true, false));
        
        // Sort descending
        Dataset dataset = heatMap.getHeatMapPanel().getHeatMapElementPanel().getDataset();
        // Only column 0, the first comparison, drives the row order; the other comparison columns
        // do not affect it.
        double[] values = new double[dataset.getRowCount()];
        for (int i = 0; i < values.length; i++) {
           values[i] = dataset.getValue(i, 0);
        }
        heatMap.getModel().setRowSortOrder(Sorting.index(values, Sorting.DESCENDING));
        
        
        HeatMapMenuBar bar = (HeatMapMenuBar)heatMap.getJFrame().getJMenuBar();
        JMenu fileMenu = bar.getFileMenu();
        JMenu viewMenu = bar.getViewMenu();
        
        // Inserts at position 9 of the File menu; each call to createSaveComparisonsAction yields
        // a new action object.
        fileMenu.insert(createSaveComparisonsAction(), 9);
        viewMenu.add(new JSeparator());
        viewMenu.add(getViewComparisonsAction());
        
    }
    
    private class ViewComparisonsAction extends AbstractAction {
        JDialog dialog;
   
        public ViewComparisonsAction() {
            super("Comparisons");
        }
        
        public void actionPerformed(ActionEvent e) {
            // The dialog and table are built on the first call only; later calls show the
            // existing dialog again.
            if (dialog == null) {
                dialog = PositionedDialog.createInstance();
                dialog.setTitle("Class Comparisons");

                // Read-only view over the stored arrays: column 0 holds the sample name and column
                // j holds comparison j, so getValueAt shifts j down by one to index the matrix.
                TableModel tm = new TableModel() {

                    public int getColumnCount() {
                        // The column count is taken from the first matrix row, so the table
                        // assumes at least one sample.
                        return 1 + sampleInfoMatrix[0].length; // plus one for the sample names
                    }

                    public int getRowCount() {
                        return sampleInfoMatrix.length;
                    }

                    public Class<?> getColumnClass(int j) {
                        return String.class;
                    }

                    public Object getValueAt(int i, int j) {
                        if (j == 0) {
                            return sampleInfoFileColumnNames[i];
                        }

                        return sampleInfoMatrix[i][j - 1];
                    }

                    // The listener methods do nothing because the data never changes after
                    // construction and the model sends no change events.
                    public void addTableModelListener(TableModelListener l) {
                    }

                    public String getColumnName(int columnIndex) {
                        if (columnIndex == 0) {
                            return "Name";
                        }

                        // The column index doubles as the comparison number, matching the
                        // Comparison 1, 2, ... names of the result dataset.
                        return "Comparison " + columnIndex;
                    }

                    public boolean isCellEditable(int rowIndex, int columnIndex) {
                        return false;
                    }

                    public void removeTableModelListener(TableModelListener l) {
                    }

                    public void setValueAt(Object value, int rowIndex, int columnIndex) {
                    }
                };


                JTable table = new JTable(tm);


                dialog.getContentPane().add(UIUtil.createScrollPane(table));
                dialog.pack();
            }
            // Reached on every call; making an existing dialog visible shows it again with its
            // earlier contents.
            dialog.setVisible(true);
        }
    }

    public Action getViewComparisonsAction() {
        return viewComparisonsAction;
    }

    /**
     * Writes a tab-separated table: a header row, then one row per sample. With two groups and a
     * sample s1 labelled A in the first comparison only, the header is Name, Comparison 1,
     * Comparison 2, and the sample line is s1, a tab, A and a tab, with the null cell left empty.
     */
    public Action createSaveComparisonsAction() {
        Action saveComparisonsAction = new AbstractAction("Save Comparisons\u2026") {

            public void actionPerformed(ActionEvent e) {

                File file = FileChooser.showSaveDialog(Application.getCurrentFrame());
                // A null file means the save dialog was dismissed, so nothing is written.
                if (file == null) {
                    return;
                }

                PrintWriter pw = null;
                try {
                    pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));

                    pw.append("Name");

                    for (int i = 0; i < categoryGroups.length; i++) {
                        pw.append("\t");
                        pw.append("Comparison " + (i + 1));
                    }

                    pw.append("\n");

                    for (int i = 0; i < sampleInfoMatrix.length; i++) {
                        pw.append(sampleInfoFileColumnNames[i]);

                        for (int j = 0; j < categoryGroups.length; j++) {
                            pw.append("\t");

                            if (sampleInfoMatrix[i][j] != null) {
                                pw.append(sampleInfoMatrix[i][j]);
                            }
                        }

                        pw.append("\n");
                    }
                } catch (IOException e1) {
                    // Only opening the FileWriter can raise IOException here, because PrintWriter
                    // methods never throw it; the error dialog names the file.
                    UIUtil.showErrorDialog(Application.getCurrentFrame(), 
                            "An error occurred saving the file " + file.getName() + ".");
                    return;
                } finally {
                    // Closing also flushes the BufferedWriter; without it, buffered lines would
                    // not reach the file.
                    if (pw != null) {
                        pw.close();
                    }
                }
            }
        };
        
        return saveComparisonsAction;
    }
}
