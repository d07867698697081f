/*
 * Collects the cells, names and metadata that a parser passes in, and grows row storage whenever a
 * higher row index arrives. create then builds a DefaultDataset from what was collected. init must
 * be called first, because it fixes the column count, the metadata names and the number of extra
 * matrices that every later call relies on. The row lists (values, keys, metadata and each extra
 * matrix) grow together in beginRow, so index i refers to the same row in all of them.
 */
package org.tornenex.io;

import java.util.ArrayList;
import java.util.List;

import org.tornenex.matrix.DefaultDataset;
import org.tornenex.matrix.MetaData;

/**
 * This class is a handler that creates a Dataset when the number of rows is not known in advance;
 * each row is added when it begins.
 */
class UnknownRowSizeCreator implements DatasetCreator<DefaultDataset> {

    /**
     * Main matrix; any cell that is never written stays zero.
     */
    private List<double[]> rows = new ArrayList<double[]>();

    /**
     * One list of rows per extra matrix, in the order of the matrix names.
     */
    private List<List<double[]>> seriesRows = new ArrayList<List<double[]>>();

    private List<String> rowKeys = new ArrayList<String>();

    /**
     * Entry i holds row i's metadata values, indexed by depth.
     */
    private List<String[]> rowMetaDataValues = new ArrayList<String[]>();

    private String[] columnKeys;

    private MetaData columnMetaData;

    private String[] rowMetaDataNames;

    private String[] columnMetaDataNames;

    private String[] seriesKeys;

    private int columns;

    private boolean allowDuplicateNames;

    UnknownRowSizeCreator(boolean allowDuplicateNames) {
        this.allowDuplicateNames = allowDuplicateNames;
    }

    /**
     * The rows argument is not used, since storage grows in beginRow instead. Null row metadata
     * names or matrix names become empty arrays, so the loops over them simply run zero times.
     */
    public void init(int rows, int columns, String[] rowMetaDataNames, String[] columnMetaDataNames,
                     String[] matrixNames) throws ParseException {
        this.columns = columns;
        this.rowMetaDataNames = rowMetaDataNames != null ? rowMetaDataNames : new String[0];
        this.columnMetaDataNames = columnMetaDataNames;
        this.seriesKeys = matrixNames != null ? matrixNames : new String[0];
        columnKeys = new String[columns];
        columnMetaData = new MetaData(columns);
        for (int i = 0; i < seriesKeys.length; i++) {
            seriesRows.add(new ArrayList<double[]>());
        }
    }

    /**
     * Adds rows up to and including rowIndex.
     */
    public void beginRow(int rowIndex) throws ParseException {
        // Every row list grows by the same count. With no rows yet, beginRow(2) adds rows 0, 1 and
        // 2, and rows 0 and 1 are left with zeros and a null name.
        while (rows.size() <= rowIndex) {
            rows.add(new double[columns]);
            rowKeys.add(null);
            rowMetaDataValues.add(new String[rowMetaDataNames.length]);
            for (List<double[]> series : seriesRows) {
                series.add(new double[columns]);
            }
        }
    }

    public void data(int row, int column, double value) throws ParseException {
        // beginRow runs first, so cells may arrive for rows that have not begun, in any order.
        beginRow(row);
        rows.get(row)[column] = value;
    }

    public void data(int row, int column, int depth, double value) throws ParseException {
        beginRow(row);
        seriesRows.get(depth).get(row)[column] = value;
    }

    public void columnName(int column, String name) throws ParseException {
        // Column storage is sized in init and does not grow, so the column must be below the count
        // given there.
        columnKeys[column] = name;
    }

    public void rowName(int row, String name) throws ParseException {
        beginRow(row);
        rowKeys.set(row, name);
    }

    public void rowMetaData(int row, int depth, String value) throws ParseException {
        beginRow(row);
        rowMetaDataValues.get(row)[depth] = value;
    }

    public void columnMetaData(int column, int depth, String value) throws ParseException {
        columnMetaData.setMetaData(column, columnMetaDataNames[depth], value);
    }

    public DefaultDataset create() {
        int rowCount = rows.size();
        MetaData rowMetaData = new MetaData(rowCount);
        for (int i = 0; i < rowCount; i++) {
            String[] values = rowMetaDataValues.get(i);
            for (int depth = 0; depth < values.length; depth++) {
                // Depths that were never set are skipped, so each row gets only the metadata the
                // parser gave it.
                if (values[depth] != null) {
                    rowMetaData.setMetaData(i, rowMetaDataNames[depth], values[depth]);
                }
            }
        }
        // Rows that were never named keep a null key here.
        DefaultDataset dataset = new DefaultDataset(rows.toArray(new double[0][]), rowKeys.toArray(new String[0]),
                columnKeys, rowMetaData, columnMetaData, allowDuplicateNames);
        // Each extra matrix has as many rows as the main one, because beginRow grows them
        // together.
        for (int i = 0; i < seriesKeys.length; i++) {
            dataset.addMatrix(seriesKeys[i], seriesRows.get(i).toArray(new double[0][]));
        }
        return dataset;
    }
}
