package org.tornenex.matrix;

/**
 * A two-dimensional matrix of doubles with named rows and columns, optional extra matrices of the
 * same shape (series) and named metadata for each row and column.
 */
public interface Dataset {

    int getRowCount();

    int getColumnCount();

    String getRowName(int row);

    String getColumnName(int column);

    /**
     * @return the index of the row with the given name, or -1 when there is none
     */
    int getRowIndex(String rowName);

    /**
     * @return the index of the column with the given name, or -1 when there is none
     */
    int getColumnIndex(String columnName);

    double getValue(int row, int column);

    /**
     * @return the value of the named series at the given position
     */
    double getValue(int row, int column, String seriesName);

    int getSeriesCount();

    String getSeriesName(int index);

    /**
     * @return the row's metadata of the given name, or null when it is not set
     */
    Object getRowMetadata(int row, String name);

    int getRowMetadataCount();

    String getRowMetadataName(int index);

    /**
     * @return the column's metadata of the given name, or null when it is not set
     */
    Object getColumnMetadata(int column, String name);

    int getColumnMetadataCount();

    String getColumnMetadataName(int index);
}
