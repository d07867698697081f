package org.tornenex.heatmap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;

import org.tornenex.matrix.DoubleList;

/**
 * A small scale (tiny) profile "plot"/line graph.  This is designed for placement in the centre of a table cell.
 *
 */
public class MiniProfilePlot {

    private double ymax;
    private double ymin;
    private double yPixPerUnit;
    private int height;
    private int width;

    private int bottomGutter = 1;
    private int topGutter = 1;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;   // this is the height of a row in the table
    }

    /**
     * The range scan skips NaN entries, so the min and max come only from real values.
     */
    public void draw(Graphics2D g, DoubleList doubleList, Color color) {

        Color oldColor = g.getColor();

        ymax = -Double.MAX_VALUE;
        ymin = Double.MAX_VALUE;

        int columns = doubleList.size();
        for (int j = 0; j < columns; j++) {
            double d = doubleList.get(j);
            if (!Double.isNaN(d)) {
                ymax = d > ymax ? d : ymax;
                ymin = d < ymin ? d : ymin;
            }
        }

        // Usable pixel span between the gutters, at least 1. For example, a row height of 10 gives
        // 10 - 1 - 1 - 1 = 7 pixels. A flat row, whose values are all equal, is drawn at the top.
        yPixPerUnit = Math.max(height - bottomGutter - topGutter - 1, 1) / (ymax > ymin ? ymax - ymin : 1);

        // The antialiasing hint and color are restored afterwards because the caller owns the
        // Graphics2D.
        Object oldAntialiasing = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        _draw(g, doubleList);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntialiasing);

        g.setColor(oldColor);

    }


    /**
     * Draws size-1 segments spread across the full width. For example, width 20 with 5 values
     * places the points at x = 0, 5, 10, 15, 20.
     */
    private void _draw(Graphics2D g, DoubleList doubleList) {

        double x = 0;
        double w = ((double) width) / (doubleList.size() - 1);
        int columns = doubleList.size() - 1;
        for (int j = 0; j < columns; j++) {
            double px1 = x;
            x += w;
            double px2 = x;

            double d1 = doubleList.get(j);
            double d2 = doubleList.get(j + 1);
            g.draw(new Line2D.Double(px1, toYPix(d1), px2, toYPix(d2)));

        }

    }

    /**
     * Equivalent to (ymax - y) * yPixPerUnit + topGutter, so ymax maps to topGutter and smaller
     * values go further down.
     */
    private double toYPix(double y) {
        double pix = (-1 * yPixPerUnit * y) + ((ymax * yPixPerUnit) + topGutter);
        return pix;
    }
}
