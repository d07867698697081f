package org.tornenex.math.stat.function;

import org.tornenex.matrix.DoubleList;

/**
 * Base for two-sample statistics. Subclasses choose the centre with useMedian and raise each
 * spread to at least minStandardDeviation.
 */
public abstract class AbstractTwoClassStatistic implements DoubleListDoubleListFunction {

    protected boolean useMedian;
    /**
     * NaN turns the floor off, because any comparison with NaN is false, so no spread is raised
     * until a number is set.
     */
    protected double minStandardDeviation = Double.NaN;
    protected Mean mean;
    protected Percentile percentile;
    protected StandardDeviation standardDeviation;

    public AbstractTwoClassStatistic() {
        super();
        mean = new Mean();
        percentile = new Percentile();
        // Percentile takes p on a 0–100 scale, so 50 is the median.
        percentile.setQuantile(50);
        standardDeviation = new StandardDeviation();
    }

    abstract public double evaluate(DoubleList doubleList, DoubleList doubleList2);

    public boolean isUseMedian() {
        return useMedian;
    }


    /**
     * If true, use the median rather than the mean as the estimate of location
     *
     * @param useMedian
     */
    public void setUseMedian(boolean useMedian) {
        this.useMedian = useMedian;
    }

    public double getMinStandardDeviation() {
        return minStandardDeviation;
    }

    /**
     * Set a lower limit on the estimate of standard deviation.  Stdevs may be
     * artificially low for small numbers of samples.
     *
     * @param minStandardDeviation
     */
    public void setMinStandardDeviation(double minStandardDeviation) {
        this.minStandardDeviation = minStandardDeviation;
    }
}
