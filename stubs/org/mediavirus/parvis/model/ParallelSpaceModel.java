/*
 * Replacement for the model interface of the parvis parallel-coordinates library, which no package
 * registry serves: records (lines) over dimensions (axes), written from what this program
 * implements and calls.
 */
package org.mediavirus.parvis.model;

import java.util.Hashtable;

import javax.swing.event.ChangeListener;

public interface ParallelSpaceModel {

    int getNumDimensions();

    int getNumRecords();

    double getMaxValue(int dimension);

    double getMinValue(int dimension);

    double getValue(int record, int dimension);

    String getAxisLabel(int dimension);

    Hashtable getValueLabels(int dimension);

    String getValueLabel(int dimension, double value);

    double[] getValues(int record);

    void addChangeListener(ChangeListener l);

    void removeChangeListener(ChangeListener l);

    String getRecordLabel(int record);
}
