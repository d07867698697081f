/*
 * Holds a table model and the index of one of its columns as a plain mutable pair, with no
 * validation.
 */
package org.tornenex.plot;

import javax.swing.table.TableModel;

public class TableHistogramPlotData {
    TableModel tableModel;
    int columnIndex;

    public TableModel getTableModel() {
        return tableModel;
    }

    public void setTableModel(TableModel tableModel) {
        this.tableModel = tableModel;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }
}
