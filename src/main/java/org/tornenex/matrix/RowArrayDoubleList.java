package org.tornenex.matrix;

/**
 * A double list whose values come from a rectangular array of doubles.
 * The array is logically organized as an array of rows where each
 * row corresponds to a separate vector. The order of columns
 * corresponds to the index within the vector.
 */
public class RowArrayDoubleList implements DoubleList {

    /**
     * Stores the current row of this vector.
     */
    private int rowIndex;

    /**
     * Stores the double data where each array inside this array
     * corresponds to a different double vector.
     */
    private double[][] data;

    /**
     * Stores the number of columns in the underlying data array.
     */
    private int columns;

    /**
     * Construct a double list that accesses data whose rows correspond to a vector.
     *
     * @param data the data to wrap in this double list
     */
    public RowArrayDoubleList(double[][] data) {
        // The width comes from the first row, so data needs at least one row and the other rows
        // are read as this width. An empty array throws ArrayIndexOutOfBoundsException.
        this.columns = data[0].length;
        this.data = data;
    }

    /**
     * Convenience to construct from a dataset.
     *
     * @param dataset from which to get the data
     */
    public RowArrayDoubleList(Dataset dataset) {
        if (dataset == null) throw new NullPointerException("dataset is null");
        int rows = dataset.getRowCount();
        this.columns = dataset.getColumnCount();
        // This array is allocated here, so set() writes into it and never into the dataset.
        this.data = new double[rows][columns];
        DatasetUtil.fill(dataset, data);
    }

    /**
     * Gets the underlying data array.
     *
     * @return the underlying data array
     */
    public double[][] getArray() {
        // Returns the live array, not a copy; writes to it show through get().
        return data;
    }

    /**
     * Change the current row.
     *
     * @param index the new row that points to the series of new values
     */
    public void setRowIndex(int index) {
        // The index is not checked; a bad row fails only at the next get or set.
        this.rowIndex = index;
    }

    /**
     * Returns a datum.
     *
     * @param index the datum index
     * @return the datum
     */
    public double get(int index) {
        // rowIndex starts at 0, so a new list reads the first row.
        return data[rowIndex][index];
    }

    /**
     * Sets a datum.
     *
     * @param index the datum index
     * @param value the new datum value
     */
    public void set(int index, double value) {
        data[rowIndex][index] = value;
    }

    /**
     * Returns the size (number of data) of the list.
     *
     * @return the size of the list
     */
    public int size() {
        // Fixed at construction, whatever the length of the current row.
        return columns;
    }
}
