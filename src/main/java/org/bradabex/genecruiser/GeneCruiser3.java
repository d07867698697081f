package org.bradabex.genecruiser;

import javax.swing.JTable;

/**
 * GeneCruiser annotations of a heat map's features: the heat map's row table with the annotation
 * columns after it, for the rows selected in that table.
 */
public class GeneCruiser3 extends GeneCruiserModel {

    private final JTable rowTable;

    public GeneCruiser3(JTable rowTable) {
        super(rowTable.getModel(), names(rowTable));
        this.rowTable = rowTable;
    }

    private static String[] names(JTable rowTable) {
        String[] names = new String[rowTable.getModel().getRowCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(rowTable.getModel().getValueAt(i, 0));
        }
        return names;
    }

    @Override
    public int[] getSelectedIndices() {
        int[] rows = rowTable.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            rows[i] = rowTable.convertRowIndexToModel(rows[i]);
        }
        return rows;
    }
}
