package org.tornenex.matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Views of datasets and helpers that read them.
 */
public class DatasetUtil {

    private DatasetUtil() {
    }

    /**
     * @param rowIndices    the rows to view, in order; null views every row
     * @param columnIndices the columns to view, in order; null views every column
     */
    public static Dataset sliceView(Dataset dataset, int[] rowIndices, int[] columnIndices) {
        return new SlicedDatasetView(dataset, rowIndices, columnIndices);
    }

    /**
     * Names that the dataset lacks are left out.
     *
     * @param rowNames    the rows to view, in order; null views every row
     * @param columnNames the columns to view, in order; null views every column
     */
    public static Dataset sliceView(Dataset dataset, String[] rowNames, String[] columnNames) {
        return new SlicedDatasetView(dataset, rowNames == null ? null : indices(rowNames, dataset, true),
                columnNames == null ? null : indices(columnNames, dataset, false));
    }

    private static int[] indices(String[] names, Dataset dataset, boolean rows) {
        int[] indices = new int[names.length];
        int count = 0;
        for (String name : names) {
            int index = rows ? dataset.getRowIndex(name) : dataset.getColumnIndex(name);
            if (index != -1) indices[count++] = index;
        }
        return Arrays.copyOf(indices, count);
    }

    /**
     * Rows become columns and columns rows, with their names, metadata and series.
     */
    public static Dataset transposeView(final Dataset dataset) {
        return new Dataset() {
            public int getRowCount() {
                return dataset.getColumnCount();
            }

            public int getColumnCount() {
                return dataset.getRowCount();
            }

            public String getRowName(int row) {
                return dataset.getColumnName(row);
            }

            public String getColumnName(int column) {
                return dataset.getRowName(column);
            }

            public int getRowIndex(String rowName) {
                return dataset.getColumnIndex(rowName);
            }

            public int getColumnIndex(String columnName) {
                return dataset.getRowIndex(columnName);
            }

            public double getValue(int row, int column) {
                return dataset.getValue(column, row);
            }

            public double getValue(int row, int column, String seriesName) {
                return dataset.getValue(column, row, seriesName);
            }

            public int getSeriesCount() {
                return dataset.getSeriesCount();
            }

            public String getSeriesName(int index) {
                return dataset.getSeriesName(index);
            }

            public Object getRowMetadata(int row, String name) {
                return dataset.getColumnMetadata(row, name);
            }

            public int getRowMetadataCount() {
                return dataset.getColumnMetadataCount();
            }

            public String getRowMetadataName(int index) {
                return dataset.getColumnMetadataName(index);
            }

            public Object getColumnMetadata(int column, String name) {
                return dataset.getRowMetadata(column, name);
            }

            public int getColumnMetadataCount() {
                return dataset.getRowMetadataCount();
            }

            public String getColumnMetadataName(int index) {
                return dataset.getRowMetadataName(index);
            }
        };
    }

    /**
     * The columns of the second dataset follow those of the first. Rows are those of the first
     * dataset with their metadata; the second dataset's row of the same name gives the values of
     * its columns, NaN where it has no such row. Each column keeps its own metadata, and the
     * series are those of the first dataset.
     */
    public static Dataset mergeColumnsView(final Dataset first, final Dataset second) {
        final int[] secondRows = new int[first.getRowCount()];
        for (int i = 0; i < secondRows.length; i++) {
            secondRows[i] = second.getRowIndex(first.getRowName(i));
        }
        final List<String> columnMetadataNames = new ArrayList<String>();
        for (Dataset d : new Dataset[]{first, second}) {
            for (int k = 0; k < d.getColumnMetadataCount(); k++) {
                if (!columnMetadataNames.contains(d.getColumnMetadataName(k))) {
                    columnMetadataNames.add(d.getColumnMetadataName(k));
                }
            }
        }
        return new DatasetAdapter(first) {
            private final int split = first.getColumnCount();

            public int getColumnCount() {
                return split + second.getColumnCount();
            }

            public String getColumnName(int column) {
                return column < split ? first.getColumnName(column) : second.getColumnName(column - split);
            }

            public int getColumnIndex(String columnName) {
                int index = first.getColumnIndex(columnName);
                if (index == -1) {
                    index = second.getColumnIndex(columnName);
                    return index == -1 ? -1 : index + split;
                }
                return index;
            }

            public double getValue(int row, int column) {
                if (column < split) return first.getValue(row, column);
                return secondRows[row] == -1 ? Double.NaN : second.getValue(secondRows[row], column - split);
            }

            public double getValue(int row, int column, String seriesName) {
                if (column < split) return first.getValue(row, column, seriesName);
                return secondRows[row] == -1 ? Double.NaN : second.getValue(secondRows[row], column - split, seriesName);
            }

            public Object getColumnMetadata(int column, String name) {
                return column < split ? first.getColumnMetadata(column, name) : second.getColumnMetadata(column - split, name);
            }

            public int getColumnMetadataCount() {
                return columnMetadataNames.size();
            }

            public String getColumnMetadataName(int index) {
                return columnMetadataNames.get(index);
            }
        };
    }

    /**
     * Copies the dataset's values into a preallocated array of rows.
     */
    public static void fill(Dataset dataset, double[][] dest) {
        int rows = dataset.getRowCount();
        int columns = dataset.getColumnCount();
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                dest[i][j] = dataset.getValue(i, j);
            }
        }
    }

    public static String[] getRowNames(Dataset dataset) {
        String[] names = new String[dataset.getRowCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = dataset.getRowName(i);
        }
        return names;
    }

    public static String[] getColumnNames(Dataset dataset) {
        String[] names = new String[dataset.getColumnCount()];
        for (int j = 0; j < names.length; j++) {
            names[j] = dataset.getColumnName(j);
        }
        return names;
    }

    /**
     * Orders the samples by class: those of class 0 first, then class 1 and so on, each in
     * sample order; samples without a class are left out. The class vector is put in the same
     * order, so that it still describes a view sliced with the returned indices.
     *
     * @return the sample indices in class order
     */
    public static int[] orderByClass(DefaultClassVector classVector) {
        List<Integer> order = new ArrayList<Integer>();
        for (int c = 0; c < classVector.getClassCount(); c++) {
            for (int index : classVector.getIndices(c)) {
                order.add(index);
            }
        }
        int[] indices = new int[order.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = order.get(i);
        }
        classVector.reorder(indices);
        return indices;
    }
}
