/*
 * Scores two groups as the difference of their centers over the sum of their spreads, where each
 * center is the mean or, if useMedian is set, the median, and each spread is measured around that
 * center.
 */
package org.tornenex.math.stat.function;

import org.tornenex.matrix.DoubleList;

/**
 * Signal to Noise statistic
 * => (mean1 - mean2) / (std1 + std2)
 */
public class SNR extends AbstractTwoClassStatistic {

    @Override
    public double evaluate(DoubleList list, DoubleList list2) {
        double class1Mean = useMedian ? percentile.evaluate(list) : mean.evaluate(list);
        double class2Mean = useMedian ? percentile.evaluate(list2) : mean.evaluate(list2);

        // The floors that follow have no effect while minStandardDeviation keeps its default NaN,
        // since comparisons with NaN are false.
        double class1Std = standardDeviation.evaluate(list, class1Mean);
        double class2Std = standardDeviation.evaluate(list2, class2Mean);

        // TODO -- use standard deviation of the pooled data
        if (class1Std < minStandardDeviation) class1Std = minStandardDeviation;
        if (class2Std < minStandardDeviation) class2Std = minStandardDeviation;

        // For centers 5 and 3 with spreads 1 and 1, the score is 2 / 2 = 1.
        double Sxi = (class1Mean - class2Mean) / (class1Std + class2Std);
        return Sxi;
    }
}
