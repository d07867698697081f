package org.tornenex.heatmap;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.tornenex.matrix.Dataset;

/**
 * Maps the values of a heat map to colours. A relative scheme colours each value by its distance
 * from its row's mean in row standard deviations; a global one colours the values as they are.
 * Min, mean and max are the values that get the first, middle and last colour.
 */
public interface ColorScheme {

    Color getColor(Dataset dataset, int row, int column);

    double getMin();

    void setMin(double min);

    double getMax();

    void setMax(double max);

    double getMean();

    void setMean(double mean);

    boolean isRelative();

    void setRelative(boolean relative);

    void setColors(Color[] colors);

    /**
     * @return a component that shows the colours with their values
     */
    JComponent getLegend();

    /**
     * Listeners hear of every change, with the scheme as the source.
     */
    void addChangeListener(ChangeListener l);

    void removeChangeListener(ChangeListener l);
}
