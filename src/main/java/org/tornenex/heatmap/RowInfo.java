/*
 * Computes seven row statistics for every row of the model's complete dataset when it is
 * constructed: median absolute deviation, standard deviation, coefficient of variation, median,
 * mean, fold change and max minus min. Each statistic gets an array indexed by row, stored under
 * the function's toString() value, which is the key getArray expects. The values are computed once
 * here and are not updated afterwards.
 */
package org.tornenex.heatmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.tornenex.math.stat.function.CoefficientOfVariation;
import org.tornenex.math.stat.function.DoubleListFunction;
import org.tornenex.math.stat.function.FoldChange;
import org.tornenex.math.stat.function.MaxMinusMin;
import org.tornenex.math.stat.function.Mean;
import org.tornenex.math.stat.function.Median;
import org.tornenex.math.stat.function.MedianAbsoluteDeviation;
import org.tornenex.math.stat.function.Stdev;
import org.tornenex.matrix.Dataset;
import org.tornenex.matrix.DatasetRowView;

public class RowInfo {

    private HashMap<String, double[]> keyToArray;

    RowInfo(HeatMapModel model) {

        List<DoubleListFunction> functions = new ArrayList<>();
        functions.add(new MedianAbsoluteDeviation());
        functions.add(new Stdev());
        functions.add(new CoefficientOfVariation());
        functions.add(new Median());
        functions.add(new Mean());
        functions.add(new FoldChange());
        functions.add(new MaxMinusMin());

        Dataset data = model.getCompleteDataset();

        keyToArray = new HashMap<>();

        for (DoubleListFunction function : functions) {

            final double[] array = new double[data.getRowCount()];
            // The key is the function's toString() value; two functions with equal strings would
            // share one key, and the later array would replace the earlier.
            keyToArray.put(function.toString(), array);

            // One view is moved from row to row with setIndex instead of building a view for every
            // row.
            final DatasetRowView rowView = new DatasetRowView(data);
            final int rows = data.getRowCount();
            for (int i = 0; i < rows; i++) {
                rowView.setIndex(i);
                array[i] = function.evaluate(rowView);
            }
        }
    }

    public double[] getArray(String key) {
        // Returns null for any key that none of the functions produced.
        return keyToArray.get(key);
    }
}
