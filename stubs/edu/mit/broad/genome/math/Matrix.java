/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: a dense matrix of doubles, NaN where unset.
 */
package edu.mit.broad.genome.math;

import java.util.Arrays;

public class Matrix {

    private final double[][] values;

    public Matrix(int rows, int columns) {
        values = new double[rows][columns];
        for (double[] row : values) {
            Arrays.fill(row, Double.NaN);
        }
    }

    public void setElement(int row, int column, double value) {
        values[row][column] = value;
    }

    public double getElement(int row, int column) {
        return values[row][column];
    }

    public int getNumRow() {
        return values.length;
    }

    public int getNumCol() {
        return values.length > 0 ? values[0].length : 0;
    }
}
