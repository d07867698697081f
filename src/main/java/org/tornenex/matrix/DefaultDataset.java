/*
 * Holds one main matrix of doubles plus any number of extra named matrices (series) kept in two
 * parallel lists, where a series is found by the position of its name. Row and column names are
 * read from arrays, and turned back into indexes through two hash maps that are built in the
 * constructor and updated by rename. Row and column metadata are handed off to two MetaData
 * objects, and a row's description is stored as its "description" metadata.
 */
package org.tornenex.matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A dataset backed by a rectangular array of rows. The array is kept by reference, so writes to
 * it show through the dataset. The description of a row is its "description" metadata.
 */
public class DefaultDataset implements Dataset {

    /**
     * The main matrix, rectangular with getRowCount() rows of getColumnCount() values; the
     * constructor checks every row against the column names.
     */
    private double[][] data;

    private String[] rowNames;

    private String[] columnNames;

    private MetaData rowMetaData;

    private MetaData columnMetaData;

    private boolean allowDuplicateNames;

    /**
     * Maps each name to the first index that has it; when duplicates are allowed, later rows with
     * the same name are left out of the map.
     */
    private Map<String, Integer> rowNameToIndex = new HashMap<String, Integer>();

    private Map<String, Integer> columnNameToIndex = new HashMap<String, Integer>();

    /**
     * Runs parallel to series: entry i of this list names matrix i of series.
     */
    private List<String> seriesNames = new ArrayList<String>();

    private List<double[][]> series = new ArrayList<double[][]>();

    /**
     * Rows and columns are named by their position, starting at 1.
     */
    public DefaultDataset(double[][] data) {
        // With zero rows there are no columns, so names such as "1", "2", "3" are made only for
        // the dimensions that exist.
        this(data, defaultNames(data.length), defaultNames(data.length > 0 ? data[0].length : 0));
    }

    public DefaultDataset(int rows, int columns) {
        this(new double[rows][columns]);
    }

    public DefaultDataset(double[][] data, String[] rowNames, String[] columnNames) {
        this(data, rowNames, columnNames, false);
    }

    public DefaultDataset(double[][] data, String[] rowNames, String[] columnNames, boolean allowDuplicateNames) {
        // Each MetaData is sized from the name arrays, which the delegated constructor then checks
        // against the array.
        this(data, rowNames, columnNames, new MetaData(rowNames.length), new MetaData(columnNames.length), allowDuplicateNames);
    }

    /**
     * @throws IllegalArgumentException when the names do not fit the array, or a name repeats and
     *                                  duplicates are not allowed
     */
    public DefaultDataset(double[][] data, String[] rowNames, String[] columnNames, MetaData rowMetaData,
                          MetaData columnMetaData, boolean allowDuplicateNames) {
        // The checks run before any field is set, so a shape mismatch throws and no dataset is
        // built; ragged rows are rejected as well.
        if (data.length != rowNames.length) {
            throw new IllegalArgumentException(rowNames.length + " row names for " + data.length + " rows.");
        }
        for (double[] row : data) {
            if (row.length != columnNames.length) {
                throw new IllegalArgumentException(columnNames.length + " column names for " + row.length + " columns.");
            }
        }
        this.data = data;
        this.rowNames = rowNames;
        this.columnNames = columnNames;
        this.rowMetaData = rowMetaData;
        this.columnMetaData = columnMetaData;
        this.allowDuplicateNames = allowDuplicateNames;
        // putName can still throw here on a repeated name when duplicates are not allowed.
        for (int i = 0; i < rowNames.length; i++) {
            putName(rowNameToIndex, rowNames[i], i);
        }
        for (int j = 0; j < columnNames.length; j++) {
            putName(columnNameToIndex, columnNames[j], j);
        }
    }

