/*
 * Presents a Dataset as a Swing table model with an added leading column of row names. Table
 * column n shows dataset column n-1, and setDataset swaps the backing data in place.
 */
package org.tornenex.table;

import javax.swing.table.AbstractTableModel;

import org.tornenex.matrix.Dataset;

public class DatasetTableModel extends AbstractTableModel {
    private Dataset dataset;

    public DatasetTableModel(Dataset dataset) {
        this.dataset = dataset;
    }

    /**
     * Column 0 reports String; every other column reports Double, the class that
     * DatasetTableViewerAction registers its number renderer for.
     */
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String.class;

            default:
                return Double.class;
        }
    }

    public int getColumnCount() {
        return dataset.getColumnCount() + 1;
    }

    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "";

            default:
                return dataset.getColumnName(columnIndex - 1);
        }
    }

    public int getRowCount() {
        return dataset.getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return dataset.getRowName(rowIndex);

            default:
                return dataset.getValue(rowIndex, columnIndex - 1);
        }
    }

    public void setDataset(Dataset dataset) {
        this.dataset = dataset;
        // A structure-changed event makes the table rebuild its columns, which the new dataset's
        // column count or names may require.
        fireTableStructureChanged();
    }

}
