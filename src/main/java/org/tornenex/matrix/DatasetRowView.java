package org.tornenex.matrix;

/**
 * A double list that reads one row of a dataset, optionally only some of its columns. Writes go
 * to the dataset, which must then be a DefaultDataset.
 */
public class DatasetRowView implements DoubleList {

    private Dataset dataset;

    private int[] columnIndices;

    private int rowIndex;

    public DatasetRowView(Dataset dataset) {
        this(dataset, null);
    }

    /**
     * @param columnIndices the columns to view, in order; null views every column
     */
    public DatasetRowView(Dataset dataset, int[] columnIndices) {
        this.dataset = dataset;
        this.columnIndices = columnIndices;
    }

    public void setIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public double get(int index) {
        return dataset.getValue(rowIndex, columnIndices != null ? columnIndices[index] : index);
    }

    public void set(int index, double value) {
        ((DefaultDataset) dataset).setValue(rowIndex, columnIndices != null ? columnIndices[index] : index, value);
    }

    public int size() {
        return columnIndices != null ? columnIndices.length : dataset.getColumnCount();
    }
}