    private static String[] defaultNames(int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = String.valueOf(i + 1);
        }
        return names;
    }

    /**
     * Maps a name to its index; with duplicates allowed the first index keeps the name.
     */
    private void putName(Map<String, Integer> nameToIndex, String name, int index) {
        // Example with duplicates allowed: names "a", "b", "a" give a→0 and b→1, and row 2 cannot
        // be found by name.
        if (nameToIndex.containsKey(name)) {
            if (!allowDuplicateNames) {
                throw new IllegalArgumentException("Duplicate name " + name + ".");
            }
            return;
        }
        nameToIndex.put(name, index);
    }

    private void rename(String[] names, Map<String, Integer> nameToIndex, int index, String name) {
        // Removes the old name only when the map points to this index, so the first holder of a
        // duplicated name keeps it. Renaming a row to its own name removes it and puts it back, so
        // that does not count as a duplicate.
        if (nameToIndex.get(names[index]) != null && nameToIndex.get(names[index]) == index) {
            nameToIndex.remove(names[index]);
        }
        putName(nameToIndex, name, index);
        names[index] = name;
    }

    /**
     * Adds a series, an extra matrix of the same shape.
     */
    public void addMatrix(String name, double[][] matrix) {
        seriesNames.add(name);
        series.add(matrix);
    }

    public int getRowCount() {
        return rowNames.length;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getRowName(int row) {
        return rowNames[row];
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public int getRowIndex(String rowName) {
        Integer index = rowNameToIndex.get(rowName);
        // An unknown name gives -1 and does not throw.
        return index != null ? index : -1;
    }

    public int getColumnIndex(String columnName) {
        Integer index = columnNameToIndex.get(columnName);
        return index != null ? index : -1;
    }

    public double getValue(int row, int column) {
        return data[row][column];
    }

    public double getValue(int row, int column, String seriesName) {
        return getSeries(seriesName)[row][column];
    }

    private double[][] getSeries(String seriesName) {
        // indexOf finds the first series with the name, so when two series share a name, the later
        // one cannot be reached by name.
        int index = seriesNames.indexOf(seriesName);
        if (index == -1) {
            throw new IllegalArgumentException("Unknown series " + seriesName + ".");
        }
        return series.get(index);
    }

    public int getSeriesCount() {
        return seriesNames.size();
    }

    public String getSeriesName(int index) {
        return seriesNames.get(index);
    }

    public Object getRowMetadata(int row, String name) {
        return rowMetaData.getMetaData(row, name);
    }

    public int getRowMetadataCount() {
        return rowMetaData.getMetaDataCount();
    }

    public String getRowMetadataName(int index) {
        return rowMetaData.getMetaDataName(index);
    }

    public Object getColumnMetadata(int column, String name) {
        return columnMetaData.getMetaData(column, name);
    }

    public int getColumnMetadataCount() {
        return columnMetaData.getMetaDataCount();
    }

    public String getColumnMetadataName(int index) {
        return columnMetaData.getMetaDataName(index);
    }

    public void setValue(int row, int column, double value) {
        data[row][column] = value;
    }

    /**
     * Sets the value of the row and column with the given names.
     */
    public void setValue(String rowName, String columnName, double value) {
        // Both names must be known: an unknown name maps to -1, and the array access then throws
        // ArrayIndexOutOfBoundsException.
        data[getRowIndex(rowName)][getColumnIndex(columnName)] = value;
    }

    public void setValue(int row, int column, String seriesName, double value) {
        getSeries(seriesName)[row][column] = value;
    }

    public void setRowName(int row, String name) {
        // The names array is written in place, so arrays already returned by getRowNames show the
        // new name.
        rename(rowNames, rowNameToIndex, row, name);
    }

    public void setColumnName(int column, String name) {
        rename(columnNames, columnNameToIndex, column, name);
    }

    public void setRowDescription(int row, String description) {
        setRowMetadata(row, "description", description);
    }

    public void setRowMetadata(int row, String name, Object value) {
        rowMetaData.setMetaData(row, name, value);
    }

    /**
     * @return the live array of row names
     */
    public String[] getRowNames() {
        return rowNames;
    }

    /**
     * @return the live array of column names
     */
    public String[] getColumnNames() {
        return columnNames;
    }

    /**
     * @return the live data array
     */
    public double[][] getArray() {
        return data;
    }
}
