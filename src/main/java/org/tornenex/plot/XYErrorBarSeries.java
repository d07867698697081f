/*
 * Holds a named series of points, each with an x, a y, and low and high y bounds, kept in
 * insertion order and read back by index. Each add notifies the series' listeners, which lets
 * XYErrorBarDataset pass the change on to charts.
 */
package org.tornenex.plot;

import java.util.ArrayList;
import java.util.List;

import org.jfree.data.general.Series;
import org.jfree.data.xy.XYDataItem;

public class XYErrorBarSeries extends Series {
    List items = new ArrayList();

    public XYErrorBarSeries(String name) {
        super(name);
    }

    /**
     * Points are appended as given, with no sorting, no duplicate check, and no check that ylow <=
     * y <= yhigh. Each call fires one change event.
     */
    public void add(double x, double y, double ylow, double yhigh) {
        this.items.add(new XYErrorBarDataItem(x, y, ylow, yhigh));
        fireSeriesChanged();
    }

    public Number getX(int index) {
        return ((XYErrorBarDataItem) items.get(index)).getX();
    }

    public Number getY(int index) {
        return ((XYErrorBarDataItem) items.get(index)).getY();
    }

    public Number getYLow(int index) {
        return ((XYErrorBarDataItem) items.get(index)).getYLow();
    }

    public Number getYHigh(int index) {
        return ((XYErrorBarDataItem) items.get(index)).getYHigh();
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Extends the plain x/y item with two bounds, each boxed as a Double.
     */
    static class XYErrorBarDataItem extends XYDataItem {

        Number ylow;
        Number yhigh;

        public XYErrorBarDataItem(double x, double y, double ylow, double yhigh) {
            super(x, y);
            this.ylow = new Double(ylow);
            this.yhigh = new Double(yhigh);

        }

        public Number getYLow() {
            return ylow;
        }

        public Number getYHigh() {
            return yhigh;
        }
    }
}
