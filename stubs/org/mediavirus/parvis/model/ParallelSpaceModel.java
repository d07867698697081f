/*
 * Replacement for the model interface of the parvis parallel-coordinates library, which no package
 * registry serves: records (lines) over dimensions (axes), written from what this program calls.
 */
package org.mediavirus.parvis.model;

public interface ParallelSpaceModel {

    int getNumDimensions();

    int getNumRecords();

    double getMaxValue(int dimension);

    double getMinValue(int dimension);

    String getAxisLabel(int dimension);

    double[] getValues(int record);

    String getRecordLabel(int record);
}
