/*
 * Builds a tool tip from a point's x and y, each shown with at most three decimal places. When the
 * dataset is an XYSeriesCollection and the item is a NamedDataItem, the point's name is put in
 * front of them.
 */
package org.tornenex.plot;

import java.text.NumberFormat;

import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.chart.labels.XYToolTipGenerator;

/**
 * Tool tips that give a point's name, when it has one, and its x and y.
 */
public class NamedXYToolTipGenerator implements XYToolTipGenerator {

    public String generateToolTip(XYDataset dataset, int series, int item) {
        NumberFormat f = NumberFormat.getInstance();
        f.setMaximumFractionDigits(3);
        String xy = "(" + f.format(dataset.getXValue(series, item)) + ", " + f.format(dataset.getYValue(series, item)) + ")";
        // Other dataset types give no access to the stored items, so only the coordinates are
        // shown.
        if (dataset instanceof XYSeriesCollection) {
            XYDataItem dataItem = ((XYSeriesCollection) dataset).getSeries(series).getDataItem(item);
            if (dataItem instanceof NamedDataItem) {
                return ((NamedDataItem) dataItem).getName() + " " + xy;
            }
        }
        return xy;
    }
}
