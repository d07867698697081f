package org.tornenex.filter;

/**
 * Accepts the values from min to max, both included; NaN is never accepted. The filter counts as
 * set up only once a bound has been chosen.
 */
public class BetweenDoubleFilter {

    private double min = Double.NEGATIVE_INFINITY;

    private double max = Double.POSITIVE_INFINITY;

    private boolean initted;

    public BetweenDoubleFilter() {
    }

    public boolean accept(double d) {
        return d >= min && d <= max;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    /**
     * Puts the bounds in order after either was set past the other.
     */
    public void update() {
        if (min > max) {
            double t = min;
            min = max;
            max = t;
        }
    }

    public boolean isInitted() {
        return initted;
    }

    public void setInitted(boolean initted) {
        this.initted = initted;
    }
}
