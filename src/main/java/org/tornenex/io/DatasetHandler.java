/*
 * Declares the callbacks a parser makes to deliver a dataset. init comes first and gives the row
 * and column counts and the metadata and matrix names. The other methods then report names,
 * metadata and values by index.
 */
package org.tornenex.io;

public interface DatasetHandler
{
    void init(int rows, int columns, String[] rowMetaDataNames, String[] columnMetaDataNames,
              String[] matrixNames) throws ParseException;

    void data(int row, int column, int depth, double value) throws ParseException;

    void data(int row, int column, double value) throws ParseException;

    void columnName(int column, String name) throws ParseException;

    void beginRow(int row) throws ParseException;

    void rowName(int row, String name) throws ParseException;

    void rowMetaData(int row, int depth, String value) throws ParseException;

    void columnMetaData(int column, int depth, String value) throws ParseException;
}
