/*
 * Computes a two-sample t statistic from each group's center and spread, using the mean or, if
 * useMedian is set, the median, and an unpooled standard error.
 */
package org.tornenex.math.stat.function;

import org.tornenex.matrix.DoubleList;

/**
 * Student's t statistic
 */
public class TTest extends AbstractTwoClassStatistic {

    @Override
    public double evaluate(DoubleList list, DoubleList list2) {

        double class1Mean = useMedian ? percentile.evaluate(list) : mean.evaluate(list);
        double class2Mean = useMedian ? percentile.evaluate(list2) : mean.evaluate(list2);

        // Spreads are measured around the chosen centers, and the floors below apply only once
        // minStandardDeviation is set to a non-NaN value.
        double class1Std = standardDeviation.evaluate(list, class1Mean);
        double class2Std = standardDeviation.evaluate(list2, class2Mean);

        // TODO -- use standard deviation of the pooled data
        if (class1Std < minStandardDeviation) class1Std = minStandardDeviation;
        if (class2Std < minStandardDeviation) class2Std = minStandardDeviation;

        // For centers 5 and 3, spreads 2 and 2 and four entries each, the denominator is sqrt(1 +
        // 1) ≈ 1.414, giving ≈ 1.414; sizes come from list.size(), which counts NaN entries too.
        double Sxi = (class1Mean - class2Mean) / (Math.sqrt(class1Std * class1Std / list.size() +
                class2Std * class2Std / list2.size()));
        return Sxi;

    }
}
