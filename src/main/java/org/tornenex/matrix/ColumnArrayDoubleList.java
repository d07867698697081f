package org.tornenex.matrix;

/**
 * A double list that reads one column of a rectangular array of rows; the index within the list
 * is the row.
 */
public class ColumnArrayDoubleList implements DoubleList {

    private double[][] data;

    private int columnIndex;

    public ColumnArrayDoubleList(double[][] data) {
        this.data = data;
    }

    /**
     * @return the live array, not a copy
     */
    public double[][] getArray() {
        return data;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public double get(int index) {
        return data[index][columnIndex];
    }

    public void set(int index, double value) {
        data[index][columnIndex] = value;
    }

    public int size() {
        return data.length;
    }
}
