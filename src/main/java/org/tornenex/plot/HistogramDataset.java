package org.tornenex.plot;

import org.jfree.data.xy.XYSeriesCollection;

/**
 * Histogram bars: each item's x is the start of its bin, which ends one bin width further.
 */
public class HistogramDataset extends XYSeriesCollection {

    private double binWidth;

    public HistogramDataset(double binWidth) {
        this.binWidth = binWidth;
    }

    public void setBinWidth(double binWidth) {
        this.binWidth = binWidth;
    }

    @Override
    public Number getStartX(int series, int item) {
        return getStartXValue(series, item);
    }

    @Override
    public double getStartXValue(int series, int item) {
        return getXValue(series, item);
    }

    @Override
    public Number getEndX(int series, int item) {
        return getEndXValue(series, item);
    }

    @Override
    public double getEndXValue(int series, int item) {
        return getXValue(series, item) + binWidth;
    }
}
