/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: a dataset over a Matrix.
 */
package edu.mit.broad.genome.objects;

import edu.mit.broad.genome.math.Matrix;

public class DefaultDataset implements Dataset {

    private final String name;

    private final Matrix matrix;

    private final String[] rowNames;

    private final String[] columnNames;

    /**
     * @param shared whether the matrix and names are kept as given, which they always are here
     */
    public DefaultDataset(String name, Matrix matrix, String[] rowNames, String[] columnNames, boolean shared) {
        if (matrix.getNumRow() != rowNames.length || matrix.getNumCol() != columnNames.length) {
            throw new IllegalArgumentException("The names do not fit the matrix.");
        }
        this.name = name;
        this.matrix = matrix;
        this.rowNames = rowNames;
        this.columnNames = columnNames;
    }

    public String getName() {
        return name;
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

    public double getElement(int row, int column) {
        return matrix.getElement(row, column);
    }
}
