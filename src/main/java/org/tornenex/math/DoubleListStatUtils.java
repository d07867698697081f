/*
 * Static shortcuts that route a DoubleList to one shared instance of each statistic function, held
 * in static fields.
 */
package org.tornenex.math;

import org.tornenex.math.stat.function.Max;
import org.tornenex.math.stat.function.Mean;
import org.tornenex.math.stat.function.Min;
import org.tornenex.math.stat.function.Percentile;
import org.tornenex.math.stat.function.Stdev;
import org.tornenex.math.stat.function.Sum;
import org.tornenex.matrix.DoubleList;

public class DoubleListStatUtils {

    private static final Max max = new Max();
    private static final Min min = new Min();
    private static final Mean mean = new Mean();
    private static final Sum sum = new Sum();
    private static final Stdev stdev = new Stdev();
    private static final Percentile percentile = new Percentile();

    public static double max( DoubleList list) {

        return max.evaluate(list);
    }

    public static double sum( DoubleList list) {

        return sum.evaluate(list);
    }

    public static double min( DoubleList list) {

        return min.evaluate(list);
    }

    public static double mean( DoubleList list) {

        return mean.evaluate(list);
    }

    /**
     * The mean comes from the caller, as Normalize supplies it by calling mean() first.
     */
    public static double stdev( DoubleList list, double mean) {

        return stdev.evaluate(list, mean);
    }

    public static double percentile( DoubleList list, double p) {
        // The quantile is set on the shared Percentile instance and stays there, so setting and
        // evaluating are two steps on state common to every caller; p is on a 0 to 100 scale, as
        // MedianCenter passes 50.0 for the median.
        percentile.setQuantile(p);
        return percentile.evaluate(list);
    }

}
