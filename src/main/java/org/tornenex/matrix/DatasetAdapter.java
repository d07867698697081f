/*
 * Wraps another dataset and answers every query by forwarding it to that dataset, unchanged. The
 * merged-column view in DatasetUtil subclasses it, replacing only the column count, names,
 * indices, values and column metadata while rows, series and row metadata pass through.
 */
package org.tornenex.matrix;

/**
 * A dataset that passes every call to the dataset it wraps; subclasses override what they change.
 */
public class DatasetAdapter implements Dataset {

    /**
     * Protected so that subclasses can call the wrapped dataset directly.
     */
    protected Dataset dataset;

    public DatasetAdapter(Dataset dataset) {
        // Kept by reference, not copied, so later changes to the wrapped dataset show through; a
        // null dataset is accepted here and fails on the first call.
        this.dataset = dataset;
    }

    public int getRowCount() {
        return dataset.getRowCount();
    }

    public int getColumnCount() {
        return dataset.getColumnCount();
    }

    public String getRowName(int row) {
        return dataset.getRowName(row);
    }

    public String getColumnName(int column) {
        return dataset.getColumnName(column);
    }

    public int getRowIndex(String rowName) {
        return dataset.getRowIndex(rowName);
    }

    public int getColumnIndex(String columnName) {
        return dataset.getColumnIndex(columnName);
    }

    /**
     * Values are read from the wrapped dataset on every call; none are cached.
     */
    public double getValue(int row, int column) {
        return dataset.getValue(row, column);
    }

    public double getValue(int row, int column, String seriesName) {
        return dataset.getValue(row, column, seriesName);
    }

    public int getSeriesCount() {
        return dataset.getSeriesCount();
    }

    public String getSeriesName(int index) {
        return dataset.getSeriesName(index);
    }

    public Object getRowMetadata(int row, String name) {
        return dataset.getRowMetadata(row, name);
    }

    public int getRowMetadataCount() {
        return dataset.getRowMetadataCount();
    }

    public String getRowMetadataName(int index) {
        return dataset.getRowMetadataName(index);
    }

    public Object getColumnMetadata(int column, String name) {
        return dataset.getColumnMetadata(column, name);
    }

    public int getColumnMetadataCount() {
        return dataset.getColumnMetadataCount();
    }

    public String getColumnMetadataName(int index) {
        return dataset.getColumnMetadataName(index);
    }
}
