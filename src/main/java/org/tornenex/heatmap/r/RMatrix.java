/*
 * Holds a matrix of string values with row and column names, stored column by column in one flat
 * array. Each constructor wraps single values or names into one-element arrays, and boolean or int
 * values are turned into strings with String.valueOf. All of them then chain into the String[]
 * constructor, which replaces each "NA" entry with null. The row and column counts come from the
 * name arrays, not from the data length, so getValue and getColumn assume the data holds rowCount
 * times columnCount entries.
 */
package org.tornenex.heatmap.r;

public class RMatrix {
    /**
     * Column-major values, where null marks a missing value after the constructor has converted
     * "NA".
     */
    private String[] data;
    private String[] rowNames;
    private String[] columnNames;
    /**
     * Fixed at construction from the lengths of the name arrays and never recomputed.
     */
    private int rowCount;
    private int columnCount;

    /**
     * A single value with one row name and one column name gives a 1 x 1 matrix.
     */
    public RMatrix(boolean array, String rowName, String columnName) {
        this(new boolean[] {array}, new String[] {rowName}, new String[] {columnName});
    }
    public RMatrix(boolean array, String[] rowNames, String columnName) {
        this(new boolean[] {array}, rowNames, new String[] {columnName});
    }
    public RMatrix(boolean[] array, String rowName, String columnName) {
        this(array, new String[] {rowName}, new String[] {columnName});
    }
    public RMatrix(boolean[] array, String rowName, String[] columnNames) {
        this(array, new String[] {rowName}, columnNames);
    }
    public RMatrix(boolean[] array, String[] rowNames, String columnName) {
        this(array, rowNames, new String[] {columnName});
    }
    public RMatrix(boolean[] array, String[] rowNames, String[] columnNames) {
        this(toString(array), rowNames, columnNames);
    }
    
    public RMatrix(int array, String rowName, String columnName) {
        this(new int[] {array}, new String[] {rowName}, new String[] {columnName});
    }
    public RMatrix(int array, String[] rowNames, String columnName) {
        this(new int[] {array}, rowNames, new String[] {columnName});
    }
    public RMatrix(int[] array, String rowName, String columnName) {
        this(array, new String[] {rowName}, new String[] {columnName});
    }
    public RMatrix(int[] array, String rowName, String[] columnNames) {
        this(array, new String[] {rowName}, columnNames);
    }
    public RMatrix(int[] array, String[] rowNames, String columnName) {
        this(array, rowNames, new String[] {columnName});
    }
    public RMatrix(int[] array, String[] rowNames, String[] columnNames) {
        this(toString(array), rowNames, columnNames);
    }
    
    public RMatrix(String array, String rowName, String columnName) {
        this(new String[] {array}, new String[] {rowName}, new String[] {columnName});
    }
    public RMatrix(String array, String rowNames, String[] columnName) {
        this(new String[] {array}, new String[] {rowNames}, columnName);
    }
    public RMatrix(String array, String[] rowNames, String columnName) {
        this(new String[] {array}, rowNames, new String[] {columnName});
    }
    public RMatrix(String[] array, String rowName, String columnName) {
        this(array, new String[] {rowName}, new String[] {columnName});
    }
    public RMatrix(String[] array, String rowName, String[] columnNames) {
        this(array, new String[] {rowName}, columnNames);
    }

    public RMatrix(String[] array, String[] rowNames, String columnName) {
        this(array, rowNames, new String[] {columnName});
    }
    
    /**
     * Keeps the caller's array itself, so the "NA" to null replacement changes that array in
     * place. A null data array is accepted here, but rowNames and columnNames must be non-null
     * because their lengths are read.
     */
    public RMatrix(String[] array, String[] rowNames, String[] columnNames) {
        this.data = array;
        if(data != null) {
            for(int i = 0; i < array.length; i++) {
                // The constant comes first in the equals call, so entries that are already null
                // are passed over without error.
                if("NA".equals(array[i])) {
                    array[i] = null;
                }
            }
        }
        this.rowNames = rowNames;
        this.rowCount = rowNames.length;

        this.columnNames = columnNames;
        this.columnCount = columnNames.length;
    }

    /**
     * Builds a new array of rowCount values by calling getValue for each row. With 3 rows, column
     * 1 reads offsets 3, 4 and 5.
     */
    public String[] getColumn(int columnIndex) {
        String[] column = new String[rowCount];

        for (int i = 0; i < rowCount; i++) {
        	String value = getValue(i, columnIndex);
            column[i] = value;
        }

        return column;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public String getColumnName(int columnIndex) {
        return columnNames[columnIndex];
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes the matrix's names.
     */
    public String[] getColumnNames() {
        return columnNames;
    }

    public int getRowCount() {
        return rowCount;
    }

    public String getRowName(int rowIndex) {
        return rowNames[rowIndex];
    }

    public String[] getRowNames() {
        return rowNames;
    }

    /**
     * Values are stored column by column.
     */
    public String getValue(int rowIndex, int columnIndex) {
        // Column-major offset: with 3 rows, row 1 of column 2 is at 1 + 2 * 3 = 7. Indices are
        // checked only by the array bounds, not against rowCount or columnCount.
        int offset = rowIndex + (columnIndex * rowCount);

        return data[offset];
    }
    
    /**
     * Each boolean becomes "true" or "false", so boolean matrices share the string storage.
     */
    private static String[] toString(boolean[] array) {
    	String[] s = new String[array.length];
    	for(int i = 0, length = array.length; i < length; i++) {
    		s[i] = String.valueOf(array[i]);
    	}
    	return s;
    }
    /**
     * Each int becomes its decimal string, so -5 becomes "-5".
     */
    private static String[] toString(int[] array) {
    	String[] s = new String[array.length];
    	for(int i = 0, length = array.length; i < length; i++) {
    		s[i] = String.valueOf(array[i]);
    	}
    	return s;
    }
}
