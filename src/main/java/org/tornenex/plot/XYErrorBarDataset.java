/*
 * Presents a list of XYErrorBarSeries to JFreeChart as an interval XY dataset. Series indices
 * follow the order of addSeries. Each point's y interval runs from the series' low to high y, and
 * its x interval collapses to the point's x.
 */
package org.tornenex.plot;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.xy.AbstractIntervalXYDataset;

public class XYErrorBarDataset extends AbstractIntervalXYDataset {

    List seriesList = new ArrayList();

    public void addSeries(XYErrorBarSeries series) {
        this.seriesList.add(series);
        // The dataset registers as a change listener on the series, so every later add on it
        // raises a dataset change for any chart drawing this dataset.
        series.addChangeListener(this);
        fireDatasetChanged();
    }

    /**
     * Items are cast from a raw list; an index outside 0..getSeriesCount()-1 throws from List.get.
     */
    private XYErrorBarSeries getSeries(int series) {
        return (XYErrorBarSeries) seriesList.get(series);
    }

    public int getItemCount(int series) {
        return getSeries(series).getItemCount();
    }

    public int getSeriesCount() {
        return this.seriesList.size();
    }

    public Number getY(int series, int index) {
        return getSeries(series).getY(index);
    }

    public Number getStartY(int series, int index) {
        return getSeries(series).getYLow(index);
    }

    public Number getEndY(int series, int index) {
        return getSeries(series).getYHigh(index);
    }

    /**
     * Start and end x both return the point's own x, giving the x interval zero width, so only the
     * y interval has any extent.
     */
    public Number getEndX(int series, int index) {
        return getX(series, index);
    }

    public Number getStartX(int series, int index) {
        return getX(series, index);
    }

    public Number getX(int series, int index) {
        return getSeries(series).getX(index);
    }

    public Comparable getSeriesKey(int series) {
        return getSeries(series).getKey();
    }
}
