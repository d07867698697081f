/*
 * Adapts a Dataset to the ParallelSpaceModel interface by forwarding counts, values and row and
 * column names to the dataset, so every query reads the dataset at call time. Column bounds are
 * recomputed by a full scan on each getMinValue or getMaxValue call. Each dimension has a
 * value-label slot that the constructor leaves null, so label lookups return null unless a
 * subclass fills the protected array. Change listeners are only stored and removed here.
 */
package org.tornenex.heatmap.visualization;

import java.util.Hashtable;

import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.tornenex.matrix.Dataset;
import org.mediavirus.parvis.model.ParallelSpaceModel;

/**
 * Connector between a Dataset and the ParallelSpaceModel. ParVis considers
 * matrix columns to be Dimensions, and rows to be Records within the
 * Dimension space.
 *
 */


public class DatasetParallelSpaceModel implements ParallelSpaceModel {

    protected Dataset dataset;
    /**
     * One slot per column, indexed by dimension; a filled table maps Float keys to String labels.
     */
    protected Hashtable[] valueLabels;
    protected EventListenerList listeners = new EventListenerList();

    public DatasetParallelSpaceModel( Dataset dataset ) {
        this.dataset = dataset;

        valueLabels = new Hashtable[ dataset.getColumnCount() ];
        for (int i = 0; i < dataset.getColumnCount(); i++) {
            valueLabels[i] = null;
        }
    }


    public int getNumDimensions() {
        return dataset.getColumnCount();
    }

    public int getNumRecords() {
        return dataset.getRowCount();
    }

    // Missing values are left out of the bounds; getValues still gives them as NaN.

    public double getMaxValue( int dimension ) {

        // Starts at -Double.MAX_VALUE rather than Double.MIN_VALUE, which is the smallest positive
        // double and would lift an all-negative column's maximum above its values. For {3, NaN,
        // -2} the result is 3; with no rows or only NaN values it stays -Double.MAX_VALUE.
        double max = - Double.MAX_VALUE;
        for ( int i = 0, rows = dataset.getRowCount(); i < rows; i++ ) {
            double value = dataset.getValue( i, dimension );
            if ( !Double.isNaN( value ) ) {
                max = Math.max( max, value );
            }
        }
        return max;
    }

    public double getMinValue( int dimension ) {

        // Mirror of getMaxValue: {3, NaN, -2} gives -2, and an empty or all-NaN column returns
        // Double.MAX_VALUE, so min then exceeds max.
        double min = Double.MAX_VALUE;
        for ( int i = 0, rows = dataset.getRowCount(); i < rows; i++ ) {
            double value = dataset.getValue( i, dimension );
            if ( !Double.isNaN( value ) ) {
                min = Math.min( min, value );
            }
        }
        return min;
    }

    public double getValue( int record, int dimension ) {
        return dataset.getValue( record, dimension );
    }

    public String getAxisLabel( int dimension ) {
        return dataset.getColumnName( dimension );
    }

    public Hashtable getValueLabels( int dimension ) {
        return valueLabels[ dimension ];
    }

    public String getValueLabel( int dimension, double value ) {
        if (valueLabels[ dimension ] != null) {
            // The double is boxed as a Float, so a table must be keyed by Float and the value is
            // narrowed to float precision before the lookup.
            return ((String) valueLabels[ dimension ].get( new Float( value ) ));
        } else {
            return null;
        }
    }

    public double[] getValues( int recordnum ) {
        // A new array on each call, holding NaN wherever the dataset does.
        double[] row = new double[ dataset.getColumnCount() ];
        for ( int i = 0, cols = dataset.getColumnCount(); i < cols; i++ ) {
            row[ i ] = dataset.getValue( recordnum, i );
        }
        return row;
    }

    public void addChangeListener( ChangeListener l ) {
        listeners.add( ChangeListener.class, l );
    }

    public void removeChangeListener( ChangeListener l ) {
        listeners.remove( ChangeListener.class, l );
    }

    public String getRecordLabel( int num ) {
        return dataset.getRowName( num );
    }
}
