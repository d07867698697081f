/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: a named table of text with row and column names.
 */
package edu.mit.broad.genome.objects;

import edu.mit.broad.genome.math.StringMatrix;

public class StringDataframe {

    private final StringMatrix matrix;

    private final String[] rowNames;

    private final String[] columnNames;

    /**
     * @param name   the table's name, which nothing reads
     * @param shared whether the matrix and names are kept as given, which they always are here
     */
    public StringDataframe(String name, StringMatrix matrix, String[] rowNames, String[] columnNames, boolean shared) {
        this.matrix = matrix;
        this.rowNames = rowNames;
        this.columnNames = columnNames;
    }

    public int getNumRow() {
        return rowNames.length;
    }

    public int getNumCol() {
        return columnNames.length;
    }

    public String getRowName(int row) {
        return rowNames[row];
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public String getElement(int row, int column) {
        return matrix.getElement(row, column);
    }
}
