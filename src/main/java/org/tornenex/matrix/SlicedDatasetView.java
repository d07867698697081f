package org.tornenex.matrix;

import gnu.trove.TObjectIntHashMap;

/**
 * This class is used to provide a particular view into a dataset. The rows
 * and columns in this dataset are allowed to be rearranged and reordered.
 * The sorting, ordering and reordering does not change the contents of the
 * underlying dataset.
 */
public class SlicedDatasetView implements Dataset {

    /**
     * Associated dataset.
     */
    protected Dataset dataset;
    /**
     * Store row indices associated with this view.
     */
    protected int[] rowIndices;
    /**
     * Store column indices associated with this view.
     */
    protected int[] columnIndices;
    /**
     * Associate row name to index.
     */
    protected TObjectIntHashMap rowName2Index;
    /**
     * Associate column name to index.
     */
    protected TObjectIntHashMap columnName2Index;

    /**
     * Construct a dataset view from an existing dataset.
     *
     * @param dataset       the Dataset to view
     * @param rowIndices    the indices to view in the dataset
     * @param columnIndices the indices to view
     */
    public SlicedDatasetView(Dataset dataset, int[] rowIndices, int[] columnIndices) {
        this.dataset = dataset;
        // A null index array selects every row or column of the dataset, in order.
        setIndices(rowIndices, columnIndices);
    }

    /**
     * @see Dataset#getColumnCount()
     */
    public int getColumnCount() {
        return columnIndices.length;
    }

    /**
     * @see Dataset#getColumnIndex(String)
     */
    public int getColumnIndex(String columnName) {
        // Gives the position in this view, not the index in the dataset, and -1 for a name outside
        // the view.
        return columnName2Index.containsKey(columnName) ? columnName2Index.get(columnName) : -1;
    }

    /**
     * Get the array of view column indices.
     */
    public int[] getColumnIndices() {
        // Returns the live array. Editing it changes what the view shows, but the name map keeps
        // the old names.
        return columnIndices;
    }

    /**
     * @see Dataset#getColumnMetadata(int,String)
     */
    public Object getColumnMetadata(int column, String name) {
        // View positions are mapped through columnIndices before the dataset is asked; rows work
        // the same way.
        return dataset.getColumnMetadata(columnIndices[column], name);
    }

    /**
     * @see Dataset#getColumnMetadataCount()
     */
    public int getColumnMetadataCount() {
        // Metadata series are not sliced, so counts and names pass straight through.
        return dataset.getColumnMetadataCount();
    }

    /**
     * @see Dataset#getColumnMetadataName(int)
     */
    public String getColumnMetadataName(int index) {
        return dataset.getColumnMetadataName(index);
    }

    /**
     * @see Dataset#getColumnName(int)
     */
    public String getColumnName(int column) {
        return dataset.getColumnName(columnIndices[column]);
    }

    /**
     * Gets the raw dataset that this view wraps.
     *
     * @return the dataset that this view wraps
     */
    public Dataset getDataset() {
        return dataset;
    }

    /**
     * @see Dataset#getRowCount()
     */
    public int getRowCount() {
        return rowIndices.length;
    }

    /**
     * @see Dataset#getRowIndex(String)
     */
    public int getRowIndex(String rowName) {
        return rowName2Index.containsKey(rowName) ? rowName2Index.get(rowName) : -1;
    }

    /**
     * Get the array of view row indices.
     */
    public int[] getRowIndices() {
        return rowIndices;
    }

    /**
     * @see Dataset#getRowMetadata(int,String)
     */
    public Object getRowMetadata(int row, String name) {
        return dataset.getRowMetadata(rowIndices[row], name);
    }

    /**
     * @see Dataset#getRowMetadataCount()
     */
    public int getRowMetadataCount() {
        return dataset.getRowMetadataCount();
    }

    /**
     * @see Dataset#getRowMetadataName(int)
     */
    public String getRowMetadataName(int index) {
        return dataset.getRowMetadataName(index);
    }

    /**
     * @see Dataset#getRowName(int)
     */
    public String getRowName(int row) {
        return dataset.getRowName(rowIndices[row]);
    }

    /**
     * @see Dataset#getSeriesCount()
     */
    public int getSeriesCount() {
        // Series are not sliced either.
        return dataset.getSeriesCount();
    }

    /**
     * @see Dataset#getSeriesName(int)
     */
    public String getSeriesName(int index) {
        return dataset.getSeriesName(index);
    }

    /**
     * @see Dataset#getValue(int,int)
     */
    public double getValue(int row, int column) {
        return dataset.getValue(rowIndices[row], columnIndices[column]);
    }

    /**
     * @see Dataset#getValue(int,int,String)
     */
    public double getValue(int row, int column, String name) {
        return dataset.getValue(rowIndices[row], columnIndices[column], name);
    }

    /**
     * Provide an array of column indices.
     *
     * @param columnIndices the new viewing columns
     */
    public void setColumnIndices(int[] columnIndices) {
        // A null array means all dataset columns in order. For example, 4 columns give {0, 1, 2,
        // 3}.
        if (columnIndices == null) {
            columnIndices = new int[dataset.getColumnCount()];
            int columns = dataset.getColumnCount();
            for (int j = 0; j < columns; j++) {
                columnIndices[j] = j;
            }
        }

        // Kept by reference, not copied.
        this.columnIndices = columnIndices;

        // Update the column names
        columnName2Index = new TObjectIntHashMap();
        int columns = columnIndices.length;
        for (int j = 0; j < columns; j++) {
            // The map is keyed by dataset name and holds the view position. If an index appears
            // twice, put overwrites the entry, so the later position wins.
            columnName2Index.put(dataset.getColumnName(columnIndices[j]), j);
        }
    }

    /**
     * Sets the indices into the data which are used to visualize the underlying data.
     *
     * @param rowIndices    a sequence of row indices that constitute the view rows
     * @param columnIndices a sequence of column indices that constitute the view columns
     */
    public void setIndices(int[] rowIndices, int[] columnIndices) {
        // Each setter rebuilds its own name map, so this order does not matter.
        setRowIndices(rowIndices);
        setColumnIndices(columnIndices);
    }

    /**
     * Sets the row indices that comprise the view.
     *
     * @param rowIndices a sequence of row indices that constitute the view rows
     */
    public void setRowIndices(int[] rowIndices) {
        // A null array means all dataset rows in order.
        if (rowIndices == null) {
            rowIndices = new int[dataset.getRowCount()];
            int rows = dataset.getRowCount();
            for (int i = 0; i < rows; i++) {
                rowIndices[i] = i;
            }
        }

        this.rowIndices = rowIndices;

        // Update the row names
        rowName2Index = new TObjectIntHashMap();
        int rows = rowIndices.length;
        for (int i = 0; i < rows; i++) {
            // If a row index appears twice, the later view position wins.
            rowName2Index.put(dataset.getRowName(rowIndices[i]), i);
        }
    }
}
