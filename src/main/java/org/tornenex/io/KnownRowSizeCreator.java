package org.tornenex.io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.tornenex.matrix.DefaultDataset;
import org.tornenex.matrix.MetaData;

    /**
     * This class is a handler that creates a Dataset when the number of rows is known in advance.
     */
    class KnownRowSizeCreator implements DatasetCreator<DefaultDataset> {


        /**
         * <code>matrices</code> are indexed by series number
         */
        protected List<double[][]> matrices;

        /**
         * Main matrix, sized rows by columns in init.
         */
        protected double[][] data;

        protected String[] rowKeys;

        protected String[] columnKeys;

        protected MetaData rowMetaData;

        protected MetaData columnMetaData;

        /**
         * Names of the extra matrices; entry i names matrices.get(i).
         */
        protected String[] seriesKeys;

        private String[] rowMetaDataNames;

        private String[] columnMetaDataNames;

        private boolean allowDuplicateNames = false;

        KnownRowSizeCreator(boolean allowDuplicateNames) {
            this.allowDuplicateNames = allowDuplicateNames;
        }

        /**
         * @return the dataset
         */
        public DefaultDataset create() {

            // Pairs each series name with its matrix; a repeated name keeps only the last matrix.
            HashMap<String, double[][]> seriesKey2Matrices = new HashMap<String, double[][]>();

            if (seriesKeys != null) {
                for (int i = 0; i < seriesKeys.length; i++) {
                    seriesKey2Matrices.put(seriesKeys[i], matrices.get(i));
                }
            }

            DefaultDataset dataset = new DefaultDataset(data, rowKeys, columnKeys, rowMetaData, columnMetaData, allowDuplicateNames);
            // Add series to dataset
           for (String matrixName : seriesKey2Matrices.keySet()) {
                double[][] matrix = seriesKey2Matrices.get(matrixName);
                dataset.addMatrix(matrixName, matrix);
            }
            return dataset;
        }

        /**
         * Set the data value for the lattice position at <code>(row, column)</code>
         *
         * @param row    the row to which to set the value
         * @param column the column to which to set the value
         * @param value  the value
         */
        public void data(int row, int column, double value) throws ParseException {
            // Indices are not checked; anything outside init's rows or columns throws
            // ArrayIndexOutOfBoundsException.
            data[row][column] = value;
        }


        public void rowMetaData(int row, int depth, String value) throws ParseException {
            // depth indexes the names passed to init; the value is stored under that name, not
            // under the depth.
            rowMetaData.setMetaData(row, rowMetaDataNames[depth], value);
        }

        public void columnMetaData(int column, int depth, String value) throws ParseException {
            columnMetaData.setMetaData(column, columnMetaDataNames[depth], value);
        }

        /**
         * Set the data value for the lattice position at <code>(row, column, depth)</code>
         *
         * @param row    the row to which to set the value
         * @param column the column to which to set the value
         * @param value  the value for the series
         * @param depth  the depth for which set the value
         */
        public void data(int row, int column, int depth, double value) throws ParseException {
            // depth must be below the number of matrixNames; with none, any depth throws.
            matrices.get(depth)[row][column] = value;
        }

        /**
         * Record the name for <code>column</code>
         *
         * @param column the column
         * @param name   the column name
         */
        public void columnName(int column, String name) throws ParseException {
            columnKeys[column] = name;
        }

        /**
         * Receive notification of the beginning of a row.
         *
         * @param rowIndex the row index
         */
        public void beginRow(int rowIndex) throws ParseException {
            // Do nothing
        }

        /**
         * Record the name for <code>row</code>
         *
         * @param row  the row
         * @param name the row name
         */
        public void rowName(int row, String name) throws ParseException {
            rowKeys[row] = name;
        }

        public void init(int rows, int columns, String[] rowMetaDataNames, String[] columnMetaDataNames,
                         String[] matrixNames) throws ParseException {

            // Allocates everything the other callbacks write into, so it must run first. Example:
            // 3 rows, 4 columns and two matrix names give a 3x4 main matrix plus two 3x4 series
            // matrices, all zero-filled.
            data = new double[rows][columns];
            this.rowMetaDataNames = rowMetaDataNames;
            this.columnMetaDataNames = columnMetaDataNames;
            rowKeys = new String[rows];
            columnKeys = new String[columns];
            seriesKeys = matrixNames;
            rowMetaData = new MetaData(rows);
            columnMetaData = new MetaData(columns);
            matrices = new ArrayList<double[][]>();
            // With null matrixNames no extra matrices exist and create adds none.
            if (seriesKeys != null) {
                for (int i = 0, length = seriesKeys.length; i < length; i++) {
                    matrices.add(new double[rows][columns]);
                }
            }
        }

    /**
     * Affects only datasets built by later create calls.
     */
    public void setAllowDuplicateNames(boolean allowDuplicateNames) {
        this.allowDuplicateNames = allowDuplicateNames;
    }
}
