/*
 * Forwards every dataset callback to a delegate creator that init chooses from the row count, and
 * create returns whatever that delegate built. Because the delegate is made only in init, init
 * must be called before any other method.
 */
package org.tornenex.io;

import org.tornenex.matrix.DefaultDataset;

public class DefaultDatasetCreator implements DatasetCreator<DefaultDataset> {

    /**
     * Null until init, and replaced with a fresh delegate on each init call.
     */
    private DatasetCreator<DefaultDataset> datasetCreator;

    /**
     * Fixed by the constructor and handed to each delegate.
     */
    private boolean allowDuplicateNames = false;

    public DefaultDatasetCreator() {
    }

    public DefaultDatasetCreator(boolean allowDuplicateNames) {

        this.allowDuplicateNames = allowDuplicateNames;
    }

    @Override
    public DefaultDataset create() {
        return datasetCreator.create();
    }

    @Override
    public void data(int row, int column, double value) throws ParseException {
        datasetCreator.data(row, column, value);
    }

    public void rowMetaData(int row, int depth, String value) throws ParseException {
        datasetCreator.rowMetaData(row, depth, value);
    }

    public void columnMetaData(int column, int depth, String value) throws ParseException {
        datasetCreator.columnMetaData(column, depth, value);
    }

    public void data(int row, int column, int depth, double value) throws ParseException {
        datasetCreator.data(row, column, depth, value);
    }

    public void columnName(int column, String name) throws ParseException {
        datasetCreator.columnName(column, name);
    }

    public void rowName(int row, String name) throws ParseException {
        datasetCreator.rowName(row, name);
    }

    public void init(int rows, int columns, String[] rowMetaDataNames, String[] columnMetaDataNames,
                     String[] matrixNames) throws ParseException {
        // A positive row count, such as 5, picks KnownRowSizeCreator; 0 or any negative count
        // picks UnknownRowSizeCreator.
        datasetCreator = rows > 0 ? new KnownRowSizeCreator(allowDuplicateNames) : new UnknownRowSizeCreator(allowDuplicateNames);
        datasetCreator.init(rows, columns, rowMetaDataNames, columnMetaDataNames, matrixNames);
    }

    public void beginRow(int rowIndex) throws ParseException {
        datasetCreator.beginRow(rowIndex);
    }

}
