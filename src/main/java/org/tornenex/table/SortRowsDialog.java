/*
 * Builds the sort choices and the values to sort by for a heat map's rows. createComboBoxNames
 * lists, in order, the annotation names from the superclass, then the table's Comparable columns,
 * then every dataset column, and remembers where the dataset names begin. getCategories uses that
 * order to decide where a chosen entry's values come from and returns one value per row.
 * setSortOrder passes the chosen row order to the heat map model.
 */
package org.tornenex.table;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.tornenex.category.CategoryModel;
import org.tornenex.heatmap.HeatMapModel;
import org.tornenex.heatmap.SortByAnnotationDialog;
import org.tornenex.matrix.Dataset;

public class SortRowsDialog extends SortByAnnotationDialog {

    private JTable table;
    /**
     * Index in the combo list of the first dataset column name; every entry below it is an
     * annotation or a table column. It is set each time createComboBoxNames runs.
     */
    private int datasetColumnNamesStartIndex;

    public SortRowsDialog(HeatMapModel heatMapModel, CategoryModel annotatorModel, String[] initAnnotations, JTable table) {
        super(heatMapModel, annotatorModel, initAnnotations, table);
        this.table = table;
    }

    /**
     * Reads the table from the parameter, not from the table field. Only table columns whose class
     * implements Comparable are offered, so their values can be sorted.
     */
    protected Vector<String> createComboBoxNames(Object comboBoxInitParameter) {
        Vector<String> sortColumns = new Vector<String>();
        Vector<String> annotationsSortColumns = super.createComboBoxNames(comboBoxInitParameter);
        sortColumns.addAll(annotationsSortColumns);

        //Add all sortable columns of the tablemodel
        JTable table = (JTable) comboBoxInitParameter;
        int columns = table.getColumnCount();
        for (int j = 0; j < columns; j++) {
            if (Comparable.class.isAssignableFrom(table.getColumnClass(j))) {
                sortColumns.add(table.getColumnName(j));
            }
        }

        //Add all columns of the dataset in the heatMapModel
        Dataset dataset = heatMapModel.getDataset(false, false, true);
        datasetColumnNamesStartIndex = sortColumns.size();

        int datasetColumns = dataset.getColumnCount();
        for (int j = 0; j < datasetColumns; j++) {
            sortColumns.add(dataset.getColumnName(j));
        }

        return sortColumns;
    }

    @Override
    protected Comparable<Object>[] getCategories(int selectedComboBoxIndex) {
        // Indices below the annotator model's size are handled by the superclass, which relies on
        // the annotation names coming first in the list.
        if (selectedComboBoxIndex < this.annotatorModel.getSize()) {
            return super.getCategories(selectedComboBoxIndex);
        }

        //Else, it's a column of the table or of the dataset
        Comparable[] values;

        String selectedColumnName = (String)comboBox1.getItemAt(selectedComboBoxIndex);

        int columnIndex;
        // Dataset names were appended last, so any index at or past the stored boundary names a
        // dataset column.
        if (selectedComboBoxIndex >= datasetColumnNamesStartIndex) {
            Dataset dataset = heatMapModel.getDataset(false, false, true);
            columnIndex = dataset.getColumnIndex(selectedColumnName);
            values = new Comparable[dataset.getRowCount()];

            // Each source row i is written to slot order[i], not to slot i. For example, with
            // order {2, 0, 1}, row 0's value lands in slot 2 and row 1's in slot 0. Without a sort
            // order, rows keep their own positions.
            int[] order = heatMapModel.getRowSortOrder();
            for (int i = 0, rows = dataset.getRowCount(); i < rows; i++) {
                int rowIdx = order != null ? order[i] : i;
                values[rowIdx] = dataset.getValue(i, columnIndex);
            }
        } else {

            columnIndex = -1;
            int columns = this.table.getColumnCount();
            // A name the table does not show leaves columnIndex at -1.
            for (int j = 0; j < columns; j++) {
                // The first table column with a matching name wins; its values are read from the
                // model column it shows.
                if (table.getColumnName(j).equals(selectedColumnName)) {
                    columnIndex = table.convertColumnIndexToModel(j);
                    break;
                }
            }

            TableModel tableModel = table.getModel();
            values = new Comparable[tableModel.getRowCount()];

            int[] order = heatMapModel.getRowSortOrder();
            for (int i = 0, rows = tableModel.getRowCount(); i < rows; i++) {
                int rowIdx = order != null ? order[i] : i;
                values[rowIdx] = (Comparable) tableModel.getValueAt(i, columnIndex);
            }
        }

        return values;
    }

    @Override
    protected void setSortOrder(int[] idx) {
        heatMapModel.setRowSortOrder(idx);
    }
}
