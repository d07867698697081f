/*
 * Replacement for a type of the enrichment library of RIGER, which no package registry serves,
 * written from what RigerAnalysis and its neighbours call: a matrix of text cells, empty where unset; numbers are stored as written.
 */
package edu.mit.broad.genome.math;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

public class StringMatrix {

    private final String[][] values;

    public StringMatrix(int rows, int columns) {
        values = new String[rows][columns];
        for (String[] row : values) {
            Arrays.fill(row, "");
        }
    }

    public void setElement(int row, int column, int value) {
        values[row][column] = String.valueOf(value);
    }

    /**
     * Stores the number rounded to the given decimals, such as 5.3 for 5.3125 and 1.
     */
    public void setElement(int row, int column, double value, int decimals) {
        values[row][column] = Double.isNaN(value) || Double.isInfinite(value) ? String.valueOf(value)
                : new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    public void setElement(int row, int column, String value) {
        values[row][column] = value;
    }

    public String getElement(int row, int column) {
        return values[row][column];
    }
}
